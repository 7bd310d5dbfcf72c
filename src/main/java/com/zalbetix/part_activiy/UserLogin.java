/*
 * Logs a user in with name and password. login checks the form, shows a progress dialog and runs
 * LoginAync, which posts the credentials to the login URL from resources and parses the JSON reply
 * into a map. onPostExecute closes the dialog and shows a toast for each code. On code "0" with at
 * least one user, it writes the profile and the p_user_login flag to PerfHelper and opens
 * UserCenter. onResume finishes the screen whenever p_user_login is already set.
 */
package com.zalbetix.part_activiy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户登录: name and password are posted to the server's login address; on success the profile is
 * stored in the same preference keys UserRegister and QQLoginActivity write, and the user
 * centre opens. Links to registration and to QQ login.
 */
public class UserLogin extends BaseActivity {

	private EditText edit_name, edit_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		((TextView) findViewById(R.id.title_title)).setText("用户登录");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		edit_name = (EditText) findViewById(R.id.edit_login_name);
		edit_pwd = (EditText) findViewById(R.id.edit_login_pwd);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering or QQ login from here logs the user in too; nothing is left to do then.
		if (PerfHelper.getBooleanData("p_user_login")) {
			finish();
		}
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.txt_login_register:
			startActivity(new Intent(this, UserRegister.class));
			break;
		case R.id.txt_login_qq:
			startActivity(new Intent(this, QQLoginActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the form and starts the server login.
	 */
	private void login() {
		// Only the name is trimmed; the password is sent as typed but must not be blank, so "  "
		// is rejected while " ab " is sent with its spaces.
		String name = edit_name.getText().toString().trim();
		String pwd = edit_pwd.getText().toString();
		if (name.length() == 0 || pwd.trim().length() == 0) {
			Utils.showToast("用户名和密码不能为空");
			return;
		}
		// The dialog is closed in onPostExecute on every path, success or failure.
		Utils.showProcessDialog(this, "正在登录...");
		new LoginAync(name, pwd).execute();
	}

	/**
	 * Posts the login; the map holds "responseCode" (a String) and "results" (the user), or
	 * is null when the request or the reply failed.
	 */
	class LoginAync extends AsyncTask<Void, Void, HashMap<String, Object>> {
		private final String name, pwd;

		LoginAync(String name, String pwd) {
			this.name = name;
			this.pwd = pwd;
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("userName", name));
			list.add(new BasicNameValuePair("passWord", pwd));
			HashMap<String, Object> mhashmap = new HashMap<String, Object>();
			try {
				// The address comes from a string resource; any network or parse exception falls
				// to the catch below.
				String json = DNDataSource.list_FromNET(getResources().getString(R.string.citylife_loginUserInfo_url), list);
				Data data = parseJson(json);
				// responseCode is kept as the reply's string, for example "0", because
				// onPostExecute compares it with string constants.
				mhashmap.put("responseCode", data.responseCode);
				mhashmap.put("results", data.list);
			} catch (Exception e) {
				e.printStackTrace();
				// A null map means the request or parsing failed; onPostExecute treats it like an
				// unknown code.
				mhashmap = null;
			}
			return mhashmap;
		}

		private Data parseJson(String json) throws Exception {
			Data data = new Data();
			JSONObject jsonobj = new JSONObject(json);
			data.responseCode = jsonobj.getString("responseCode");
			// Codes other than "0" return before "lists" is read, so a failure reply does not need
			// one.
			if (!"0".equals(data.responseCode)) {
				return data;
			}
			JSONArray jsonay = jsonobj.getJSONArray("lists");
			// Each entry maps id to nid (required; a missing id throws and fails the whole login),
			// age to level, userName to title (falling back to the typed name), sex to other
			// (default "1") and head to icon.
			for (int i = 0; i < jsonay.length(); i++) {
				JSONObject obj = jsonay.getJSONObject(i);
				Listitem o = new Listitem();
				o.nid = obj.getString("id");
				o.level = obj.optString("age", "");
				o.title = obj.optString("userName", name);
				o.other = obj.optString("sex", "1");
				o.icon = obj.optString("head", "");
				o.getMark();
				data.list.add(o);
			}
			return data;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			Utils.dismissProcessDialog();
			// A null map, a missing code and any code other than 0, 2 and 3 all end in the generic
			// failure toast.
			Object code = result == null ? null : result.get("responseCode");
			ArrayList<Listitem> users = result == null ? null
					: (ArrayList<Listitem>) result.get("results");
			if ("2".equals(code)) {
				Utils.showToast("登录失败，用户不存在");
			} else if ("3".equals(code)) {
				Utils.showToast("登录失败，密码错误");
			} else if (!"0".equals(code) || users == null || users.size() == 0) {
				Utils.showToast("登录失败，请稍后再试");
			} else {
				Listitem user = users.get(0);
				// p_user_setting holds the user id that GetFavListId and FeedBack send to the
				// server.
				PerfHelper.setInfo("p_user_setting", user.nid);
				PerfHelper.setInfo("p_share_age_setting", user.level);
				PerfHelper.setInfo("p_share_name_setting", user.title);
				PerfHelper.setInfo("p_share_user_image_setting", user.icon);
				// Sex "1" maps to 男, and any other value, including an empty one, maps to 女.
				if ("1".equals(user.other)) {
					PerfHelper.setInfo("p_share_sex_setting", "男");
				} else {
					PerfHelper.setInfo("p_share_sex_setting", "女");
				}
				// Written after the profile; both onResume here and GetFavListId check this flag.
				PerfHelper.setInfo("p_user_login", true);
				Utils.showToast("登录成功");
				startActivity(new Intent(UserLogin.this, UserCenter.class));
				// Finished so that going back from the user centre does not return to the login
				// form.
				finish();
			}
		}
	}
}
