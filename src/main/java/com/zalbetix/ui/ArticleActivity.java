/*
 * ArticleActivity shows one article from a list passed in its launch Intent, hosting it in an
 * AraticleFragment and offering comment, share and favorite actions. These actions come from two
 * entry points, the title-bar click handler things and the three-entry PathButton callback
 * setCheckedId, and they repeat much of the same logic. Both entry points read mCurrentItem, so
 * initFragment must have run first. A worker thread started in onResume writes total, which is
 * later sent as the comment count. Ads are requested four seconds after creation.
 */
package com.zalbetix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zalbetix.view.PathButton;
import com.ellavel.ad.ClientShowAd;
import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.AraticleFragment;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import sina_weibo.WeiboShareDao;

public class ArticleActivity extends BaseArticleActivity implements ImageDetailViewPager.OnViewListener,PathButton.onCheckedId{
	View fav_btn;
    /**
     * Comes from the "items" Intent extra, with the ad placeholder entry removed in initFragment.
     */
    List<Listitem> items;
	/**
	 * The article at the original Intent position; its nid, n_mark, title and des feed every
	 * action.
	 */
	Listitem mCurrentItem;
	private PathButton pathButton;
	AraticleFragment mCurrentFrag=null;
	/**
	 * Holds the fragment last added to part_content, so that a repeat call to initFragment removes
	 * it before adding another.
	 */
	Fragment frag=null;
	/**
	 * Index into items after the ad entry is removed; it is passed to
	 * AraticleFragment.newInstance.
	 */
	int position=0;
	/**
	 * RELATIVE_TO_SELF y values of -1.0 to 0.0 slide a view in from one of its own heights above
	 * its place; the bottom pair uses 1.0 to slide from below. Durations of 400 ms are set in
	 * initFragment.
	 */
	TranslateAnimation top_ta_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f );
	TranslateAnimation top_ta_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f );
	TranslateAnimation botton_ta_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f );
	TranslateAnimation botton_ta_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f );
	/**
	 * Comment count as text; it starts as "0" until the onResume thread replaces it.
	 */
	String total="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		// Runs after setContentView because it looks up title_fav and adds the fragment into the
		// part_content container of that layout.
		initFragment();
		Utils.h.postDelayed(new Runnable() {
			@Override
			public void run() {
				new ClientShowAd().showAdPOP_UP(ArticleActivity.this, 6, "");
				new ClientShowAd().showAdFIXED_Out(ArticleActivity.this, 5,
						"");
			}
		}, 4000);
	}

	public void initFragment() {
		top_ta_in.setDuration(400);
		top_ta_out.setDuration(400);
		botton_ta_in.setDuration(400);
		botton_ta_out.setDuration(400);
		// position defaults to 0, but the "items" extra must be present and hold that index, or
		// items.get throws.
		position = getIntent().getIntExtra("position", 0);
		items = (List<Listitem>) getIntent().getSerializableExtra("items");
		// ShareApplication.items gets the same list object, so the ad removal below changes the
		// list seen there as well.
		ShareApplication.items=items;
		mCurrentItem = items.get(position);
		// A probe entry with isad "true"; whether it matches depends on Listitem's equality.
		Listitem aditem = new Listitem();
		aditem.isad = "true";
		// Only the first matching entry is removed. Removing it shifts later indexes down by one,
		// so position is decremented when the entry came before it. mCurrentItem was read before the
		// removal, so it still refers to the entry at the original index.
		int adindex = items.indexOf(aditem);
		if (items.remove(aditem)) {
			// Example: items [A, AD, B, C] with position 3 (C) gives adindex 1, so position
			// becomes 2, which still points at C.
			if (adindex < position)
				position--;
		}
		// A fragment restored under the tag "article_activity" (e.g. after a rotation) is reused
		// rather than creating a new instance, and is not added again.
		Fragment findresult = getSupportFragmentManager().findFragmentByTag("article_activity");
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (findresult != null)
			mCurrentFrag = (AraticleFragment) findresult;

		// The field starts as null, so a new fragment is built unless a restored one was found
		// above.
		if (mCurrentFrag == null) {
			mCurrentFrag = AraticleFragment.newInstance(position,null,this);
			mCurrentFrag.setMlistener(this);
		}
		if (frag != null)
			fragmentTransaction.remove(frag);
		frag = mCurrentFrag;
		if (findresult == null)
			fragmentTransaction
				.add(com.ellavel.controll.R.id.part_content, frag,
						"article_activity");

		fragmentTransaction.commit();
		fav_btn=findViewById(R.id.title_fav);
		// Three entries, each with a normal and a highlighted drawable; setCheckedId receives 0, 1
		// or 2 for comments, share and favorite.
		pathButton = new PathButton(this, 3, false, new int[][] { { R.drawable.small_n, R.drawable.small_h }, { R.drawable.middle_n, R.drawable.middle_h }, { R.drawable.fav_btn, R.drawable.faved_btn } });
		pathButton.setOnCheckedId(this);
		pathButton.initialButton(0);
	}

	@Override
	public void things(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.title_comment:
			intent = new Intent();
			intent.putExtra("count", total);
			intent.putExtra("id", mCurrentItem.nid);
			intent.setAction(getResources().getString(
					com.ellavel.wb.R.string.activity_article_comment_list));
			ArticleActivity.this.startActivity(intent);
			break;
		case R.id.title_share:
			if (!Utils.isNetworkAvailable(ArticleActivity.this)) {
				Utils.showToast(com.ellavel.dao.R.string.network_error);
				return;
			}
			//检查阅读记录中，是否有文章短地址
			DBHelper db = DBHelper.getDBHelper();
			// Short URL and share image are loaded only when the article has a readitem row;
			// otherwise the inherited shorturl and picurl keep whatever values they had.
			if(db.counts("readitem", nMarkWhere(mCurrentItem.n_mark)) > 0 )
			{
				String[] value = { mCurrentItem.n_mark };
				//获取短地址、分享图片
				shorturl = db.select("readitem", "shorturl","n_mark=?", value);
				picurl = db.select("readitem", "share_image","n_mark=?", value);
			}
			new AlertDialog.Builder(ArticleActivity.this).setTitle("分享方式").setItems(getResources().getStringArray(com.ellavel.wb.R.array.article_list_name), 
					new DialogInterface.OnClickListener(){@Override
						public void onClick(DialogInterface dialog,int which) {
							// The code name is taken from a second array at the same index as the
							// shown label, so both arrays must list entries in the same order.
							String sname = getResources().getStringArray(com.ellavel.wb.R.array.article_wb_list_name_sa)[which];
							// Any name starting with "wx" goes to WeChat: exactly "wx" sets
							// weixin_type 0, and any other such name sets 1 and needs the app API
							// to be at least PicInfoActivity.TIMELINE_SUPPORTED_VERSION.
							if(sname.startsWith("wx")){
								if(!api.isWXAppInstalled()){
									new AlertDialog.Builder(ArticleActivity.this).setTitle("提示").setMessage("尚未安装“微信”，无法使用此功能")
									.setPositiveButton("现在安装", new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog,int which) {
											try {
												Uri uri = Uri.parse("market://search?q=腾讯微信");
												Intent it = new Intent(Intent.ACTION_VIEW, uri);
												ArticleActivity.this.startActivity(it);
											} catch (Exception e) {
												e.printStackTrace();
											}
											dialog.dismiss();
										}
									}).setNegativeButton("取消", null).show();
								}else{
									if(sname.equals("wx")){
										weixin_type = 0;
									}else{
										weixin_type = 1;
										if(api.getWXAppSupportAPI()<PicInfoActivity.TIMELINE_SUPPORTED_VERSION){
											Utils.showToast("微信版本过低，暂时不支持分享到朋友圈");
											return;
										}
									}
									// Only an exactly empty shorturl triggers the asynchronous
									// short-id request with wxHandler; a null shorturl is not
									// equal to "" and goes straight to sendToWeixin.
									if("".equals(shorturl)){
										try {
											WeiboShareDao.weibo_get_shortid(mCurrentItem.nid,wxHandler);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else{
										sendToWeixin();
									} 
								}
							}else if("yj".equals(sname)){
								shareEmail(shorturl,picurl,mCurrentItem.title);
							}else {
								// Every remaining name is forwarded to the share activity, with a
								// null shorturl or picurl sent as "".
								Intent intent = new Intent();
								intent.setAction(getResources().getString(com.ellavel.wb.R.string.activity_share));
								intent.putExtra("sname", sname);
								intent.putExtra("shorturl", shorturl == null ? "" : shorturl);
								intent.putExtra("aid", mCurrentItem.nid);
								intent.putExtra("title", mCurrentItem.title);
								intent.putExtra("picurl", picurl == null ? "" : picurl );
								intent.putExtra("comment", mCurrentItem.des);
								startActivity(intent);
							}
							
						}}).setNegativeButton("取消", null).show();
			break;
		case R.id.title_fav:
			// Toggles the favorite by n_mark: an existing listitemfa row is deleted, otherwise the
			// item is stored with show_type "0". If the insert throws, the background is left
			// unchanged.
			if(DBHelper.getDBHelper().counts("listitemfa", nMarkWhere(mCurrentItem.n_mark))>0){
				DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[]{mCurrentItem.n_mark});
				Utils.showToast("已取消收藏");
				v.setBackgroundResource(R.drawable.fav_btn);
			}else{
				try {
					mCurrentItem.show_type="0";
					DBHelper.getDBHelper().insertObject(mCurrentItem, "listitemfa");
					Utils.showToast("收藏成功");
					v.setBackgroundResource(R.drawable.faved_btn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
	
	//获取评论数量
		@Override
		protected void onResume() {
			super.onResume();
			// Each resume starts a new thread for the network call; any failure is printed and the
			// label keeps its previous text.
			new Thread(){
				@Override
				public void run() {
					try {
						total=getCommentCount();
						Utils.h.post(new Runnable() {
							
							@Override
							public void run() {
								TextView countview=(TextView)findViewById(R.id.title_comment_num);
								// Example: "1500" shows "999+", "87" shows "87", and an empty
								// string or "0" shows "0".
								if(TextUtils.isEmpty(total)||"0".equals(total)){
									countview.setText("0");
								}else{
									if(Integer.parseInt(total)>1000){
										countview.setText("999+");
									}else{
										countview.setText(total);
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}.start();
		}
		public String getCommentCount() throws Exception {
			// Sends action=commentcount and the article nid to Urls.app_api through
			// MySSLSocketFactory.getinfo.
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action", "commentcount"));
			param.add(new BasicNameValuePair("id", mCurrentItem.nid));
			// The response must be JSON with a numeric "count" field, or getInt throws. That
			// exception is caught by the worker thread in onResume.
			String strs=MySSLSocketFactory.getinfo(Urls.app_api, param);
			return String.valueOf(new JSONObject(strs).getInt("count"));
		}

		private static String nMarkWhere(String mark) {
			// String.valueOf turns a null mark into "null", and sqlEscapeString quotes the value
			// and doubles quotes inside it, so ab'c becomes n_mark='ab''c'.
			return "n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(mark));
		}



	/**
	 * The image pager's gesture and edge callbacks are accepted but ignored here.
	 */
	@Override
	public void onDoubleTap() {
		
	}

	@Override
	public void onSingleTapConfirmed() {
		
	}

	@Override
	public void onLongPress() {
		
	}

	@Override
	public void onLeftOption(boolean atEdge) {
		
	}

	@Override
	public void onRightOption(boolean atEdge) {
		
	}

	@Override
	public void setCheckedId(int id) {
		switch (id) {
		case 0:
			Intent intent = new Intent();
			intent.putExtra("count", total);
			intent.putExtra("id", mCurrentItem.nid);
			intent.setAction(getResources().getString(
					com.ellavel.wb.R.string.activity_article_comment_list));
			ArticleActivity.this.startActivity(intent);
			break;
		case 1:
			if (!Utils.isNetworkAvailable(ArticleActivity.this)) {
				Utils.showToast(com.ellavel.dao.R.string.network_error);
				return;
			}
			//检查阅读记录中，是否有文章短地址
			DBHelper db = DBHelper.getDBHelper();
			if(db.counts("readitem", nMarkWhere(mCurrentItem.n_mark)) > 0 )
			{
				String[] value = { mCurrentItem.n_mark };
				//获取短地址、分享图片
				shorturl = db.select("readitem", "shorturl","n_mark=?", value);
				picurl = db.select("readitem", "share_image","n_mark=?", value);
			}
			new AlertDialog.Builder(ArticleActivity.this).setTitle("分享方式").setItems(getResources().getStringArray(com.ellavel.wb.R.array.article_list_name), 
					new DialogInterface.OnClickListener(){@Override
						public void onClick(DialogInterface dialog,int which) {
							String sname = getResources().getStringArray(com.ellavel.wb.R.array.article_wb_list_name_sa)[which];
							// Here only the exact name "wx" goes to WeChat, to a chat.
							if(sname.equals("wx")){
								weixin_type = 0;
								// Unlike things, a missing app only shows a toast, and no timeline
								// version check is made because weixin_type is always 0 here.
								if(!api.isWXAppInstalled()){
									Utils.showToast("尚未安装“微信”，无法使用此功能。");
								}else{
									if("".equals(shorturl)){
										try {
											WeiboShareDao.weibo_get_shortid(mCurrentItem.nid,wxHandler);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else{
										sendToWeixin();
									} 
								}
							}else if("yj".equals(sname)){
								shareEmail(shorturl,picurl,mCurrentItem.title);
							}else {
								Intent intent = new Intent();
								intent.setAction(getResources().getString(com.ellavel.wb.R.string.activity_share));
								intent.putExtra("sname", sname);
								intent.putExtra("shorturl", shorturl == null ? "" : shorturl);
								intent.putExtra("aid", mCurrentItem.nid);
								intent.putExtra("title", mCurrentItem.title);
								intent.putExtra("picurl", picurl == null ? "" : picurl );
								intent.putExtra("comment", mCurrentItem.des);
								startActivity(intent);
							}
							
						}}).setNegativeButton("取消", null).show(); 
			break;
		case 2:
			// Same toggle as in things, but the button images are refreshed through
			// pathButton.setImages instead of setting a view background.
			if(DBHelper.getDBHelper().counts("listitemfa", nMarkWhere(mCurrentItem.n_mark))>0){
				DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[]{mCurrentItem.n_mark});
				Utils.showToast("已取消收藏");
			}else{
				try {
					mCurrentItem.show_type="0";
					DBHelper.getDBHelper().insertObject(mCurrentItem, "listitemfa");
					Utils.showToast("收藏成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			pathButton.setImages();
			break;

		default:
			break;
		}
	}

}
