package com.zalbetix.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 意见反馈: the text is posted to the server (action=feedback); an empty text is refused.
 */
public class FeedBack extends BaseActivity {

	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_text_form);
		((TextView) findViewById(R.id.title_title)).setText("意见反馈");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		mContent = (EditText) findViewById(R.id.form_content);
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.form_send:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * Refuses an empty text, else posts it on a worker thread.
	 */
	private void send() {
		final String content = mContent.getText().toString().trim();
		if (content.length() == 0) {
			Utils.showToast("反馈内容不能为空");
			return;
		}
		Utils.showProcessDialog(this, "正在提交...");
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("action", "feedback"));
					param.add(new BasicNameValuePair("content", content));
					param.add(new BasicNameValuePair("userId", PerfHelper
							.getStringData("p_user_setting") + ""));
					String json = MySSLSocketFactory.getinfo(Urls.app_api, param);
					ok = new JSONObject(json).getInt("responseCode") == 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = ok;
				Utils.h.post(new Runnable() {
					public void run() {
						Utils.dismissProcessDialog();
						if (success) {
							Utils.showToast("提交成功，感谢您的反馈");
							finish();
						} else {
							Utils.showToast("提交失败，请稍后再试");
						}
					}
				});
			}
		}.start();
	}
}
