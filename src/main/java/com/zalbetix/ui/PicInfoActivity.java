/*
 * Shows a swipeable gallery of the image URLs passed in the intent, one PicDetailFragment per
 * page, with a title and description panel, a favourite toggle, saving to a file and WeChat
 * sharing. onCreate sets up the shared image loader and the WeChat API, findView binds the views
 * to the intent's item, and the 1001 message it posts makes mHandler call update, which builds the
 * pager. Page changes reach changeIndex, which keeps currents and mCurrentItem in step with the
 * shown page. The static pics list, filled by initData from the local cache or the server, is what
 * changeIndex, sendToWeixin and wxHandler index with currents. Background threads report back
 * through codes posted to mHandler and wxHandler, both created on the main thread, so view changes
 * happen there.
 */
package com.zalbetix.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbetix.pic.PicDetailFragment;
import com.ellavel.apptime.SetApptime;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.R;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.ImageCache;
import com.ellavel.loadimage.ImageFetcher;
import com.ellavel.loadimage.ImageResizer;
import com.ellavel.loadimage.Utils;
import com.ellavel.zoom.GestureImageView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.utils.FileUtils;
import com.utils.PerfHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情activity
 */
public class PicInfoActivity extends FragmentActivity implements GestureImageView.OnPageChangeCallback {

	private static final String EXTRA_IMAGE = "extra_image";
	private ImageDetailViewPager mViewPager;
	/**
	 * Static, so only the first onCreate builds it and every later instance of this activity
	 * reuses it; it is given the longest screen side, so one value fits either orientation.
	 */
	public static ImageResizer mImageWorker;
	private static final String IMAGE_CACHE_DIR = "bigimages";
	private View loading;
	private DBHelper db;
	private ImagePagerAdapter mAdapter;
	private Vibrator vibrator;
	private TextView des_index;
	/**
	 * Starts as the intent's "item" and is replaced by the matching pics entry in changeIndex; the
	 * favourite state, the share text and the file name in message 99 all read it.
	 */
	private Listitem mCurrentItem;
	private TextView des_content;
	private View load = null;
	private View top = null;
	/**
	 * Index of the page shown, set only in changeIndex; download indexes imglist with it and
	 * sharing indexes pics with it.
	 */
	private int currents = 0;
	private ProgressBar processbar;
	private TextView des_date;
	private TextView des_title;
	private ImageView fav_btn;
	private TextView reload;
	private ImageView indicator;
	private View bottom_bar;

