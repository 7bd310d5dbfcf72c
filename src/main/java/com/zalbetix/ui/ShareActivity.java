/*
 * Prefills a share text from the item's extras, lets the user edit it, and on send passes it,
 * together with the handler, to WeiboShareDao. The handler then dismisses the progress dialog and
 * reacts to the reply code. The extras are normalised once in onCreate and kept in fields that
 * send reads later.
 */
package com.zalbetix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.zalbetix.setting.ShareBindActivity;

import sina_weibo.WeiboShareDao;

/**
 * 分享 (action activity_share): a text box prefilled from the shared item (extras "sname",
 * "shorturl", "title", "picurl", "comment", "ispic") is sent to the account sname
 * through WeiboShareDao (share_article_renren for renren/kaixin, which take a link and a title;
 * share_article otherwise). 10000 shared, 10001 account not bound (offers the account
 * settings), 10002 failure.
 */
public class ShareActivity extends BaseActivity {

	private String sname, shorturl, title, picurl, comment, ispic;
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content is set, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_text_form);
		Intent intent = getIntent();
		sname = nonNull(intent.getStringExtra("sname"));
		shorturl = nonNull(intent.getStringExtra("shorturl"));
		title = nonNull(intent.getStringExtra("title"));
		picurl = nonNull(intent.getStringExtra("picurl"));
		comment = nonNull(intent.getStringExtra("comment"));
		// Only the exact string "1" turns pictures on; anything else, null included, becomes "0".
		ispic = "1".equals(intent.getStringExtra("ispic")) ? "1" : "0";
		((TextView) findViewById(R.id.title_title)).setText("分享到" + ShareBindActivity.accountName(sname));
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		mContent = (EditText) findViewById(R.id.form_content);
		// Builds the title in brackets, then the trimmed comment, then the link after a space. For
		// example, title "A", comment " hi " and shorturl "u" give "【A】hi u", and empty parts add
		// no brackets or space.
		mContent.setText((title.length() > 0 ? "【" + title + "】" : "") + comment.trim()
				+ (shorturl.length() > 0 ? " " + shorturl : ""));
		((TextView) findViewById(R.id.form_send)).setText("分享");
	}

	private static String nonNull(String s) {
		// Treats both null and the literal text "null" as empty.
		return s == null || "null".equals(s) ? "" : s;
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
	 * Refuses an empty text, else sends it.
	 */
	private void send() {
		String text = mContent.getText().toString().trim();
		if (text.length() == 0) {
			Utils.showToast("分享内容不能为空");
			return;
		}
		Utils.showProcessDialog(this, "正在分享...");
		// These two accounts take the link and the title separately, so they get the call that
		// also passes shorturl and title.
		if ("renren".equals(sname) || "kaixin".equals(sname)) {
			WeiboShareDao.share_article_renren(sname, text, picurl, shorturl, title, handler);
		} else {
			WeiboShareDao.share_article(sname, text, picurl, ispic, handler);
		}
	}

	/**
	 * Created on the thread that builds the activity, so the replies posted to it are handled on
	 * that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Utils.dismissProcessDialog();
			switch (msg.what) {
			case 10000:
				Utils.showToast(msg.obj == null ? "分享成功" : msg.obj.toString());
				finish();
				break;
			case 10001:
				new AlertDialog.Builder(ShareActivity.this)
						.setMessage((msg.obj == null ? "请先绑定微博账号" : msg.obj.toString())
								+ "，是否现在绑定？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								// Opens the account settings through an implicit intent whose
								// action comes from a string resource.
								intent.setAction(getResources().getString(
										com.ellavel.wb.R.string.activity_st_share_manager));
								startActivity(intent);
							}
						}).setNegativeButton("否", null).show();
				break;
			default:
				Utils.showToast(msg.obj == null ? "分享失败" : msg.obj.toString());
				break;
			}
		};
	};
}
