package com.zalbetix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

import sina_weibo.WeiboShareDao;

/**
 * 分享 (action activity_share): a text box prefilled from the shared item (extras "sname",
 * "shorturl", "aid", "title", "picurl", "comment", "ispic") is sent to the account sname
 * through WeiboShareDao (share_article_renren for renren/kaixin, which take a link and a title;
 * share_article otherwise). 10000 shared, 10001 account not bound (offers the account
 * settings), 10002 failure.
 */
public class ShareActivity extends BaseActivity {

	public static final int MAX_LENGTH = 140;

	private String sname, shorturl, aid, title, picurl, comment, ispic;
	private EditText mContent;
	private TextView mCount;
	private boolean mSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_text_form);
		Intent intent = getIntent();
		sname = nonNull(intent.getStringExtra("sname"));
		shorturl = nonNull(intent.getStringExtra("shorturl"));
		aid = nonNull(intent.getStringExtra("aid"));
		title = nonNull(intent.getStringExtra("title"));
		picurl = nonNull(intent.getStringExtra("picurl"));
		comment = nonNull(intent.getStringExtra("comment"));
		ispic = intent.getStringExtra("ispic");
		if (ispic == null || ispic.length() == 0) {
			ispic = "0";
		}
		((TextView) findViewById(R.id.title_title)).setText("分享到" + accountName(sname));
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.form_tip)).setText(title);
		mContent = (EditText) findViewById(R.id.form_content);
		mCount = (TextView) findViewById(R.id.form_count);
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCount(s.length());
			}
		});
		mContent.setText(defaultText());
		mContent.setSelection(mContent.getText().length());
		showCount(mContent.getText().length());
		((TextView) findViewById(R.id.form_send)).setText("分享");
	}

	private static String nonNull(String s) {
		return s == null || "null".equals(s) ? "" : s;
	}

	static String accountName(String sname) {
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
	 * "【title】comment shorturl", the comment shortened so the whole fits in MAX_LENGTH.
	 */
	String defaultText() {
		String head = title.length() > 0 ? "【" + title + "】" : "";
		String tail = shorturl.length() > 0 ? " " + shorturl : "";
		String body = comment.trim();
		int room = MAX_LENGTH - head.length() - tail.length() - 8;
		if (room < 0) {
			room = 0;
		}
		if (body.length() > room) {
			body = body.substring(0, room) + "...";
		}
		return head + body + tail + " 来自同城生活圈";
	}

	private void showCount(int length) {
		mCount.setText("还可以输入" + (MAX_LENGTH - length) + "字");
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
	 * Refuses an empty or too long text, else sends it.
	 */
	public void send() {
		String text = mContent.getText().toString().trim();
		if (text.length() == 0) {
			Utils.showToast("分享内容不能为空");
			return;
		}
		if (text.length() > MAX_LENGTH) {
			Utils.showToast("分享内容不能超过" + MAX_LENGTH + "字");
			return;
		}
		if (mSending) {
			return;
		}
		mSending = true;
		Utils.showProcessDialog(this, "正在分享...");
		if ("renren".equals(sname) || "kaixin".equals(sname)) {
			WeiboShareDao.share_article_renren(sname, text, picurl, shorturl, title, handler);
		} else {
			WeiboShareDao.share_article(sname, text, picurl, ispic, handler);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mSending = false;
			Utils.dismissProcessDialog();
			switch (msg.what) {
			case 10000:
				Utils.showToast(msg.obj == null ? "分享成功" : msg.obj.toString());
				finish();
				break;
			case 10001:
				if (isFinishing()) {
					break;
				}
				new AlertDialog.Builder(ShareActivity.this)
						.setMessage((msg.obj == null ? "请先绑定微博账号" : msg.obj.toString())
								+ "，是否现在绑定？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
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
