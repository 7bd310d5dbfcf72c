/*
 * Shows the pictures of one gallery item in a swipeable pager with a sliding title bar,
 * favouriting and sharing. onCreate sets up a static image fetcher shared with PicDetailFragment,
 * a reading timer and a WeChat API, and then findView starts initData. A background thread loads
 * the picture list from the local database or the network into the static pics list and posts the
 * outcome to mHandler, whose 1001 case builds the pager adapter. Sharing to WeChat may first fetch
 * a short link, whose result returns through wxHandler before the message is sent.
 */
package com.zalbetix.pic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.apptime.SetApptime;
import com.ellavel.baseui.BasePicInfoActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.MySSLSocketFactory;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.ImageCache;
import com.ellavel.loadimage.ImageFetcher;
import com.ellavel.loadimage.ImageResizer;
import com.ellavel.loadimage.Utils;
import com.ellavel.zoom.GestureImageView;
import com.daldato.citylife.zgjkyl.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sina_weibo.WeiboShareDao;

/**
 * Gets page-change callbacks from each GestureImageView so that current_image follows the visible
 * page.
 */
public class CopyOfPicInfoActivity extends BasePicInfoActivity implements
		GestureImageView.OnPageChangeCallback {

	/**
	 * Cache directory name passed to ImageCache for the full-size images.
	 */
	private static final String IMAGE_CACHE_DIR = "bigimages";
	/**
	 * The item of the page on screen, set by changeIndex; while null the WeChat share only shows a
	 * wait message.
	 */
	private Listitem current_image = null;

	/**
	 * Static, so it is built by the first instance only and reused later; PicDetailFragment reads
	 * it to load each page.
	 */
	public static ImageResizer mImageWorker;
	public ImageDetailViewPager mViewPager;
	public ImagePagerAdapter mAdapter;
	public TextView currenttitle;
	public TextView current_des; 
	public ImageView exnd_btn;
	public View drawdes;
	public SetApptime time;
	public Date start_time;
	public Listitem mCurrentItem;
	public View title;
	public TextView fav_btn;
	/**
	 * Empty means no short link is known yet, which makes the WeChat share request one first.
	 */
	public String shorturl = "";
	public String picurl;
	/**
	 * Static list filled by the loader thread; update, changeIndex and the adapter all index into
	 * it.
	 */
	public static List<Listitem> pics = null;
	public Data mdata;

	public IWXAPI api; // IWXAPI 是第三方app和微信通信的openapi接口

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);

		mCurrentItem = (Listitem) getIntent().getSerializableExtra("item");
		int longSide = 0;
		if (mImageWorker == null) {
			// The larger of the two display sides wins, e.g. 720 x 1280 gives 1280.
			int height = getResources().getDisplayMetrics().heightPixels;
			int width = getResources().getDisplayMetrics().widthPixels;
			if (height > width) {
				longSide = height;
			} else {
				longSide = width;
			}
			// The long side is passed so that one size limit fits both orientations.
			mImageWorker = new ImageFetcher(this, longSide); 
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);

			mImageWorker.setImageCache(ImageCache.findOrCreateCache(this,
					cacheParams));
			mImageWorker.setImageFadeIn(false);

		}
		String wx_app_id = getResources().getString(
				com.ellavel.wb.R.string.wx_app_id);
		api = WXAPIFactory.createWXAPI(this, wx_app_id, false);
		// Registers the app id with WeChat before any sendReq call.
		api.registerApp(wx_app_id);
		findView();
	}

	public void findView() {
		mViewPager = (ImageDetailViewPager) findViewById(R.id.view_pager);
		title = findViewById(com.ellavel.wb.R.id.title);
		drawdes = findViewById(R.id.content_view);
		// The timer start is set here and reset later in getDataFromNet, which also replaces time
		// with one that records the real source.
		start_time = new Date();
		if (Utils.isNetworkAvailable(this)) {
			// The source tag is "net" or "cache" from current connectivity; the nid of the intent
			// item is required here, so a missing "item" extra fails at this point.
			time = new SetApptime(start_time, "article", mCurrentItem.nid, "net");
		} else {
			
			time = new SetApptime(start_time, "article", mCurrentItem.nid,
					"cache");
		}
		mViewPager.setOnViewListener(new ImageDetailViewPager.OnViewListener() {
			@Override
			public void onSingleTapConfirmed() {
				hidetitle(); 
			}
			@Override
			public void onRightOption(boolean result) {
			}
			@Override
			public void onLongPress() {
			}
			@Override
			public void onLeftOption(boolean result) {
			}
			@Override
			public void onDoubleTap() {
			}
		});
		setDrawdesLayoutParam();
		initData();
	} 
	/**
	 * Toggles the title bar. When hidden, it slides down from one own height above over 500 ms and
	 * shows drawdes only once the animation ends. When visible, drawdes hides at once and the
	 * title slides up.
	 */
	public void hidetitle() {
		if (title.getVisibility() == View.GONE) {
			Animation slideAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0);
			slideAnimation.setDuration(500);
			title.setAnimation(slideAnimation);
			title.setVisibility(View.VISIBLE);
			slideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					drawdes.setVisibility(View.VISIBLE);
				}
			});
		} else {
			drawdes.setVisibility(View.GONE);
			Animation slideAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);

			slideAnimation.setDuration(500);
			title.setAnimation(slideAnimation);
			title.setVisibility(View.GONE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Each pause and destroy reports the span since start_time, with "1" on pause and "0" on
		// destroy.
		if (time != null) {
			time.up_end_time(start_time, new Date(), mCurrentItem.nid, "1");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.up_end_time(start_time, new Date(), mCurrentItem.nid, "0");
		}
	}

	public void setDrawdesLayoutParam() {
		 
	}


	@Override
	public void things(View v) {
		// Click handler for the title buttons: back, favourite toggle and share.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_fav:
			// A row in listitemfa with this n_mark means the item is already a favourite, so a
			// click removes it; otherwise the item is stored with show_type "1".
			if (DBHelper.getDBHelper().counts("listitemfa",
					"n_mark=" + sqlLiteral(mCurrentItem.n_mark)) > 0) {
				DBHelper.getDBHelper().delete("listitemfa", "n_mark=?",
						new String[] { mCurrentItem.n_mark });
				Utils.showToast("已取消收藏");
			} else {
				try {
					mCurrentItem.show_type = "1";
					DBHelper.getDBHelper().insertObject(mCurrentItem,
							"listitemfa");
					Utils.showToast("收藏成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.title_share:
			if (!Utils.isNetworkAvailable(this)) {
				Utils.showToast(com.ellavel.dao.R.string.network_error);
				break;
			}
			// 提取已保存的短网址和分享图片
			DBHelper dbhelper = DBHelper.getDBHelper();
			// Reuses the short link and share picture saved on the read record, if one exists.
			if (dbhelper.counts("readitem",
					"n_mark=" + sqlLiteral(mCurrentItem.n_mark)) > 0) {
				shorturl = dbhelper.select("readitem", "shorturl", "n_mark=?",
						new String[] { mCurrentItem.n_mark });
				picurl = dbhelper.select("readitem", "share_image", "n_mark=?",
						new String[] { mCurrentItem.n_mark });
			}

			new AlertDialog.Builder(this)
					.setTitle("分享方式")
					.setItems(
							getResources().getStringArray(
									com.ellavel.wb.R.array.article_list_name),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The shown names and the codes come from two arrays read at
									// the same index, so both arrays must list the targets in the
									// same order.
									final String sname = getResources()
											.getStringArray(
													com.ellavel.wb.R.array.
													article_wb_list_name_sa)[which];
									if (sname.equals("wx")) {

										if (!api.isWXAppInstalled()) {
											Utils.showToast("尚未安装“微信”，无法使用此功能。");
										} else {
											if ("".equals(shorturl)) {
												try {
													// No short link yet: it is requested with wxHandler,
													// whose 10014 case stores it and then sends.
													WeiboShareDao
															.weibo_get_shortid(
																	mCurrentItem.nid,
																	wxHandler);
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												if (current_image == null) {
													Utils.showToast("正在加载数据、请稍后");
												} else {
													sendToWeixin(current_image.icon);
												}
											}
										}
									} else if ("yj".equals(sname)) {
										shareEmail(shorturl, picurl,
												mCurrentItem.title);
									} else {
										Intent share = new Intent();
										share.setAction(getResources()
												.getString(
														com.ellavel.wb.R.string.
														activity_share));
										share.putExtra("sname", sname);
										share.putExtra("shorturl", shorturl==null?"":shorturl);
										share.putExtra("aid", mCurrentItem.nid);
										share.putExtra("title",
												mCurrentItem.title);
										share.putExtra("picurl", picurl==null?"":current_image.icon);
										share.putExtra("comment",
												mCurrentItem.des);
										share.putExtra("ispic", "1");
										startActivity(share);
									}
								}
							}).setNegativeButton("取消", null).show();

			break;
		}
	}

	/**
	 * Created on the main thread, so messages from the loader thread are handled there: 1001
	 * builds the pager, 1004 is a network failure and 1007 is empty or unparsable data, each shown
	 * with a fallback text when msg.obj is null.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				update();
				break;
			case 1004:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString());
				} else {
					Utils.showToast("网络连接异常");
				}
				break;
			case 1007:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString());
				} else {
					Utils.showToast("无列表数据返回");
				}
				break;
			default:
				break;
			}
		}
	};

	// 微信分享 handler
	public Handler wxHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1001) { // 分享返回的信息

				// 初始化一个WXWebpageObject对象
				WXWebpageObject webpage = new WXWebpageObject();
				// shorturl is kept as "  title link", as built below, so removing the title and
				// trimming leaves only the link.
				String str = shorturl.replace(mCurrentItem.title, " ");
				webpage.webpageUrl = str.trim();

				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage wxmsg = new WXMediaMessage(webpage);
				wxmsg.title = mCurrentItem.title;
				wxmsg.description = mCurrentItem.des;
				// The thumbnail is optional and comes as a Bitmap in msg.obj.
				if (msg.obj != null) {
					wxmsg.setThumbImage((Bitmap) msg.obj);
				}

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Gives a value such as "webpage" followed by the current milliseconds, so each
				// request gets its own tag.
				req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
				req.message = wxmsg;
				// 发送请求
				api.sendReq(req);
			} else if (msg.what == 10014) {
				if (current_image == null) {
					Utils.showToast("正在加载数据、请稍后");
				} else {
					// msg.obj holds the short link; it is saved with the title in front and
					// written back to the read record, so later shares can skip the request.
					shorturl = String.valueOf(msg.obj);
					shorturl = "  " + mCurrentItem.title + " " + shorturl;
					sendToWeixin(current_image.icon);
					if (DBHelper.getDBHelper().counts("readitem",
							"n_mark=" + sqlLiteral(mCurrentItem.n_mark)) > 0) {
						DNDataSource.updateRead("readitem", mCurrentItem.n_mark,
								"shorturl", shorturl);
					}
				}
			} else if (msg.what == 10002) {
				Utils.showToast("资源获取失败！");
			}
		};
	};

	/**
	 * Has to run on the main thread after pics is set; the adapter keeps the list size it had at
	 * this moment.
	 */
	public void update() {
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				pics.size());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setPageMargin((int) getResources().getDimension(
				com.ellavel.wb.R.dimen.image_detail_pager_margin));
		// the page shown: 0, or the one restored after a rotation
		changeIndex(mViewPager.getCurrentItem());
	}

	public void initData() {
		new Thread() {
			@Override
			public void run() {
				try {
					pics = getDataFromNet(mCurrentItem.nid, mCurrentItem.n_mark);
					if (pics != null) {
						mHandler.sendEmptyMessage(1001);
					} else {
						mHandler.sendEmptyMessage(1007);
					}
				} catch (Exception e) {
					// A JSONException counts as bad data (1007); every other error counts as a
					// network failure (1004).
					if (e instanceof JSONException) {
						mHandler.sendEmptyMessage(1007);
					} else {
						mHandler.sendEmptyMessage(1004);
					}
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取内容列表
	 * 
	 */
	@SuppressWarnings({ "resource", "rawtypes" })
	private List getDataFromNet(String nid, String n_mark) throws Exception {
		// The cache key joins nid and n_mark with an underscore, e.g. nid "12" and n_mark "a" give
		// "12_a".
		String json_str = DNDataSource.list_FromDB(nid + "_" + n_mark, 0, 1000,
				n_mark);
		start_time = new Date();
		String url = Urls.draw_content_url;
		String Result = null;
		if (json_str != null && !"".equals(json_str) && !"null".equals(json_str)) {
			Data data = parseJson(json_str, nid);
			time = new SetApptime(start_time, "article", nid, "cache");

			return data.list;
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", nid));
			Result = MySSLSocketFactory.getinfo(url, params);
			// An empty reply or the text "null" counts as no data.
			if (Result == null || "".equals(Result) || "null".equals(Result)) {
				return null;
			}
			// Apostrophes are replaced by ‘ before parsing and before the reply is stored in the
			// database.
			Result = Result.replaceAll("'", "‘");
			time = new SetApptime(start_time, "article", nid, "net");
			Data data = parseJson(Result, nid);
			if (data != null && data.list != null) {
				// Only a reply that parsed to at least one item is stored, under the key with "0"
				// appended, e.g. "12_a0".
				DBHelper.getDBHelper().insert(nid + "_" + n_mark + "0", Result, nid + "_" + n_mark);
			}
			return data == null ? null : data.list;
		}
	}

	/**
	 * 解析json
	 * 
	 * @param Result
	 *            json
	 * @param sa
	 *            列表项的sa，无id时也作为nid
	 * @return Data 实体
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Data parseJson(String Result, String sa) throws Exception {
		// Turns a JSON array into one Listitem per element. icon is required: if it is missing,
		// getString throws and the whole parse fails. The other fields are optional, and an error
		// among them leaves the rest of that item unset. An empty array gives null rather than an
		// empty Data.
		System.out.println("...........:"+Result);
		Data data = new Data();
		JSONArray jsonay = new JSONArray(Result);
		List<Listitem> al = new ArrayList<Listitem>();
		int count = jsonay.length();
		for (int i = 0; i < count; i++) { // 循环详细组件
			Listitem o = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			o.sa = sa;
			o.icon = obj.getString("icon");
			try {
				if (obj.has("id")) {
					o.nid = obj.getString("id");
				} else {
					// Without an id the item takes sa, the gallery's nid, as its own.
					o.nid = sa;
				}
				if (obj.has("title")) {
					o.title = obj.getString("title").replaceAll("'", "‘");
				}
				if (obj.has("des")) {
					o.des = obj.getString("des").replaceAll("'", "‘");
				}
				if (obj.has("adddate")) {
					o.u_date = obj.getString("adddate");
				}
				if (obj.has("author")) {
					o.author = obj.getString("author").replaceAll("'", "‘");
				}
			} catch (Exception e) {
			}
			o.getMark();
			al.add(o);
		}

		if (al.size() > 0) {
			data.list = al;
		} else {
			data = null;
		}
		return data;
	}

	@Override
	public void changeIndex(int index) {
		// index comes from the pager, so it stays within pics as long as the adapter size matches
		// the list.
		current_image = pics.get(index);
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Quotes a value for an SQL where clause by doubling inner quotes, e.g. O'Neil gives
	 * 'O''Neil'; null becomes 'null'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Makes one PicDetailFragment per picture, with page count fixed when the adapter is built;
	 * the state adapter drops pages that go off screen.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			Listitem li = pics.get(position);
			System.out.println("图片地址:" + Urls.main + li.icon);
			// The image address is Urls.main followed by the item's icon path.
			return PicDetailFragment.newInstance(Urls.main + li.icon,
					mViewPager, CopyOfPicInfoActivity.this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PicDetailFragment fragment = (PicDetailFragment) object;
			// Stops the page's image load and releases its drawable before the fragment is
			// removed; exceptions from the removal are only printed.
			fragment.cancelWork();
			try {
				super.destroyItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
