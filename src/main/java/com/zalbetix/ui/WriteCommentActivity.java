package com.zalbetix.ui;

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
 * 写评论 (action activity_article_comment, extra "id"): posts the text as a comment on item id
 * (action=commentadd). An empty text is refused. On success the screen returns result code 2,
 * which makes the comment list reload.
 */
public class WriteCommentActivity extends BaseActivity {

	private String mId;
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_text_form);
		mId = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.title_title)).setText("写评论");
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		mContent = (EditText) findViewById(R.id.form_content);
		((TextView) findViewById(R.id.form_send)).setText("发表");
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

	/** What is sent with the text: the comment on item id, by the logged-in user. */
	protected List<NameValuePair> params(String content) {
		String userId = PerfHelper.getBooleanData("p_user_login") ? PerfHelper
				.getStringData("p_user_setting") : "";
		String userName = PerfHelper.getBooleanData("p_user_login") ? PerfHelper
				.getStringData("p_share_name_setting") : "";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "commentadd"));
		param.add(new BasicNameValuePair("id", mId));
		param.add(new BasicNameValuePair("content", content));
		param.add(new BasicNameValuePair("userId", userId == null ? "" : userId));
		param.add(new BasicNameValuePair("userName", userName == null ? "" : userName));
		return param;
	}

	/** Toasts: empty text, sent, failed. */
	protected String[] tips() {
		return new String[] { "评论内容不能为空", "评论成功", "评论失败，请稍后再试" };
	}

	/**
	 * Refuses an empty text, else posts it on a worker thread.
	 */
	private void send() {
		final String content = mContent.getText().toString().trim();
		final String[] tips = tips();
		if (content.length() == 0) {
			Utils.showToast(tips[0]);
			return;
		}
		Utils.showProcessDialog(this, "正在提交...");
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					String json = MySSLSocketFactory.getinfo(Urls.app_api, params(content));
					ok = new JSONObject(json).getInt("responseCode") == 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = ok;
				Utils.h.post(new Runnable() {
					public void run() {
						Utils.dismissProcessDialog();
						if (success) {
							Utils.showToast(tips[1]);
							setResult(2); // the comment list reloads on 2
							finish();
						} else {
							Utils.showToast(tips[2]);
						}
					}
				});
			}
		}.start();
	}
}
