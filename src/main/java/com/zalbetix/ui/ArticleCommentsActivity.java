/*
 * Shows the comment list for one article, whose id arrives in the "id" extra, with a header
 * holding the comment count. A CommentsFragment is added into R.id.content and reports totals back
 * through mOnReflashTotal, which rewrites the header. Tapping the comment image starts a screen
 * found by an action string, using request code 1. A result of 2 from that screen is passed on to
 * this screen's caller and reloads the fragment's list. getComment can also fetch the count from
 * the server on a worker thread.
 */
package com.zalbetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalbetix.fragment.CommentsFragment;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Data;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ArticleCommentsActivity extends BaseActivity{
	private String mId;//文章id
	public TextView how_text;
	public View comment_view;
	public CommentsFragment fragment;
	public FragmentManager fragmentManager = null;
	
	/**
	 * Last count text fetched by getComment; it is written on the worker thread and read by the
	 * runnable posted to Utils.h.
	 */
	String total = "0";
	public CommentsFragment.OnReflashTotal mOnReflashTotal=new CommentsFragment.OnReflashTotal() {
		// Whenever the fragment reports a Data, its total is shown with the 条 suffix. The update
		// is posted rather than run inside the fragment's callback, and a null Data leaves the
		// header unchanged.
		@Override
		public void onReflash(final Data data) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if(data!=null)
					how_text.setText(data.total+"条");
				}
			});
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mId = getIntent().getStringExtra("id");
		setContentView(R.layout.article_comments);
		comment_view=findViewById(R.id.article_comment_img);
		how_text=(TextView) findViewById(R.id.how_comments);
		// Shows the count passed in by the caller until the fragment reports its own total.
		how_text.setText(getIntent().getStringExtra("count") + "条");
		comment_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.putExtra("id", mId);
		        intent.setAction(getResources().getString(
		                com.ellavel.wb.R.string.activity_article_comment));
		        // Request code 1 is the value onActivityResult matches on.
		        startActivityForResult(intent, 1);
			}
		});
		fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragment = CommentsFragment.newInstance(mId);
		// Both fields are set before the transaction is committed, so the fragment has them once
		// it is attached.
		fragment.nodata_tip=com.ellavel.wb.R.string.comment_list_no;
		fragment.mOnReflashTotal=mOnReflashTotal;
		fragmentTransaction.add(R.id.content, fragment);
		fragmentTransaction.commit();
	}
	
	@Override
	public void things(View view) {
		
	}
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.comment_back://返回
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 跟新评论数量
	 */
	public void getComment() {
		// The network call runs off the main thread, and only the header update is posted to
		// Utils.h. Any network or JSON failure is printed and leaves the header as it was.
		new Thread() {
			public void run() {
				try {
					total=getCommentCount();
					Utils.h.post(new Runnable() {
						@Override
						public void run() {
							TextView countview = (TextView) findViewById(R.id.how_comments);
							// 评论数量
							if (!TextUtils.isEmpty(total) && !"0".equals(total)) {
								if (Integer.parseInt(total) > 1000) {
									countview.setText("999+条");
								} else {
									countview.setText(total + "条");
								}
							} else {
								countview.setText("0条");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/*
	 * 获取评论的数量
	 */
	public String getCommentCount() throws Exception {
		// Sends action=commentcount and the article id to Urls.app_api and reads the integer
		// "count" from the JSON reply, so a reply of {"count":12} returns "12". A reply that is
		// not JSON or lacks the key throws.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "commentcount"));
		param.add(new BasicNameValuePair("id", mId));
		String strs = MySSLSocketFactory.getinfo(Urls.app_api, param);
		JSONObject json = new JSONObject(strs);
		return String.valueOf(json.getInt("count"));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 2 from the request-code-1 screen is forwarded to this screen's caller as result
		// 2, and the list is reloaded on a new thread.
		if (requestCode == 1 && resultCode == 2) {
			setResult(2);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (fragment != null)
						fragment.reFlush();
				}
			}).start();// 评论成功后刷新列表
		}
	}
}