	private int position = 0;
	private int current_index = 0;
	private boolean isFullScreen = false;
	private Fragment m_list_frag_1 = null;
	private Fragment frag = null;
	private boolean hasBottonAnimation = true;
	private boolean hasTopAnimation = true;
	private List<Listitem> items;
	private SetApptime time;
	private Date start_time;
	/**
	 * Static and shared across instances; it stays null until initData gets a non-empty list, so
	 * reads of it must cope with null.
	 */
	public static List<Listitem> pics = null;

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes: 99 saves a bitmap, 1001 hides the loader and builds the pager, 1002 only
			// hides the loader, 1004 reports a network error, 1007 hides the loader and reports
			// empty data.
			switch (msg.what) {
			case 99:
				if (msg.obj != null) {
					FileUtils.writeToFile((Bitmap) msg.obj,
							mCurrentItem.icon);// 保存成文件
				} else {
					Utils.showToast("下载失败");
				}
				break;
			case 1001:
				loading.setVisibility(View.GONE);
				update();
				break;
			case 1002:
				loading.setVisibility(View.GONE);
				break;
			case 1004:
				Utils.showToast(R.string.network_error);
				break;
			case 1007:// 服务器返回有 数据为空的情况
				loading.setVisibility(View.GONE);
				Utils.showToast(com.ellavel.wb.R.string.no_data);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Image URLs from the "img_list" extra, read in update; each is both a page source and the
	 * cache key used by the download button.
	 */
	String[] imglist;
	/**
	 * Screen width split by the number of images, e.g. 720 px over 6 images gives 120 px per slot;
	 * the indicator moves in steps of this size.
	 */
	int length;
	String total = "0";
	public IWXAPI api;
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static final int WEIXIN_ONE = 0;
	public static final int WEIXIN_QUAN = 1;
	/**
	 * WEIXIN_QUAN sends to the timeline, and any other value sends to a single chat; wxHandler
	 * reads it at send time.
	 */
	public int weixin_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(com.daldato.citylife.zgjkyl.R.layout.activity_pic);
		db = DBHelper.getDBHelper();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (mImageWorker == null) {
			final int height = getResources().getDisplayMetrics().heightPixels;
			final int width = getResources().getDisplayMetrics().widthPixels;
			final int longest = height > width ? height : width;

			mImageWorker = new ImageFetcher(this, longest);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					IMAGE_CACHE_DIR);
			mImageWorker.setImageCache(ImageCache.findOrCreateCache(this,
					cacheParams));
			mImageWorker.setImageFadeIn(false);
		}
		String appId = getResources().getString(com.ellavel.wb.R.string.wx_app_id);
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.registerApp(appId);
		findView();
		// Posting 1001 instead of calling update directly runs the pager setup from the main queue
		// after onCreate has returned.
		mHandler.sendEmptyMessage(1001);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Waits 300 ms so the new configuration is laid out before the pages are rebuilt.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
		}, 300);
	}

	public void findView() {
		Intent intent = getIntent();
		bottom_bar = findViewById(com.daldato.citylife.zgjkyl.R.id.content_view);
		position = intent.getIntExtra("position", 0);
		mCurrentItem = (Listitem) getIntent().getSerializableExtra("item");

		mViewPager = (ImageDetailViewPager) findViewById(com.daldato.citylife.zgjkyl.R.id.view_pager);
		loading = findViewById(com.daldato.citylife.zgjkyl.R.id.loading);
		des_title = (TextView) findViewById(com.daldato.citylife.zgjkyl.R.id.draw_title);
		des_title.setText(mCurrentItem.title);
		des_index = (TextView) findViewById(com.daldato.citylife.zgjkyl.R.id.draw_title_index);
		des_content = (TextView) findViewById(com.daldato.citylife.zgjkyl.R.id.draw_content);
		des_content.setText(mCurrentItem.des);
		des_date = (TextView) findViewById(com.daldato.citylife.zgjkyl.R.id.draw_date);
		// Same view id as loading, so both fields refer to one overlay.
		load = findViewById(com.daldato.citylife.zgjkyl.R.id.loading);
		top = findViewById(com.ellavel.wb.R.id.title);
		initloadprocess();

		fav_btn = (ImageView) findViewById(com.daldato.citylife.zgjkyl.R.id.title_fav);
		// A row in listitemfa with this n_mark means the item is saved; fav_btn_n is shown when it
		// is saved and faved_btn_n when it is not, the same mapping that things uses.
		if (db.getDBHelper().counts("listitemfa",
				markClause(mCurrentItem.n_mark)) > 0) {
			fav_btn.setImageResource(com.daldato.citylife.zgjkyl.R.drawable.fav_btn_n);
		} else {
			fav_btn.setImageResource(com.daldato.citylife.zgjkyl.R.drawable.faved_btn_n);
		}
	}

	private static String markClause(String mark) {
		// sqlEscapeString wraps the value in single quotes and doubles inner ones, e.g. ab'c gives
		// n_mark='ab''c'; a null mark becomes the quoted text null.
		return "n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(mark));
	}

	public void initloadprocess() {
		processbar = (ProgressBar) findViewById(com.ellavel.wb.R.id.processbar);
		// Consumes every touch on the loading overlay, so the pager beneath gets none while it
		// shows.
		load.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public void things(View view) {
		// Click handler that dispatches on the clicked view's id.
		switch (view.getId()) {

		case com.daldato.citylife.zgjkyl.R.id.title_back:
			// The null event is never read, because the KEYCODE_BACK branch finishes before
			// reaching it.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case com.daldato.citylife.zgjkyl.R.id.title_fav:
			// The lookup uses the escaped clause and the delete uses a bound argument; both match
			// on n_mark alone.
			if (db.getDBHelper().counts("listitemfa",
					markClause(mCurrentItem.n_mark)) > 0) {
				db.getDBHelper().delete("listitemfa", "n_mark=?",
						new String[] { mCurrentItem.n_mark });
				Utils.showToast("已取消收藏");
				fav_btn.setImageResource(com.daldato.citylife.zgjkyl.R.drawable.faved_btn_n);

			} else {
				try {
					// The item is tagged before insert so the stored row carries the tag; if
					// insert throws, the icon and toast stay unchanged.
					mCurrentItem.show_type = "xiangqing";
					db.getDBHelper().insertObject(mCurrentItem, "listitemfa");
					fav_btn.setImageResource(com.daldato.citylife.zgjkyl.R.drawable.fav_btn_n);
					Utils.showToast("收藏成功");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;
		case com.daldato.citylife.zgjkyl.R.id.title_share:

			// This branch only checks the network; nothing is sent from here.
			if (!Utils.isNetworkAvailable(this)) {
				Utils.showToast(R.string.network_error);
			}
			break;
		case com.daldato.citylife.zgjkyl.R.id.title_download:
			if (mCurrentItem != null) {
				Bitmap bt = null;
				// Reads from the memory cache, then the disk cache, with no network fetch, so a
				// page not yet loaded gives the draw_load_toast message; the write runs on this
				// thread while the dialog is shown.
				bt = mImageWorker.mImageCache
						.getBitmapFromMemCache(imglist[currents]);// 从内存中读取
				if (bt == null) {
					bt = mImageWorker.getImageCache().getBitmapFromDiskCache(
							imglist[currents]); // 从文件中读取
				}

				if (bt == null) {
					Utils.showToast(com.ellavel.wb.R.string.draw_load_toast);
				} else {
					Utils.showProcessDialog(this, com.ellavel.wb.R.string.draw_load_down);
					FileUtils.writeToFile(bt,
							imglist[currents]);// 保存成文件
					Utils.dismissProcessDialog();
				}
			}
			break;

		default:
			break;
		}
	}

	public void update() {
		int width = PerfHelper.getIntData(PerfHelper.P_PHONE_W);// 手机屏幕宽
		System.out.println("DIANSJ:" + mCurrentItem.list_type);
		imglist = getIntent().getStringArrayExtra("img_list");
		// Integer division drops the remainder, e.g. 720 / 7 gives 102.
		length = width / imglist.length;
		// The adapter's page count is fixed to the array length when it is built.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imglist);
		mViewPager
				.setOnViewListener(new ImageDetailViewPager.OnViewListener() {
					@Override
					public void onSingleTapConfirmed() {
						hidetitle();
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
					public void onDoubleTap() {
					}
				});
		mViewPager.setAdapter(mAdapter);
		int pagerWidth = (int) getResources().getDimension(
				com.ellavel.wb.R.dimen.image_detail_pager_margin);
		// getDimension returns pixels as a float, cut to an int here.
		mViewPager.setPageMargin(pagerWidth);
		// the page shown: 0, or the one restored after a rotation
		changeIndex(mViewPager.getCurrentItem());
	}

	public void initData() {
		// Fetches off the main thread: a list posts 1001, a null result or JSONException posts
		// 1007, and any other failure posts 1004; pics is written from this thread.
		new Thread() {
			@Override
			public void run() {
				try {
					pics = getDataFromNet(mCurrentItem.nid,
							mCurrentItem.n_mark);
					if (pics != null) {// 如果存在数据
						mHandler.sendEmptyMessage(1001);// 通知界面更新数据
					} else {
						mHandler.sendEmptyMessage(1007);
					}
				} catch (Exception e) {
					if (e instanceof JSONException) {// 如果是服务器的数据异常
						mHandler.sendEmptyMessage(1007);
					} else {// 如果网络有问题
						mHandler.sendEmptyMessage(1004);
					}
					e.printStackTrace();
				}
			};
		}.start();
	}

	private List getDataFromNet(String id, String n_mark) throws Exception {
		String json = DNDataSource.list_FromDB(id + "_" + n_mark, 0, 1000,
				n_mark);
		// Taken before either path, so SetApptime measures from here and records "cache" or "net"
		// as the source.
		start_time = new Date();
		if (json != null && !"".equals(json) && !"null".equals(json)) {
			Data data = parseJson(json, id);
			time = new SetApptime(start_time, "article", id, "cache");
			return data.list;
		} else {
			String url = Urls.draw_content_url;
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("gid", id));
			json = MySSLSocketFactory.getinfo(url, param);
			if (json != null && !"".equals(json) && !"null".equals(json)) {
				// Apostrophes become ‘ before the reply is parsed and stored.
				json = json.replaceAll("'", "‘");
				time = new SetApptime(start_time, "article", id, "net");
				Data data = parseJson(json, id);
				if (data != null && data.list != null && data.list.size() > 0) {
					// Stored only when parsing gives at least one item, so an empty reply is
					// requested again next time.
					db.insert(id + "_" + n_mark + "0", json, id + "_" + n_mark);
				}
				return data == null ? null : data.list;
			}
			return null;
		}
	}

	public Data parseJson(String js, String type) throws Exception {
		Data data = new Data();
		// A reply that is not a JSON array throws JSONException, which initData turns into code
		// 1007.
		JSONArray json = new JSONArray(js);
		Listitem item = null;
		List<Listitem> items = new ArrayList<Listitem>();
		int count = json.length();
		JSONObject obj = null;
		for (int i = 0; i < count; i++) {
			item = new Listitem();
			obj = json.getJSONObject(i);

			item.sa = type;
			// icon is required: a missing key throws and aborts the whole parse, while the fields
			// below are optional.
			item.icon = obj.getString("icon");
			// One try covers all optional fields, so a failure in one skips the rest for that
			// item, but the item is still added.
			try {
				if (obj.has("id"))
					item.nid = obj.getString("id");
				else
					item.nid = type;
				if (obj.has("title"))
					item.title = obj.getString("title").replaceAll("'", "‘");
				if (obj.has("des"))
					item.des = obj.getString("des").replaceAll("'", "‘");
				if (obj.has("adddate"))
					item.u_date = obj.getString("adddate");
				if (obj.has("author"))
					item.author = obj.getString("author").replaceAll("'", "‘");
			} catch (Exception e) {
			}
			item.getMark();
			items.add(item);
		}
		// An empty array gives null instead of a Data with an empty list.
		if (items.size() > 0) {
			data.list = items;
		} else {
			data = null;
		}
		return data;
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private final int mSize;
		private final String[] imgslist;

		public ImagePagerAdapter(FragmentManager fm, String[] imglist) {
			super(fm);
			mSize = imglist.length;
			this.imgslist = imglist;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its URL, the pager and this activity, which implements the
			// page-change callback.
			return PicDetailFragment.newInstance(imgslist[position],
					mViewPager, PicInfoActivity.this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PicDetailFragment fragment = (PicDetailFragment) object;
			// Pending loads of the page are cancelled before the fragment is removed; an exception
			// from super is logged and swallowed.
			fragment.cancelWork();
			try {
				super.destroyItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void changeIndex(int index) {
		try {
			// Before update runs, imglist is null and nothing changes.
			if (imglist != null) {
				des_index.setText((index + 1) + "/" + imglist.length);
				currents = index;
				mCurrentItem = pics.get(index);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向左滚动
	 */
	private void startLeftMove(int currents) {
		if (isFullScreen) {
			AnimationSet animSet = new AnimationSet(false);
			indicator.setVisibility(View.VISIBLE);
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setStartOffset(500);
			alpha.setDuration(400);
			animSet.addAnimation(alpha);
			// With length 120 and currents 2 it slides from 240 to 120 px between 100 and 600 ms,
			// while the fade runs from 500 to 900 ms, so the indicator fades at its new slot.
			Animation left_move = new TranslateAnimation(length * currents,
					length * (currents - 1), 0, 0);
			left_move.setStartOffset(100);
			left_move.setDuration(500);
			left_move.setFillAfter(true);
			animSet.addAnimation(left_move);
			animSet.setFillAfter(true);
			indicator.startAnimation(animSet);
		}
	}

	/**
	 * 向右滚动
	 */
	private void startRightMove(int currents) {
		if (isFullScreen) {
			AnimationSet animSet = new AnimationSet(false);
			indicator.setVisibility(View.VISIBLE);
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setStartOffset(500);
			alpha.setDuration(400);
			animSet.addAnimation(alpha);
			Animation right_move = new TranslateAnimation(length * currents,
					length * (currents + 1), 0, 0);
			right_move.setStartOffset(100);
			right_move.setDuration(500);
			right_move.setFillAfter(true);
			animSet.addAnimation(right_move);
			animSet.setFillAfter(true);
			indicator.startAnimation(animSet);
		}
	}

	public void hidetitle() {
		// Vibrates 30 ms on every toggle.
		vibrator.vibrate(30);
		if (bottom_bar.getVisibility() == View.GONE) {
			if (hasBottonAnimation) {
				// Slides in from one own height below to its place over 500 ms.
				Animation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 0f);
				anim.setDuration(500);
				bottom_bar.setAnimation(anim);
				bottom_bar.setVisibility(View.VISIBLE);
				des_index.setVisibility(View.VISIBLE);
			}
			// isFullScreen changes even when hasBottonAnimation is false; the indicator moves run
			// only while it is true.
			isFullScreen = false;
		} else {
			if (hasBottonAnimation) {
				bottom_bar.setVisibility(View.GONE);

				// Slides from its place down by one own height.
				Animation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1f);
				anim.setDuration(500);
				bottom_bar.setAnimation(anim);
				bottom_bar.setVisibility(View.GONE);
				des_index.setVisibility(View.GONE);
			}
			isFullScreen = true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Blocks until the server replies; a reply that is not an object or has no count key throws
	 * JSONException.
	 */
	public String getCommentCount() throws Exception {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "commentcount"));
		param.add(new BasicNameValuePair("id", mCurrentItem.nid));
		String strs = MySSLSocketFactory.getinfo(Urls.app_api, param);
		JSONObject obj = new JSONObject(strs);
		return obj.getString("count");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 按返回键，直接返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the activity, with no other handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void sendToWeixin() {
		new Thread() {
			String url = "";
			Bitmap bm = null;

			public void run() {
				// A URL is built only for non-empty, relative icon paths; an http icon or an empty
				// one leaves url empty, and the launcher icon becomes the thumbnail.
				if (pics.get(currents).icon != null
						&& !"".equals(pics.get(currents).icon)
						&& !"null".equals(pics.get(currents).icon)
						&& !pics.get(currents).icon.startsWith("http"))
					url = Urls.main + pics.get(currents).icon;
				if (!"".equals(url)) {
					String imagename = FileUtils.converPathToName(url);
					// A local copy under sdPath image/ is tried before downloading.
					if (FileUtils.isFileExist("image/" + imagename)) {// 判断文件是否存在
						try {
							bm = BitmapFactory.decodeFile(FileUtils.sdPath
									+ "image/" + imagename);// 读取sd卡图片
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {
						try {
							URL imageurl = new URL(url); // 获得bitmapurl
							InputStream in = imageurl.openStream();
							Drawable drawable;
							try {
								drawable = Drawable.createFromStream(in, "image.png");// 可以根据需要指定path
							} finally {
								in.close();
							}
							if (drawable != null) {
								// The cast expects a BitmapDrawable; another type throws and falls
								// to the generic catch, leaving bm null.
								bm = ((BitmapDrawable) drawable).getBitmap();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// If bm is still null, compress throws, the catch keeps bm null, and the
						// message goes out without a thumbnail.
						bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] bytes = baos.toByteArray();
						// Integer division comes before the conversion, so 33791 bytes gives 32
						// and no scaling.
						double mid = bytes.length / 1024;
						if (mid > 32) {
							// Each side is divided by the square root so the area shrinks by mid /
							// 32, e.g. 128 KB gives scale 4, and 800x600 becomes 400x300.
							double scale = mid / 32;
							bm = zoomImage(bm, bm.getWidth() / Math.sqrt(scale), bm
									.getHeight()
									/ Math.sqrt(scale));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					bm = BitmapFactory.decodeResource(getResources(),
							com.ellavel.wb.R.drawable.ic_launcher);
				}
			
				Message msg = new Message();
				msg.what = 1001;
				msg.obj = bm;
				// Here 1001 means send to WeChat, unlike 1001 on mHandler.
				wxHandler.sendMessage(msg);
			};
		}.start();
	}

	public Handler wxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1001) {
				WXWebpageObject webpage = new WXWebpageObject();
				// The page URL is the icon string as stored, trimmed, not the Urls.main form built
				// for the thumbnail.
				String url = pics.get(currents).icon;
				webpage.webpageUrl = url.trim();
				WXMediaMessage msgs = new WXMediaMessage(webpage);
				msgs.title = mCurrentItem.title;
				msgs.description = mCurrentItem.des;
				if (msg.obj != null)
					msgs.setThumbImage((Bitmap) msg.obj);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("image");
				req.message = msgs;
				req.scene = weixin_type == WEIXIN_QUAN ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} else if (msg.what == 10014) {
				// 10014 runs the whole thumbnail load again.
				sendToWeixin();
			} else if (msg.what == 10002) {
				Utils.showToast("资源获取失败！");
			}
		}
	};

	private String buildTransaction(final String type) {
		// E.g. "image" followed by the current milliseconds, so each request gets a distinct
		// transaction id.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Filtering smooths the scaled result, which takes the new size from the matrix.
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
	}
}
