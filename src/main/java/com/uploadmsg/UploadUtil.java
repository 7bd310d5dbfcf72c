/*
 * Sends one local file plus text fields to a URL as a multipart/form-data POST, on a new thread
 * for each call, and reports through one shared listener. The listener hears initUpload with the
 * file length before the file bytes, onUploadProcess with a running byte total after each chunk,
 * then onUploadDone with a result code. Callers get the singleton, set the listener, then call
 * uploadFile. The duration of the last request, in whole seconds, is kept in a static field.
 */
package com.uploadmsg;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file as a multipart/form-data POST (the file under fileKey plus text params) on a
 * worker thread, reporting the file size, the bytes sent and the result to a listener.
 */
public class UploadUtil {
	/** Result codes passed to onUploadDone. */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/**
	 * Covers both a non-200 reply and any exception during the request, so only the message text
	 * tells them apart.
	 */
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final int TIMEOUT = 15000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * There is one instance per process, so every caller shares mListener. Setting a listener also
	 * redirects the callbacks of an upload that is already running.
	 */
	private static UploadUtil sInstance;
	/** Duration of the last request, in seconds. */
	private static int sRequestTime = 0;

	private OnUploadProcessListener mListener;

	public interface OnUploadProcessListener {
		/** responseCode is one of the UPLOAD_*_CODE values; message the server's reply or error. */
		void onUploadDone(int responseCode, String message);

		/** uploadSize = bytes of the file sent so far. */
		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (sInstance == null) {
			sInstance = new UploadUtil();
		}
		return sInstance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener l) {
		mListener = l;
	}

	public static int getRequestTime() {
		return sRequestTime;
	}

	/**
	 * Uploads filePath as field fileKey to url, with params as extra form fields. Returns at once;
	 * the listener hears the outcome.
	 */
	public void uploadFile(String filePath, final String fileKey, final String url,
			final Map<String, String> params) {
		final File file = new File(filePath);
		// The missing-file result goes straight to the listener on the calling thread, before any
		// worker starts; the other outcomes come from the worker.
		if (!file.exists()) {
			done(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				upload(file, fileKey, url, params);
			}
		}.start();
	}

	private void upload(File file, String fileKey, String url, Map<String, String> params) {
		long start = System.currentTimeMillis();
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setChunkedStreamingMode(4096); // sent as written, so the progress follows the upload
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each entry becomes one text part. A null map throws here, and the catch below
			// reports it as a server error.
			for (Map.Entry<String, String> e : params.entrySet()) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(e.getKey())
						.append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				sb.append(LINE_END);
				sb.append(e.getValue()).append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
			}
			StringBuilder head = new StringBuilder();
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"")
					.append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END);
			head.append(LINE_END);
			out.write(head.toString().getBytes("UTF-8"));

			mListener.initUpload((int) file.length());
			InputStream in = new FileInputStream(file);
			try {
				// Progress moves in steps of at most 4096 bytes. For a 10000-byte file the reads
				// usually give 4096, 4096 and 1808, so onUploadProcess hears 4096, 8192 and 10000.
				byte[] buf = new byte[4096];
				int n;
				int sent = 0;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					sent += n;
					mListener.onUploadProcess(sent);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file data, and the delimiter with the trailing PREFIX tells the
			// server that no part follows.
			out.write(LINE_END.getBytes("UTF-8"));
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Whole seconds, truncated: 2999 ms gives 2.
			sRequestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			// Only HTTP 200 counts as success, and its body, decoded as UTF-8, becomes the
			// message. Any other status reports just the code.
			if (code == HttpURLConnection.HTTP_OK) {
				done(UPLOAD_SUCCESS_CODE, readAll(conn.getInputStream()));
			} else {
				done(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sRequestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			done(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void done(int code, String message) {
		mListener.onUploadDone(code, message);
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		try {
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
