/*
 * Turns WriteCommentActivity's comment form into a feedback form. onCreate renames the title and
 * send button once the base has set up the layout. params builds the request body for a given
 * text, and tips supplies the three messages the base shows.
 */
package com.zalbetix.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;
import com.zalbetix.ui.WriteCommentActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈: the comment form, posting the text to the server as feedback (action=feedback).
 */
public class FeedBack extends WriteCommentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first so the title and send button views exist before they are renamed.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_title)).setText("意见反馈");
		((TextView) findViewById(R.id.form_send)).setText("提交");
	}

	@Override
	protected List<NameValuePair> params(String content) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "feedback"));
		param.add(new BasicNameValuePair("content", content));
		// A logged-out user sends an empty userId; a logged-in one sends the stored p_user_setting
		// id.
		param.add(new BasicNameValuePair("userId", PerfHelper.getBooleanData("p_user_login") ? PerfHelper
				.getStringData("p_user_setting") : ""));
		return param;
	}

	@Override
	protected String[] tips() {
		// The messages are for empty text, success and failure, in that order.
		return new String[] { "反馈内容不能为空", "提交成功，感谢您的反馈", "提交失败，请稍后再试" };
	}
}
