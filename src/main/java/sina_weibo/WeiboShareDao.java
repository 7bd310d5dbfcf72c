/*
 * Sends account-binding, unbinding, sharing, short-link and recommendation requests to a sharing
 * server, each on a new background thread, and reports outcomes to an Android Handler as Message
 * objects. Endpoint URLs are built once at class load from a server base and app credentials in
 * string resources. Handler codes used are 10000 success, 10001 account needs binding, 10002
 * failure with text, 10014 short link and 10022 user-info JSONObject. Binding state lives in
 * PerfHelper under keys suffixed with the service name; token exchange stores tokens there and
 * then chains into a user-info request.
 */
package sina_weibo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ellavel.app.ShareApplication;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.wb.R;
import com.utils.PerfHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WeiboShareDao {
	/**
	 * Read during static initialization, so ShareApplication.share must already hold the
	 * application when this class is first touched, or class initialization fails.
	 */
	static final String host = ShareApplication.share.getResources().getString(com.daldato.citylife.zgjkyl.R.string.share_server_url);
	/**
	 * Token endpoint for the sina flow; weibo_get_wbuid appends the authorization code as
	 * &code=..., so this string must keep ending inside its query part.
	 */
	public static final String sina_weibo_token = host + "sina/oauth2/access_token?grant_type=authorization_code&redirect_uri=http://www.app-callback.example&client_id="
			+ ShareApplication.share.getResources().getString(R.string.sina_appkey) + "&client_secret="
			+ ShareApplication.share.getResources().getString(R.string.sina_appSecret);
	/**
	 * bind_get_userinfo appends ?uid=...&access_token=... to this path.
	 */
	public static final String main_sina_weibo = host + "sina/2/users/show.json";
	public static final String qq_weibo_token = host + "qq/cgi-bin/oauth2/access_token?wap=2&grant_type=authorization_code&redirect_uri=http://www.app-callback.example&client_id="
			+ ShareApplication.share.getResources().getString(R.string.qq_appkey) + "&client_secret="
			+ ShareApplication.share.getResources().getString(R.string.qq_appSecret);
	/**
	 * Already carries a query, which is why bind_qq_get_userinfo appends its parameters with &
	 * rather than ?.
	 */
	public static final String main_qq_weibo = host + "qq/api/user/info?format=json&oauth_consumer_key="+ShareApplication.share.getResources().getString(R.string.qq_appkey);
	public static final String weib_unbind = host + "wb/unbind_v2.php";
	public static final String weib_share = host + "wb/share_v2.php";
	public static final String weib_shorturl = host + "wb/shorturl_v2.php";
	/**
	 * Used by bind_tuijian; it is absolute rather than derived from host.
	 */
	public static String wb_tuijian = "http://push.share-service.example/wb/sug2weibo_v2.php";

	// 用授权码换取令牌并获取用户信息
	public static void weibo_get_wbuid(final String sname, final String code,
			final Handler hand) throws Exception {
		// Left empty: both token requests carry the code in the URL rather than in the parameter
		// list.
		final List<NameValuePair> param = new ArrayList<NameValuePair>();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String geturl = "";
				// Any sname other than "qq" takes the sina branch below.
				if (sname.equals("qq")) {
					geturl = qq_weibo_token;
					try {
						String json = MySSLSocketFactory.getinfo(geturl
								+ "&code=" + code, param);
						JSONObject jo = new JSONObject(json);
						// The qq token reply signals success with errcode "0"; on success no
						// message is sent here, because bind_qq_get_userinfo delivers the result
						// (10022 or 10002) from its own thread.
						if (jo.getString("errcode").equals("0")) {
							PerfHelper.setInfo("TX_ACCESS_TOKEN",
									jo.getString("access_token"));
							// 该值固定都为openid
							PerfHelper.setInfo("TX_OPEN_ID", "openid");
							// 该值固定都为openkey
							PerfHelper.setInfo("TX_OPEN_KEY", "openkey");
							bind_qq_get_userinfo(jo.getString("access_token"),
									jo.getString("openid"),
									jo.getString("openkey"), hand);
						} else {
							// A server-side refusal is reported as 10002 with the errcode appended
							// to the text.
							String error = "获取用户TOKEN失败"
									+ jo.getString("errcode");
							msg.what = 10002;
							msg.obj = error;
							hand.sendMessage(msg);
						}
					} catch (Exception e) {
						// Network errors, unparseable JSON or a missing key such as access_token
						// or openid all land here, so the caller still receives a 10002 message.
						String error = "获取用户TOKEN失败";
						msg.what = 10002;
						msg.obj = error;
						hand.sendMessage(msg);
						e.printStackTrace();
					}
				} else {
					geturl = sina_weibo_token;
					try {
						String json = MySSLSocketFactory.getinfo(geturl
								+ "&code=" + code, param);
						JSONObject jo = new JSONObject(json);
						// The sina reply is judged by the presence of an error key rather than by
						// a status code.
						if (jo.has("error")) {
							String error = "获取用户信息失败"
									+ jo.getString("error");
							msg.what = 10002;
							msg.obj = error;
							hand.sendMessage(msg);
						} else {
							PerfHelper.setInfo("SINA_ACCESS_TOKEN",
									jo.getString("access_token"));
							PerfHelper.setInfo("SINA_UID",
									jo.getString("uid"));
							// 失效时间
							String expires_time = jo.getString("expires_in");
							PerfHelper.setInfo("SINA_EXPIRES_TIME", expires_time);
							String remind_time = jo.getString("remind_in");
							PerfHelper.setInfo("SINA_REMIND_IN", remind_time);
							// Chains to the user-info request, which delivers the final 10022 or
							// 10002 to the same handler.
							bind_get_userinfo(jo.getString("access_token"),
									jo.getString("uid"), hand);
						}
					} catch (Exception e) {
						String error = "获取用户信息失败";
						msg.what = 10002;
						msg.obj = error;
						hand.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	// 获取短链接
	public static void weibo_get_shortid(final String aid, final Handler hand)
			throws Exception {
		final List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The article id is posted as aid; success is signalled by code "1" together with a
		// shorturl field.
		param.add(new BasicNameValuePair("aid", aid));
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = MySSLSocketFactory.getinfo(weib_shorturl,
							param);
					JSONObject jo = new JSONObject(json);
					String id = "";
					
					if (jo.getString("code").equals("1")) {
						id = jo.getString("shorturl");
						// The short link string travels as obj of a 10014 message; failures use
						// 10002 with the server's msg appended to the text.
						msg.what = 10014;
					} else {
						id = "短链接获取失败," + jo.getString("msg");
						msg.what = 10002;
					}
					msg.obj = id;
					hand.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 10002;
					msg.obj = "短链接获取失败";
					hand.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Asks the server to unbind the given service and maps its code onto handler codes: 1 becomes
	 * 10000 with sname as obj, 2 becomes 10001, 0 becomes 10002 with the server message.
	 */
	public static void bind_unbinded(final String sname, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// sname travels both in the query string and as a posted parameter.
					String url = weib_unbind + "?sname=" + sname;
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("sname", sname));
					String json = MySSLSocketFactory.getinfo(url, param);
					JSONObject jo = new JSONObject(json);
					// The raw server code sits in msg.what only while it is mapped; a code other
					// than 0, 1 or 2 reaches the handler unchanged with a null obj.
					msg.what = jo.getInt("code");
					// 1 解绑成功, 2 绑定账号不存在, 0 系统错误
					if (msg.what == 1) {
						msg.obj = sname;
						msg.what = 10000;
						PerfHelper.setInfo("p_share_state_setting"
								+ sname, false);
						PerfHelper.setInfo("p_share_name_setting"
								+ sname, "");
						PerfHelper.setInfo(
								"p_share_user_image_setting" + sname, "");
					} else if (msg.what == 2) {
						msg.what = 10001;
						// The text depends on the stored state read before it is reset: a user who
						// was bound is asked to bind again, otherwise to bind first.
						if (PerfHelper.getBooleanData("p_share_state_setting"
								+ sname)) {
							msg.obj = "请重新绑定微博账号";
						} else {
							msg.obj = "请先绑定微博账号";
						}
						// Local binding state is cleared to match the server, including the stored
						// user id key.
						PerfHelper.setInfo("p_share_state_setting"
								+ sname, false);
						PerfHelper.setInfo("p_share_name_setting"
								+ sname, "");
						PerfHelper.setInfo(
								"p_share_user_image_setting" + sname, "");
						PerfHelper.setInfo(
								"p_share_user_id_setting" + sname, "");
					} else if (msg.what == 0) {
						msg.what = 10002;
						msg.obj = jo.getString("msg");
					}
				} catch (Exception e) {
					msg.obj = "取消绑定失败";
					msg.what = 10002;
					e.printStackTrace();
				}

				// Sent once after the try, so every path, exceptions included, delivers exactly
				// one message.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Posts a share request; picurl is sent only when it is non-null, non-empty and not the
	 * literal text "null", and ispic goes out as onlypic.
	 */
	public static void share_article(final String sname, final String comment, final String picurl,
			final String ispic, final Handler handler) {
		final List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("sname", sname));
		param.add(new BasicNameValuePair("action", "share"));
		if (picurl != null && !"".equals(picurl) && !"null".equals(picurl)) {
			param.add(new BasicNameValuePair("picurl", picurl));
		}
		param.add(new BasicNameValuePair("comment", comment));
		param.add(new BasicNameValuePair("onlypic", ispic));
		// Created on the calling thread and captured by the worker, which fills it in and sends it
		// once at the end of run.
		final Message msg = new Message();
		new Thread() {
			@Override
			public void run() {
				try {
					String json = MySSLSocketFactory.getinfo(
							weib_share, param);
					// The reply is trimmed before parsing, tolerating surrounding whitespace or
					// line breaks; share_article_renren does not trim.
					JSONObject jo = new JSONObject(json.trim());
					// Server code 1 maps to 10000, 0 to 10002 with the server text, 2 to 10001
					// after clearing the stored binding, 3 to 10002; any other code passes through
					// as msg.what.
					msg.what = jo.getInt("code");
					// 1 分享成功, 0 失败, 2 未绑定, 3 重复分享
					if (msg.what == 1) {
						msg.what = 10000;
						msg.obj = "分享成功";
					} else if (msg.what == 0) {
						msg.what = 10002;
						msg.obj = jo.getString("msg");
					} else if (msg.what == 2) {
						msg.what = 10001;
						if (PerfHelper.getBooleanData("p_share_state_setting"
								+ sname)) {
							msg.obj = "请重新绑定微博账号";
						} else {
							msg.obj = "请先绑定微博账号";
						}
						PerfHelper.setInfo("p_share_state_setting"
								+ sname, false);
						PerfHelper.setInfo("p_share_name_setting"
								+ sname, "");
						PerfHelper.setInfo(
								"p_share_user_image_setting" + sname, "");
						PerfHelper.setInfo(
								"p_share_user_id_setting" + sname, "");
					} else if (msg.what == 3) {
						msg.what = 10002;
						msg.obj = "文章已分享";
					}
						
				} catch (Exception e) {
					msg.what = 10002;
					msg.obj = "分享失败";
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 人人分享
	public static void share_article_renren(final String sname, final String comment, final String picurl,
											final String aurl, final String atitle, final Handler handler) {
		final List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("sname", sname));
		param.add(new BasicNameValuePair("action", "share"));
		if (picurl != null && !"".equals(picurl) && !"null".equals(picurl)) {
			param.add(new BasicNameValuePair("picurl", picurl));
		}
		param.add(new BasicNameValuePair("comment", comment));
		// Unlike share_article, this request carries the article url and title and no onlypic
		// flag.
		param.add(new BasicNameValuePair("url", aurl));
		// Titles longer than 30 characters are cut to their first 25 plus "...": a 40-character
		// title is sent as 28 characters, a 30-character one as is, and null passes through.
		String shortTitle = atitle;
		if (shortTitle != null && shortTitle.length() > 30) {
			shortTitle = shortTitle.substring(0, 25) + "...";
		}
		param.add(new BasicNameValuePair("title", shortTitle));

		new Thread() {
			// Here the message is a field of the worker thread rather than a captured local; it is
			// still sent once at the end of run.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					String json = MySSLSocketFactory.getinfo(
							weib_share, param);
					JSONObject jo = new JSONObject(json);
					// Server codes are mapped exactly as in share_article.
					msg.what = jo.getInt("code");
					// 1 分享成功, 0 失败, 2 未绑定, 3 重复分享
					if (msg.what == 1) {
						msg.what = 10000;
						msg.obj = "分享成功";
					} else if (msg.what == 0) {
						msg.what = 10002;
						msg.obj = jo.getString("msg");
					} else if (msg.what == 2) {
						msg.what = 10001;
						if (PerfHelper.getBooleanData("p_share_state_setting"
								+ sname)) {
							msg.obj = "请重新绑定微博账号";
						} else {
							msg.obj = "请先绑定微博账号";
						}
						PerfHelper.setInfo("p_share_state_setting"
								+ sname, false);
						PerfHelper.setInfo("p_share_name_setting"
								+ sname, "");
						PerfHelper.setInfo(
								"p_share_user_image_setting" + sname, "");
						PerfHelper.setInfo(
								"p_share_user_id_setting" + sname, "");
					} else if (msg.what == 3) {
						msg.what = 10002;
						msg.obj = "文章已分享";
					}
				} catch (Exception e) {
					msg.what = 10002;
					msg.obj = "分享失败";
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 绑定新浪微博获取个人信息
	public static void bind_get_userinfo(final String token, final String wbid,
			final Handler handler) throws Exception {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// GET request built from the uid and token obtained in weibo_get_wbuid; on
					// success the parsed JSONObject itself becomes the obj of a 10022 message.
					String json = MySSLSocketFactory.getinfo_Get(main_sina_weibo
							+ "?uid=" + wbid + "&access_token=" + token);
					JSONObject jo = new JSONObject(json);
					msg.what = 10022;
					msg.obj = jo;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 10002;
					msg.obj = "获取用户信息失败";
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 绑定腾讯微博获取个人信息
	public static void bind_qq_get_userinfo(final String token,
			final String openid, final String openkey, final Handler handler)
			throws Exception {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The client IP comes from getLocalIpAddress; String.valueOf turns a null
					// result into the text "null" before URL-encoding, so the parameter is always
					// present.
					String json = MySSLSocketFactory
							.getinfo_Get(main_qq_weibo + "&access_token="
									+ token + "&openid=" + openid + "&openkey="
									+ openkey + "&clientip="
									+ URLEncoder.encode(String.valueOf(getLocalIpAddress()), "UTF-8") + "&oauth_version=2.a");
					JSONObject jo = new JSONObject(json);
					msg.what = 10022;
					msg.obj = jo;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 10002;
					msg.obj = "获取用户信息失败";
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 推荐分享
	public static void bind_tuijian(final String vbtype, final String sug_type,
			final String version, final Handler handler) throws Exception {
		// Reports a recommendation to wb_tuijian with a fixed cid of "3".
		final List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("sname", vbtype));
		param.add(new BasicNameValuePair("cid", "3"));
		param.add(new BasicNameValuePair("sug_type", sug_type));
		param.add(new BasicNameValuePair("version", version));
		new Thread() {
			@Override
			public void run() {
				try {
					String json = MySSLSocketFactory.getinfo(
							WeiboShareDao.wb_tuijian, param);
					// The reply is parsed but not kept and no message is sent; failures only print
					// a stack trace.
					new JSONObject(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Walks interfaces and their addresses in the order the system reports them and returns the
	 * first non-loopback one, IPv4 or IPv6; returns null when none exists or the list cannot be
	 * read.
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100, the top of the range compress accepts.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// toByteArray still works after close, because closing a ByteArrayOutputStream has no
		// effect.
		return out.toByteArray();
	}
}
