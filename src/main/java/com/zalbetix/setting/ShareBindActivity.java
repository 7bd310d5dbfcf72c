package com.zalbetix.setting;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import org.json.JSONObject;

import sina_weibo.WeiboShareDao;

/**
 * 账号绑定 (action activity_share_bind): shows the authorisation page (extra "m_mainurl") of the
 * account "sname". When the page sends the browser to the callback address with a "code", the
 * code is exchanged through WeiboShareDao.weibo_get_wbuid; the user's info that comes back is
 * stored as the bound state (p_share_state_setting + sname and the name, picture and id keys)
 * and the screen closes.
 */
public class ShareBindActivity extends BaseActivity {

	private String mSname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_share_bind);
		mSname = getIntent().getStringExtra("sname");
		((TextView) findViewById(R.id.title_title)).setText("绑定" + accountName(mSname));
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.bind_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return checkCallback(url);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("m_mainurl"));
	}

	public static String accountName(String sname) {
		if ("sina".equals(sname)) {
			return "新浪微博";
		} else if ("qq".equals(sname)) {
			return "腾讯微博";
		} else if ("renren".equals(sname)) {
			return "人人网";
		} else if ("kaixin".equals(sname)) {
			return "开心网";
		}
		return sname;
	}

	/**
	 * True when url is the authorisation callback, the one carrying a "code": the code is
	 * exchanged for the account. Other addresses load normally.
	 */
	private boolean checkCallback(String url) {
		Uri uri = Uri.parse(url);
		String code = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
		if (code != null && code.length() > 0) {
			Utils.showProcessDialog(this, "正在绑定...");
			try {
				WeiboShareDao.weibo_get_wbuid(mSname, code, handler);
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(10002, "绑定失败").sendToTarget();
			}
			return true;
		}
		return false;
	}

	/**
	 * 10022: the account's user info (a JSONObject) — stored as bound; 10002: failure text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10022:
				Utils.dismissProcessDialog();
				saveBinding(mSname, (JSONObject) msg.obj);
				Utils.showToast("绑定成功");
				finish();
				break;
			case 10002:
				Utils.dismissProcessDialog();
				Utils.showToast(msg.obj == null ? "绑定失败" : msg.obj.toString());
				finish();
				break;
			}
		};
	};

	/**
	 * Stores the bound account from its user info: Sina's users/show fields (screen_name,
	 * profile_image_url, idstr/id) or Tencent's user/info reply ({"data":{nick, head, name}}).
	 */
	private static void saveBinding(String sname, JSONObject jo) {
		JSONObject user = jo.optJSONObject("data");
		String name, image, id;
		if (user != null) {
			name = user.optString("nick", user.optString("name", ""));
			image = user.optString("head", "");
			id = user.optString("name", user.optString("openid", ""));
		} else {
			user = jo;
			name = user.optString("screen_name", user.optString("name", ""));
			image = user.optString("profile_image_url", "");
			id = user.optString("idstr", user.optString("id", ""));
		}
		PerfHelper.setInfo("p_share_name_setting" + sname, name);
		PerfHelper.setInfo("p_share_user_image_setting" + sname, image);
		PerfHelper.setInfo("p_share_user_id_setting" + sname, id);
		PerfHelper.setInfo("p_share_state_setting" + sname, true);
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
