/*
 * Keeps one chosen picture as a local file path, previews it, and uploads it with the typed title
 * and description. Gallery picks are copied into the app cache unless they are already file paths,
 * and camera shots are written there as JPEG; both set picPath. UploadUtil's callbacks become
 * messages for mHandler, so the progress bar and the result are handled on the main thread. A
 * transfer counts as done only if the server's reply also passes the check in uploadDone.
 */
package com.zalbetix.part_activiy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.Urls;
import com.ellavel.loadimage.ImageResizer;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.uploadmsg.UploadUtil;
import com.utils.PerfHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拍照上传: choose a picture from the gallery or take one with the camera (both come back through
 * onActivityResult), give it a title and a description, and upload it with UploadUtil to
 * Urls.main + "upload" under the logged-in user's id. The upload's progress is shown; on success
 * the screen closes.
 */
public class PaiZhaoUploadActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {

	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_TAKE = 2;

	/**
	 * Message codes from the upload callbacks to mHandler. arg1 carries the file size, the bytes
	 * sent or the result code.
	 */
	private static final int MSG_INIT = 4;
	private static final int MSG_PROCESS = 5;
	private static final int MSG_DONE = 6;

	private ImageView mPreview;
	private EditText mTitleEdit, mDesEdit;
	private ProgressBar mProgress;
	private String picPath = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT:
				mProgress.setVisibility(View.VISIBLE);
				// A size of 0 falls back to a maximum of 100, so the bar still has a range.
				mProgress.setMax(msg.arg1 > 0 ? msg.arg1 : 100);
				mProgress.setProgress(0);
				break;
			case MSG_PROCESS:
				mProgress.setProgress(msg.arg1);
				break;
			case MSG_DONE:
				uploadDone(msg.arg1, (String) msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is added, hence before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_paizhao_upload);
		((TextView) findViewById(R.id.title_title)).setText("拍照上传");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		mPreview = (ImageView) findViewById(R.id.upload_preview);
		mTitleEdit = (EditText) findViewById(R.id.edit_upload_title);
		mDesEdit = (EditText) findViewById(R.id.edit_upload_des);
		mProgress = (ProgressBar) findViewById(R.id.upload_progress);
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_upload_pick:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(Intent.createChooser(pick, "选择图片"), REQUEST_PICK);
			break;
		case R.id.btn_upload_take:
			// Without EXTRA_OUTPUT the camera returns the picture itself under "data".
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE);
			break;
		case R.id.btn_upload_send:
			upload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser or camera, or no result intent, leaves the current picture as it
		// was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = null;
		try {
			if (requestCode == REQUEST_PICK) {
				path = copyToLocal(data.getData());
			} else if (requestCode == REQUEST_TAKE) {
				// The camera's bitmap is encoded as JPEG into the cache, since the uploader needs
				// a file.
				path = saveBitmap((Bitmap) data.getExtras().get("data"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception above leaves path null and ends in the same failure toast.
		if (path == null) {
			Utils.showToast("读取图片失败");
		} else {
			setPicture(path);
		}
	}

	/**
	 * Uses the picture at path as the one to upload and previews it.
	 */
	private void setPicture(String path) {
		picPath = path;
		// The preview is decoded through ImageResizer with an 800 by 800 bound; the upload itself
		// sends the file at picPath unchanged.
		mPreview.setImageBitmap(ImageResizer.decodeSampledBitmapFromFile(path, 800, 800));
	}

	private File newLocalFile() {
		File dir = new File(getCacheDir(), "paizhao");
		dir.mkdirs();
		// The millisecond timestamp gives each copy its own name, so earlier pictures are not
		// overwritten.
		return new File(dir, "paizhao_" + System.currentTimeMillis() + ".jpg");
	}

	private String copyToLocal(Uri uri) throws Exception {
		// A file URI already names a local file, so no copy is made.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		InputStream in = getContentResolver().openInputStream(uri);
		File f = newLocalFile();
		OutputStream out = new FileOutputStream(f);
		try {
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8192-byte blocks until read returns no bytes.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return f.getAbsolutePath();
	}

	private String saveBitmap(Bitmap bm) throws Exception {
		File f = newLocalFile();
		OutputStream out = new FileOutputStream(f);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return f.getAbsolutePath();
	}

	/**
	 * Uploads the picture with its title, description and the user id; refused without a picture.
	 */
	private void upload() {
		if (picPath == null) {
			Utils.showToast("请先选择或拍摄一张图片");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Joining with "" makes the value a string; an unset key turns into the text "null".
		params.put("userId", PerfHelper.getStringData("p_user_setting") + "");
		params.put("title", mTitleEdit.getText().toString().trim());
		params.put("des", mDesEdit.getText().toString().trim());
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// The singleton's listener is replaced on each upload, so the callbacks reach this screen.
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		// The upload runs on UploadUtil's own worker; the listener calls come back here.
		uploadUtil.uploadFile(picPath, "file", Urls.main + "upload", params);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = MSG_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		// This may run on UploadUtil's worker thread, so it only sends a message; mHandler touches
		// the views on the main thread.
		mHandler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = MSG_PROCESS;
		msg.arg1 = uploadSize;
		mHandler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = MSG_INIT;
		msg.arg1 = fileSize;
		mHandler.sendMessage(msg);
	}

	private void uploadDone(int responseCode, String message) {
		boolean ok = false;
		// Success needs a 200 transfer and, when the reply is JSON with a responseCode, that code
		// must be 0. So {"responseCode":0} succeeds and {"responseCode":2} fails.
		if (responseCode == UploadUtil.UPLOAD_SUCCESS_CODE) {
			ok = true;
			try {
				JSONObject jo = new JSONObject(message);
				if (jo.has("responseCode") && jo.getInt("responseCode") != 0) {
					ok = false;
				}
			} catch (Exception e) {
				// a reply that is not JSON: the transfer itself decides
			}
		}
		if (ok) {
			Utils.showToast("上传成功");
			finish();
		} else {
			// On failure the progress bar is hidden and the screen stays open, keeping the picture
			// and texts for another try.
			mProgress.setVisibility(View.GONE);
			Utils.showToast("上传失败，请稍后再试");
		}
	}
}
