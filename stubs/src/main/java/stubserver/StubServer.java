// Stands in for the app's server (lists of areas, merchants, pictures, experts, markets, news;
// users, favourites, comments, uploads, feedback; the weibo share/bind service; images).
// A com.sun.net.httpserver server on 127.0.0.1:18080, data from stubs/data/*.json (relative to
// the working directory), everything written by the app kept in memory for the run.
// Parameters of a request = query string + url-encoded (or multipart) body.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";

	private static StubServer running;

	private final HttpServer mServer;
	private final ExecutorService mPool;
	final Api api;

	private StubServer(Api api) throws IOException {
		this.api = api;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mPool = Executors.newFixedThreadPool(4);
		mServer.setExecutor(mPool);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		mServer.start();
	}

	/** Starts the server once (loading the data); later calls return the running one. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer(new Api(System.getProperty("stubserver.data", "stubs/data")));
			} catch (IOException e) {
				throw new RuntimeException("stub server can't listen on 127.0.0.1:" + PORT, e);
			}
		}
		return running;
	}

	/** Stops the server; everything stored during the run is dropped. */
	public static synchronized void stop() {
		if (running != null) {
			running.mServer.stop(0);
			running.mPool.shutdownNow();
			running = null;
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub server on " + BASE);
	}

	/** One request: path, method, merged parameters and uploaded files. */
	static class Req {
		String method, path;
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		Map<String, String> fileNames = new LinkedHashMap<String, String>();

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}
	}

	/** One reply. */
	static class Resp {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body = new byte[0];
		String location;

		static Resp json(Object o) {
			Resp r = new Resp();
			r.body = utf8(Json.write(o));
			return r;
		}

		static Resp html(String s) {
			Resp r = new Resp();
			r.type = "text/html;charset=UTF-8";
			r.body = utf8("<html><head><meta charset=\"utf-8\"></head><body>" + s + "</body></html>");
			return r;
		}

		static Resp redirect(String to) {
			Resp r = html("<a href=\"" + to + "\">" + to + "</a>");
			r.status = 302;
			r.location = to;
			return r;
		}
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Resp r;
		try {
			Req q = new Req();
			q.method = ex.getRequestMethod();
			q.path = ex.getRequestURI().getRawPath();
			parseForm(ex.getRequestURI().getRawQuery(), q.params);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, ct, q);
			} else if (body.length > 0) {
				parseForm(new String(body, "ISO-8859-1"), q.params);
			}
			r = api.handle(q);
		} catch (Exception e) {
			e.printStackTrace();
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("responseCode", 1);
			m.put("code", 0);
			m.put("msg", "服务器错误");
			r = Resp.json(m);
			r.status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		if (r.location != null)
			ex.getResponseHeaders().set("Location", r.location);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(r.body);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** a=1&b=%E4%B8%AD..., later values win; undecodable values are kept raw. */
	static void parseForm(String s, Map<String, String> out) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.length() == 0)
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			out.put(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		try {
			// the raw text is read as ISO-8859-1 so that plain UTF-8 bytes survive, then re-read as UTF-8
			String t = URLDecoder.decode(s, "ISO-8859-1");
			return new String(t.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** multipart/form-data: text parts become parameters, file parts files. */
	static void parseMultipart(byte[] body, String ct, Req q) throws IOException {
		int bi = ct.indexOf("boundary=");
		if (bi < 0)
			return;
		String boundary = ct.substring(bi + 9).replace("\"", "");
		if (boundary.indexOf(';') >= 0)
			boundary = boundary.substring(0, boundary.indexOf(';'));
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, "UTF-8");
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0)
				next = body.length;
			int end = next - 2; // CRLF before the delimiter
			if (end < headEnd + 4)
				end = headEnd + 4;
			byte[] data = new byte[end - headEnd - 4];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			String file = attr(head, "filename");
			if (name != null) {
				if (file != null) {
					q.files.put(name, data);
					q.fileNames.put(name, file);
				} else {
					q.params.put(name, new String(data, "UTF-8"));
				}
			}
			pos = next < body.length ? next : -1;
		}
	}

	private static String attr(String head, String name) {
		String key = " " + name + "=\"";
		int i = head.indexOf(key);
		if (i < 0) {
			key = ";" + name + "=\"";
			i = head.indexOf(key);
		}
		if (i < 0)
			return null;
		int e = head.indexOf('"', i + key.length());
		return e < 0 ? null : head.substring(i + key.length(), e);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
