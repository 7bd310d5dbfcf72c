/*
 * Shows a swipeable run of articles passed in through the launching Intent, one fragment page per
 * list item, and keeps mCurrentItem and position in step with the page shown. initFragment reads
 * the extras, drops the first entry equal to an isad marker item, wires the pager, title buttons
 * and a three-slot PathButton, then starts a background comment-count fetch that onPageSelected
 * repeats on every page change. The favourite, comment, share and day/night actions all act on
 * mCurrentItem, so they use whichever article the pager or onInitData set last. Favourites and
 * read state live in the DBHelper tables listitemfa and readitem, keyed by n_mark. The day/night
 * choice is stored under PerfHelper.P_DATE_MODE and pushed into each page's WebView through a
 * dayMode script call.
 */
package com.zalbetix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalbetix.fragment.YcArticleFragment;
import com.zalbetix.view.PathButton;
import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.AraticleFragment;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import sina_weibo.WeiboShareDao;

/**
 * Receives callbacks from the pager, from the pager's view and option listeners, from the
 * PathButton and from plain views, but only the page-selection, init-data and checked-id callbacks
 * do work here.
 */
public class AnimArticleActivity extends BaseArticleActivity implements ViewPager.OnPageChangeListener, ImageDetailViewPager.OnViewListener, ImageDetailViewPager.OnArticleOptions,PathButton.onCheckedId,View.OnTouchListener, View.OnClickListener{
	ImageDetailViewPager mViewPager;
	View fav_btn;
	View article_day;
	ArticlePagerAdapter apa;
	/**
	 * Holds the list from the Intent with the marker item removed; pager indexes and position
	 * refer to this list, not to the list as it arrived.
	 */
	List<Listitem> items;
	WebView wv;
	/**
	 * Holds the latest comment count as text. It is written from the worker thread in getComment
	 * and read on the UI thread. It stays "0" until a fetch succeeds.
	 */
	String total  ="0";
	/**
	 * Replaced in initFragment by the "type" extra, which is null when the extra is absent. It is
	 * stored as show_type only when a favourite is added through the PathButton.
	 */
	String type = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anim_article);
		initFragment();
	}
	int nowtime =0 ;
	int newtime =0 ;
	/**
	 * Each override only returns or runs the SimpleOnGestureListener default, so this detector
	 * reports no gesture as handled.
	 */
	public GestureDetector gd =new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
	});
	Fragment m_list_frag_1 = null;
	Fragment frag = null;
	int position = 0;

	/**
	 * The offsets are fractions of the view's own size: this one starts a full height above its
	 * rest place and slides down to 0, and top_ta_out runs the reverse.
	 */
	TranslateAnimation top_ta_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF,  0.0f,TranslateAnimation.RELATIVE_TO_SELF,   -1.0f,
			TranslateAnimation.RELATIVE_TO_SELF,   0.0f);
	TranslateAnimation top_ta_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF,   0.0f,TranslateAnimation.RELATIVE_TO_SELF,   0.0f,
			TranslateAnimation.RELATIVE_TO_SELF,   -1.0f);
	/**
	 * This one starts a full height below its rest place and rises to 0, and botton_ta_out runs
	 * the reverse. The durations of all four are set only in initFragment.
	 */
	TranslateAnimation botton_ta_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF,  0.0f,TranslateAnimation.RELATIVE_TO_SELF,   1.0f,
			TranslateAnimation.RELATIVE_TO_SELF,   0.0f);
	TranslateAnimation botton_ta_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF,  0.0f,TranslateAnimation.RELATIVE_TO_SELF,   0.0f,
			TranslateAnimation.RELATIVE_TO_SELF,  1.0f);
	public void initFragment(){
		top_ta_in.setDuration(400);
		top_ta_out.setDuration(400);
		botton_ta_in.setDuration(400);
		botton_ta_out.setDuration(400);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		// The cast trusts the "items" extra to be a serialized List of Listitem. A missing extra
		// or an out-of-range position makes the get below throw.
		items = (List<Listitem>) intent.getSerializableExtra("items");
		// This stores the same list object, not a copy, so the ad removal below also changes the
		// list held there.
		ShareApplication.items = items;
		type = getIntent().getStringExtra("type");
		// This is read before the marker is removed, so the current item is the one at the
		// position the caller passed.
		mCurrentItem = items.get(position);
		Listitem aditem  = new Listitem();
		aditem.isad = "true";
		// The removal relies on Listitem equality against an item whose isad is "true". When an
		// element before the position is removed, the position moves back by one. For example,
		// position 3 becomes 2.
		int adindex = items.indexOf(aditem);
		if(items.remove(aditem)){
			if(adindex<position){
				position--;
			}
		}
		mViewPager = (ImageDetailViewPager) findViewById(R.id.view_pager);
		// The page count is fixed here from the size after removal. Later changes to items do not
		// reach the adapter.
		apa = new ArticlePagerAdapter(getSupportFragmentManager(), items.size());

		mViewPager.setAdapter(apa);
		mViewPager.setCurrentItem(position);
		// The pager keeps one page on each side of the current page, so findViewWithTag can reach
		// only the current page and its neighbours.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnViewListener(this);
		fav_btn = findViewById(R.id.title_fav);
		article_day=findViewById(R.id.title_date);
		// In night mode the button shows the day drawable, so it offers the mode the user can
		// switch to next.
		if("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))){
			article_day.setBackgroundResource(R.drawable.article_day_btn);
		}else{
			article_day.setBackgroundResource(R.drawable.article_night_btn);
		}
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {//返回

			@Override
			public void onClick(View v) {
				// Each page's WebView is found by the tag "<position>_wb", for example "3_wb" for
				// page 3.
				WebView wv=(WebView)mViewPager.findViewWithTag(position+"_wb");
				// o_items is keyed by the position as text. When it holds no list for this page,
				// or an empty one, the activity closes after clearing that entry. Otherwise the
				// page's WebView gets an empty loadData call with "back" as its MIME type
				// argument.
				if (o_items.get(position+"")==null||o_items.get(position+"").size()==0) {
					if (o_items.get(position+"")!=null) {
						o_items.put(position+"", null);
					}
					finish();
				}else{
					wv.loadData("","back","");
				}

			}
		});
		// Three slots, each with a normal and a highlighted drawable. setCheckedId reads ids 0, 1
		// and 2 as comment, share and favourite.
		pathButton = new PathButton(this, 3, false, new int[][] { { R.drawable.small_n, R.drawable.small_h }, { R.drawable.middle_n, R.drawable.middle_h }, { R.drawable.fav_btn, R.drawable.faved_btn } });
		pathButton.setOnCheckedId(this);
		pathButton.initialButton(0);
		getComment();
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish so that this slide pair replaces the default exit
		// transition.
		this.overridePendingTransition(R.animator.slide_right_in,
				R.animator.slide_right_out);
	}
	public void getComment(){
		// The network call runs off the UI thread. Only the TextView update is posted back through
		// Utils.h.
		new Thread(){
			public void run() {
				try {
					total = getCommentCount();
					Utils.h.post(new Runnable() {

						@Override
						public void run() {
							TextView view = (TextView) findViewById(R.id.title_comment_num);
							if(!TextUtils.isEmpty(total)&&!"0".equals(total)){
								// Counts above 1000 show "999+". For example "1500" shows "999+",
								// while "1000" is not above the limit and shows "1000".
								view.setText(Integer.parseInt(total)>1000?"999+":total);
							}else{
								view.setText("0");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * JSONObject.getInt throws if the response has no "count" key or the count is not a number.
	 * The throw then reaches the catch in getComment.
	 */
	public String getCommentCount() throws Exception {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action","commentcount"));
		param.add(new BasicNameValuePair("id", mCurrentItem.nid));
		String strs = MySSLSocketFactory.getinfo(Urls.app_api, param);
		JSONObject json= new JSONObject(strs);
		return String.valueOf(json.getInt("count"));
	}
	/**
	 * sqlEscapeString quotes the value and doubles inner quotes. For example, O'Neil becomes
	 * n_mark='O''Neil'. A null mark becomes the text 'null' through String.valueOf. This builds
	 * where clauses for counts calls, which take one where string. The delete and select calls
	 * instead bind n_mark through "n_mark=?".
	 */
	private static String markWhere(String mark) {
		return "n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(mark));
	}
	@Override
	public void things(View view) {
		switch (view.getId()){
		case R.id.title_back://返回
			finish();
			break;
		case R.id.title_comment:
			Intent intent = new Intent();
			intent.putExtra("id", mCurrentItem.nid);
			intent.setAction(getResources().getString(com.ellavel.wb.R.string.activity_article_comment_list));
			startActivity(intent);
			break;
		case R.id.title_fav:
			// Toggles the favourite. An existing listitemfa row is deleted, otherwise the item is
			// inserted with show_type "0". Then the tapped view's drawable is switched to match.
			if(DBHelper.getDBHelper().counts("listitemfa", markWhere(mCurrentItem.n_mark))>0){
				DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[]{mCurrentItem.n_mark});
				Utils.showToast("已取消收藏");
				view.setBackgroundResource(R.drawable.fav_btn);

			}else{
				try {
					mCurrentItem.show_type = "0";
					DBHelper.getDBHelper().insertObject(mCurrentItem, "listitemfa");
					Utils.showToast("收藏成功");
					view.setBackgroundResource(R.drawable.faved_btn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.title_date:
			// The stored mode is flipped first, and then the current page's WebView background and
			// its dayMode script are changed to the new mode.
			WebView wv=(WebView)mViewPager.findViewWithTag(position+"_wb");
			if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))){
				PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "day");
				article_day.setBackgroundResource(R.drawable.article_night_btn);
				wv.setBackgroundColor(getResources().getColor(android.R.color.white));
				System.out.println("变白");
				wv.loadUrl("javascript:dayMode('day')");
			}else{
				wv.setBackgroundColor(getResources().getColor(android.R.color.black));
				wv.loadUrl("javascript:dayMode('night')");
				System.out.println("变嘿");
				PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "night");
				article_day.setBackgroundResource(R.drawable.article_day_btn);
			}
			break;
		case R.id.title_share:
			if(Utils.isNetworkAvailable(this)){

				DBHelper db = DBHelper.getDBHelper();
				// When no readitem row exists, shorturl and picurl keep whatever values they
				// already hold.
				if(db.counts("readitem", markWhere(mCurrentItem.n_mark))>0){//分享前先查询该条数据是否已经获取到图片和短地址
					shorturl = db.select("readitem", "shorturl", "n_mark=?", new String[]{mCurrentItem.n_mark});
					picurl = db.select("readitem", "share_image", "n_mark=?", new String[]{mCurrentItem.n_mark});
				}
				new AlertDialog.Builder(this).setTitle("分享方式").setItems(getResources().getStringArray(com.ellavel.wb.R.array.article_list_name), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the shown label array, and the same index is read from
						// article_wb_list_name_sa, so both arrays must list the targets in the
						// same order.
						String sname = getResources().getStringArray(com.ellavel.wb.R.array.article_wb_list_name_sa)[which];
						// Targets starting with "wx" need the app behind api. If it is missing, an
						// install prompt opens and the share stops. "wx" exactly sets weixin_type
						// 0. Any other wx target sets 1 and also needs a support API at or above
						// PicInfoActivity.TIMELINE_SUPPORTED_VERSION.
						if(sname.startsWith("wx")){
							if(!api.isWXAppInstalled()){
								new AlertDialog.Builder(AnimArticleActivity.this).setTitle("提示").setMessage("尚未安装“微信”，无法使用此功能").setPositiveButton("现在安装", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										try {
											Uri uri = Uri.parse("market://search?q=腾讯微信");
											Intent it = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(it);
										} catch (Exception e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();

								return ;
							}
							if(sname.equals("wx")){
								weixin_type=0;
							}else{
								weixin_type=1;
								if(api.getWXAppSupportAPI() < PicInfoActivity.TIMELINE_SUPPORTED_VERSION){
									Utils.showToast("微信版本过低，暂时不支持分享到朋友圈");
									return;
								}
							}
							// An empty short URL triggers an asynchronous short-id request that
							// reports to wxHandler. Any other value, null included, goes straight
							// to sendToWeixin.
							if("".equals(shorturl)){
								try {
									WeiboShareDao.weibo_get_shortid(mCurrentItem.nid,wxHandler);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								sendToWeixin();
							}
							return;
						}
						if("yj".equals(sname)){
							shareEmail(shorturl,picurl,mCurrentItem.title);
						}else{
							Intent i = new Intent();
							i.setAction(getResources().getString(com.ellavel.wb.R.string.activity_share));
							i.putExtra("sname",sname);
							// Null URLs are passed on as empty strings, so the share screen always
							// gets a String extra.
							i.putExtra("shorturl",shorturl==null?"":shorturl);
							i.putExtra("aid", mCurrentItem.nid);
							i.putExtra("title",mCurrentItem.title);
							i.putExtra("picurl",picurl==null?"":picurl);
							i.putExtra("comment",mCurrentItem.des);
							startActivity(i);
						}
					}
				}).setNegativeButton("取消", null).show();
			}else{
				Utils.showToast(com.ellavel.dao.R.string.network_error);
			}
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {

		Message msg = new Message();
		msg.what = 1;
		this.position = position;
		mCurrentItem = items.get(position);
		getComment();
		DBHelper db = DBHelper.getDBHelper();
		// Only an existing readitem row is marked read; no row is created for an unseen article.
		if(db.counts("readitem", markWhere(mCurrentItem.n_mark))>0){
			DNDataSource.updateRead("readitem", mCurrentItem.n_mark, "read", "true");
		}
		WebView wv=((WebView) mViewPager.findViewWithTag(position+"_wb"));
		// This reapplies the stored mode to the newly selected page's WebView and writes the same
		// mode back.
		if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))) {
			wv.setBackgroundColor(getResources().getColor(android.R.color.black));
			wv.loadUrl("javascript:dayMode('night')");
			PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "night");
		}else{
			PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "day");
			wv.setBackgroundColor(getResources().getColor(android.R.color.white));
			wv.loadUrl("javascript:dayMode('day')");
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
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
	public void onLeftOption(boolean left) {
	}

	@Override
	public void onRightOption(boolean right) {
	}

	@Override
	public void onInitData(Listitem item) {
		mCurrentItem = item;
		if(DBHelper.getDBHelper().counts("listitemfa", markWhere(mCurrentItem.n_mark))>0){
			fav_btn.setBackgroundResource(R.drawable.faved_btn);
		}else{
			fav_btn.setBackgroundResource(R.drawable.fav_btn);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onThings(int things) {
	}

	/**
	 * Creates a new YcArticleFragment for each position on demand, holding the pager and this
	 * activity, and frees pages as the pager drops them.
	 */
	public class ArticlePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;

		public ArticlePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			return YcArticleFragment.newInstance(position, mViewPager, AnimArticleActivity.this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires every page to be an AraticleFragment. cancelWork runs before the
			// fragment is removed, and any exception from the superclass removal is printed and
			// swallowed.
			AraticleFragment fragment = (AraticleFragment) object;
			fragment.cancelWork();
			try {
				super.destroyItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setCheckedId(int id) {
		switch (id) {
		case 0://评论
			Intent intent = new Intent();
			// Unlike the title-bar comment tap, this passes the last fetched count along with the
			// article id.
			intent.putExtra("count", total);
			intent.putExtra("id", mCurrentItem.nid);
			intent.setAction(getResources().getString(com.ellavel.wb.R.string.activity_article_comment_list));
			startActivity(intent);
			break;

		case 1://分享
			if(Utils.isNetworkAvailable(this)){

			DBHelper db = DBHelper.getDBHelper();
			if(db.counts("readitem", markWhere(mCurrentItem.n_mark))>0){//分享前先查询该条数据是否已经获取到图片和短地址
				shorturl = db.select("readitem", "shorturl", "n_mark=?", new String[]{mCurrentItem.n_mark});
				picurl = db.select("readitem", "share_image", "n_mark=?", new String[]{mCurrentItem.n_mark});
			}
			new AlertDialog.Builder(this).setTitle("分享方式").setItems(getResources().getStringArray(com.ellavel.wb.R.array.article_list_name), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String sname = getResources().getStringArray(com.ellavel.wb.R.array.article_wb_list_name_sa)[which];
					if(sname.startsWith("wx")){
						if(!api.isWXAppInstalled()){
							new AlertDialog.Builder(AnimArticleActivity.this).setTitle("提示").setMessage("尚未安装“微信”，无法使用此功能").setPositiveButton("现在安装", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									try {
										Uri uri = Uri.parse("market://search?q=腾讯微信");
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();

							return ;
						}
						if(sname.equals("wx")){
							weixin_type=0;
						}else{
							weixin_type=1;
							if(api.getWXAppSupportAPI() < PicInfoActivity.TIMELINE_SUPPORTED_VERSION){
								Utils.showToast("微信版本过低，暂时不支持分享到朋友圈");
								return;
							}
						}
						if("".equals(shorturl)){
							try {
								WeiboShareDao.weibo_get_shortid(mCurrentItem.nid,wxHandler);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							sendToWeixin();
						}
						return;
					}
					if("yj".equals(sname)){
						shareEmail(shorturl,picurl,mCurrentItem.title);
					}else{
						Intent i = new Intent();
						i.setAction(getResources().getString(com.ellavel.wb.R.string.activity_share));
						i.putExtra("sname",sname);
						i.putExtra("shorturl",shorturl==null?"":shorturl);
						i.putExtra("aid", mCurrentItem.nid);
						i.putExtra("title",mCurrentItem.title);
						i.putExtra("picurl",picurl==null?"":picurl);
						i.putExtra("comment",mCurrentItem.des);
						startActivity(i);
					}
				}
			}).setNegativeButton("取消", null).show();
			}else{
				Utils.showToast(com.ellavel.dao.R.string.network_error);
			}
			break;
		case 2://收藏
			if(DBHelper.getDBHelper().counts("listitemfa", markWhere(mCurrentItem.n_mark))>0){
				DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[]{mCurrentItem.n_mark});
				Utils.showToast("已取消收藏");
			}else{
				try {
					// Unlike the title-bar favourite, this stores the Intent's type as show_type.
					mCurrentItem.show_type = type;
					DBHelper.getDBHelper().insertObject(mCurrentItem, "listitemfa");
					Utils.showToast("收藏成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Called after either branch so the button drawables follow the new favourite state.
			pathButton.setImages();
			break;
		}
	}
	/**
	 * Assigned in initFragment and used again by the favourite branch of setCheckedId.
	 */
	private PathButton pathButton;
}
