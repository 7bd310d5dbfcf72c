/*
 * Signs the user in through the Tencent QQ SDK, then sends the QQ profile to the app's own server
 * and stores the returned user in preferences. Control passes from onCreate to qq_login, then to
 * My_tencent_UiListener.onComplete, which requests the simple user info.
 * MyIRequestListener.onComplete then fills the shared fields and posts message 0 to mhandler,
 * which starts CurrentAync to post those fields and save the reply. Cancellation, profile request
 * errors and server failures show a toast and finish the activity. onActivityResult hands login
 * results to mTencent so the SDK can reach the listeners.
 */
package com.zalbetix.part_activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavel.app.ShareApplication;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.utils.PerfHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginActivity extends Activity  {

	String my_appid = "YOUR_QQ_APP_ID";
	Tencent mTencent;
	String openid;
	String scope = "all";
	boolean isfirst = true;
	TextView mTextView;
	/**
	 * Filled by the profile callback and read by CurrentAync, so they must be set before message 0
	 * is posted.
	 */
	String headIco, sex_str, email_str, username, nickname ,password ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qq_user_binding);
		Context ctxContext = getApplicationContext();
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QQLoginActivity.this.finish();
			}
		});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_title)).setText("QQ账号登陆");
		mTencent = Tencent.createInstance(my_appid, ctxContext);
		mTextView = (TextView) findViewById(R.id.qq_logo_text);
		qq_login();
	}

	public void qq_login() {
		// With a session that is still valid, no login runs and the activity closes at once, so
		// neither the profile fetch nor the server call happens.
		if (!mTencent.isSessionValid()) {
			Toast.makeText(this, "正在跳转qq登录界面，请稍后...", Toast.LENGTH_SHORT).show();
			mTencent.login(this, scope, new My_tencent_UiListener());
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the login screen's result to the SDK, which uses it to call
		// My_tencent_UiListener.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	class My_tencent_UiListener implements IUiListener {
		@Override
		public void onCancel() {
			Toast.makeText(QQLoginActivity.this, "您取消了QQ登录", Toast.LENGTH_SHORT).show();
			QQLoginActivity.this.finish();
		}

		@Override
		public void onComplete(JSONObject response) {
			Toast.makeText(QQLoginActivity.this, "登录QQ成功", Toast.LENGTH_SHORT).show();
			// new Handler() binds to the looper of the thread running this callback, so the label
			// update runs on that thread after the current message.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mTextView.setText("QQ登陆成功，正在连接本地服务器");
				}
			});
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("<<<<<-----------onComplete------------>>>>>\t\t\n");
			stringBuffer.append("下面是客户端调用用户信息需要的三要素：\t\t\n");
			try {
				stringBuffer.append("access_token：" + response.getString("access_token") + "\t\t\n");
				stringBuffer.append("openid：" + response.getString("openid") + "\t\t\n");
				stringBuffer.append("expires_in：" + response.getString("expires_in") + "\t\t\n");
				// Only openid is kept, because it later forms the email sent to the server. A
				// missing key throws, which skips the remaining lines and leaves openid unchanged,
				// but the profile request below still goes out.
				openid = response.getString("openid");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Fetch the QQ profile once logged in
			mTencent.requestAsync("user/get_simple_userinfo", null, "GET", new MyIRequestListener(), null);
		}

		@Override
		public void onError(UiError e) {
			// Unlike onCancel, an error leaves the activity open.
			Toast.makeText(QQLoginActivity.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	class MyIRequestListener implements IRequestListener {
		private Boolean mNeedReAuth = true;

		public MyIRequestListener() {

		}

		@Override
		public void onComplete(final JSONObject response, Object state) {
			// When doComplete returns true, the reply was consumed by the re-auth path, so no
			// profile fields are read.
			if (!doComplete(response, state)) {
				try {

					String qq_name = response.getString("nickname");

					// These three values are discarded, but each getString throws JSONException if
					// its key is absent, which aborts the block before message 0 is sent.
					response.getString("figureurl");
					response.getString("figureurl_1");
					response.getString("figureurl_2");
					String qq_sex = response.getString("gender");
					String qq_q_img_min = response.getString("figureurl_qq_1");
					String qq_q_img_max = response.getString("figureurl_qq_2");
					System.out.println("qq头像1x：" + qq_q_img_min + "qq头像2X：" + qq_q_img_max);
					// A gender of "男" gives "1"; any other value gives "2".
					sex_str = qq_sex.equals("男") ? "1" : "2";
					headIco = qq_q_img_max;
					email_str = openid + "@qq.com";

					username = qq_name;
					nickname = qq_name;
					password = "123456";
					// Register/bind the QQ user with the local server
					mhandler.obtainMessage(0).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		protected boolean doComplete(JSONObject response, Object state) {
			boolean handled = false;
			try {
				// A ret of 100030 starts reAuth on the UI thread and reuses My_tencent_UiListener,
				// so a successful re-auth repeats the profile request. A reply without ret throws,
				// is logged and counts as not handled.
				if (response.getInt("ret") == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								mTencent.reAuth(QQLoginActivity.this, "user/get_simple_userinfo", new My_tencent_UiListener());
							}
						};
						runOnUiThread(r);
					}
					handled = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("authtest", response.toString());
			}
			return handled;
		}

		@Override
		public void onIOException(IOException e, Object state) {
			// Each failure callback posts message 1, which shows a toast and finishes the activity
			// on mhandler's thread.
			mhandler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			mhandler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			mhandler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
			mhandler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
			mhandler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			mhandler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			mhandler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {
			mhandler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * this lets the SDK callbacks start the AsyncTask and show toasts whatever thread they arrive
	 * on.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new CurrentAync().execute(new Void[] { null });
				break;
			case 1:// 获取QQ资料失败
				Toast.makeText(QQLoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
				QQLoginActivity.this.finish();
				break;
			}
		}

	};

	class CurrentAync extends AsyncTask<Void, Void, HashMap<String, Object>> {

		public CurrentAync() {

		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			// Form fields sent in the request body; the head image URL goes into the query string
			// instead.
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			BasicNameValuePair mPair01 = new BasicNameValuePair("userName", nickname);
			BasicNameValuePair mPair02 = new BasicNameValuePair("passWord", password);
			BasicNameValuePair mPair03 = new BasicNameValuePair("sex", sex_str);
			BasicNameValuePair mPair04 = new BasicNameValuePair("email", email_str);
			BasicNameValuePair mPair06 = new BasicNameValuePair("type", "qq");
			list.add(mPair01);
			list.add(mPair02);
			list.add(mPair03);
			list.add(mPair04);
			list.add(mPair06);
			HashMap<String, Object> mhashmap = new HashMap<String, Object>();
			try {
				// Any exception here, including a failed request or a reply that cannot be parsed,
				// makes the method return null, which onPostExecute treats as failure.
				String result = DNDataSource.list_FromNET(getResources().getString(R.string.citylife_loginUserInfo_url) + "&head=" + headIco, list);
				if (ShareApplication.debug) {
					System.out.println("QQ绑定注册返回:" + result);
				}
				Data data = parseJson(result);
				mhashmap.put("responseCode", data.responseCode);
				mhashmap.put("results", data.list);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				mhashmap = null;
			} catch (Exception e) {
				e.printStackTrace();
				mhashmap = null;
			}
			return mhashmap;
		}

		public Data parseJson(String json) throws Exception {
			Data data = new Data();
			JSONObject jsonobj = new JSONObject(json);
			// A nonzero code returns at once with an empty list. Only code 0 or a missing code
			// goes on to read "lists", which must be present or getJSONArray throws.
			if (jsonobj.has("responseCode")) {
				int code = jsonobj.getInt("responseCode");
				if (code == 0) {
					data.responseCode = jsonobj.getString("responseCode");
				} else {
					data.responseCode = jsonobj.getString("responseCode");
					return data;
				}
			}
			if (jsonobj.has("countNum")) {
				data.count = jsonobj.getString("countNum");
			}
			JSONArray jsonay = jsonobj.getJSONArray("lists");
			int count = jsonay.length();
			for (int i = 0; i < count; i++) {

				Listitem o = new Listitem();
				JSONObject obj = jsonay.getJSONObject(i);
				o.nid = obj.getString("id");
				// The optional fields share one try, so an error stops reading the rest of that
				// item's fields, but the item is still added to the list.
				try {
					if (obj.has("conent")) {
						o.des = obj.getString("conent");
					}
					if (obj.has("age")) {
						o.level = obj.getString("age");
					}
					if (obj.has("userName")) {
						o.title = obj.getString("userName");
					}
					if (obj.has("sex")) {
						o.other = obj.getString("sex");
					}
					if (obj.has("head")) {
						o.icon = obj.getString("head");
					}
				} catch (Exception e) {

				}
				o.getMark();
				data.list.add(o);
			}
			return data;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			// Codes "1", "2", "3" and a null result all show the same toast and finish; any other
			// code except "0" matches no branch and leaves the activity open with no message.
			if (result == null || "1".equals(result.get("responseCode"))) {
				Toast.makeText(QQLoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
				QQLoginActivity.this.finish();
			} else if ("2".equals(result.get("responseCode"))) {
				Toast.makeText(QQLoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
				QQLoginActivity.this.finish();
			} else if ("3".equals(result.get("responseCode"))) {
				Toast.makeText(QQLoginActivity.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
				QQLoginActivity.this.finish();
			} else if ("0".equals(result.get("responseCode"))) {
				// Only the first returned user is stored; its other field carries the server's sex
				// value, where "1" maps to "男" and anything else to "女".
				ArrayList<Listitem> user_listArrayList = (ArrayList<Listitem>) result.get("results");
				PerfHelper.setInfo("p_user_setting", user_listArrayList.get(0).nid);
				PerfHelper.setInfo("p_share_age_setting", user_listArrayList.get(0).level);
				PerfHelper.setInfo("p_share_name_setting", user_listArrayList.get(0).title);
				PerfHelper.setInfo("p_share_user_image_setting", user_listArrayList.get(0).icon);
				if (user_listArrayList.get(0).other.equals("1")) {
					PerfHelper.setInfo("p_share_sex_setting", "男");
				} else {
					PerfHelper.setInfo("p_share_sex_setting", "女");
				}
				// The login flag is written last, after every profile key has been saved.
				PerfHelper.setInfo("p_user_login", true);
				Utils.showToast("登录成功，跳转到个人中心");
				finish();
			}
		}

	}


}
