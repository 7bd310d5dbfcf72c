/*
 * Shows one ViewPager page of up to nine area tiles, each with a random background colour, an area
 * name, a number and an icon, and opens QuyuActivity for the tapped tile. On first view creation
 * it registers a page broadcast receiver, binds the nine tiles, starts a background load and
 * starts an icon timer; later view rebuilds reuse the same layout on this retained instance. The
 * load thread reads the cached list from the database, then from the network, and after each step
 * messages mHandler, whose 1001 case fills the tiles on the main thread. The timer fades a random
 * icon out or back in every three seconds, and the receiver keeps it running only on the page the
 * broadcast names.
 */
package com.zalbetix.part_fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetix.part_activiy.QuyuActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint is silenced because of the page constructor; a framework re-creation goes through the
 * no-argument one, so the page number comes back from the saved bundle instead.
 */
@SuppressLint("ValidFragment")
public class AreaViewpageritem extends Fragment implements View.OnClickListener {
	/**
	 * Inflated once and kept across view rebuilds; a null value marks the first onCreateView for
	 * this instance.
	 */
	public View mMain_layout;
	public Context mContext;
	public RelativeLayout mContainers;
	/**
	 * Replaced by the loader thread, first with the cached list and then with the network list,
	 * and read on the main thread by setColor and onClick.
	 */
	public Data mData;
	private ImageView imgview1, imgview2, imgview3, imgview4, imgview5,
			imgview6,imgview7,imgview8,imgview9;
	private View textview1,textview2,textview3,textview4,textview5,textview6,textview7,textview8,textview9;
	ViewPager vp;
	String icon_url;
	Listitem item;
	List<Listitem> listitem;
	
	/**
	 * Both lists are filled in tile order by initview, so index i in each is the same tile; the
	 * timer picks from them by one random index.
	 */
	private ArrayList<ImageView> list_img;
	private ArrayList<View> list_textview;
	
	/**
	 * Each animation object is shared by all tiles, so the timer sets its listener again on every
	 * tick.
	 */
	private Animation mAnima_in;
	private Animation mAnima_out;
	
	/**
	 * Ten colours, matched by the nextInt(10) in setColor.
	 */
	private int[] color_sz={R.color.gridView_for_itembgcolor01,R.color.gridView_for_itembgcolor02,
			R.color.gridView_for_itembgcolor03,R.color.gridView_for_itembgcolor04,R.color.gridView_for_itembgcolor05,
			R.color.gridView_for_itembgcolor06,R.color.gridView_for_itembgcolor07,R.color.gridView_for_itembgcolor08,
			R.color.gridView_for_itembgcolor09,R.color.gridView_for_itembgcolor010};
	/**
	 * This and the id arrays below are indexed by slot 0 to 8 in tile order; setColor reads
	 * text_view_id for the background, text_id for the area name, text_no_id for the number and
	 * img_id for the icon.
	 */
	private int[] text_id={R.id.text_1,R.id.text_2,R.id.text_3,R.id.text_4,
			R.id.text_5,R.id.text_6,R.id.text_7,R.id.text_8,R.id.text_9};
	private int[] text_no_id={R.id.text_no_1,R.id.text_no_2,R.id.text_no_3,R.id.text_no_4,
			R.id.text_no_5,R.id.text_no_6,R.id.text_no_7,R.id.text_no_8,R.id.text_no_9};
	private int[] text_view_id={R.id.text_view_1,R.id.text_view_2,R.id.text_view_3,R.id.text_view_4,
			R.id.text_view_5,R.id.text_view_6,R.id.text_view_7,R.id.text_view_8,R.id.text_view_9};
	
	private int[] view_id={R.id.listitem_small_1,R.id.listitem_small_2,R.id.listitem_small_3,R.id.listitem_small_4,
			R.id.listitem_small_5,R.id.listitem_small_6,R.id.listitem_small_7,R.id.listitem_small_8,R.id.listitem_small_9};
	
	private int[] img_id={R.id.listitem_icon_1,R.id.listitem_icon_2,R.id.listitem_icon_3,R.id.listitem_icon_4,
			R.id.listitem_icon_5,R.id.listitem_icon_6,R.id.listitem_icon_7,R.id.listitem_icon_8,R.id.listitem_icon_9};

	/**
	 * Null means the animation is stopped; the receiver tests this to decide whether to start a
	 * new timer.
	 */
	private Timer view_timer = null;
	private PagerUpdateReceiver receiver;
	private TimerTask text_task1 = null;
	private int index = 0;
	private boolean isnow = true;
	int[] p_count = { 1 };
	ImageView p_oldeview;
	Timer timer;
	private int mPage = 1;
	/**
	 * Page size asked of the database and server, equal to the number of tiles.
	 */
	public int mLength = 9;
	String position;
	/**
	 * The constructor appends the page number, so page 2 uses "quyu2" both as the list type for
	 * the database and as the type sent to the server.
	 */
	public String mOldtype = "quyu";
	public String mParttype = "quyu";
	ImageView[] n_nowView = new ImageView[10];

	public AreaViewpageritem() {
	}
	/**
	 * Each page gets its own list type and cache rows through the suffix.
	 */
	public AreaViewpageritem(int page) {
		mPage = page;
		mParttype += mPage;
		mOldtype += mPage;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads back the "page" key written in onSaveInstanceState; the types take its suffix as in
		// AreaViewpageritem(int), also when the no-argument constructor rebuilt this fragment.
		if (savedInstanceState != null) {
			// A missing key yields 0, which would give type "quyu0".
			mPage = savedInstanceState.getInt("page");
			mOldtype = mParttype = "quyu" + mPage;
		}
		mContext = inflater.getContext();
			
		// The else branch runs on a rebuilt view of the retained instance, when the layout and its
		// data already exist.
		if (mMain_layout == null) {
			mContainers = new RelativeLayout(mContext);
			// The layout outlives the activity (retained instance), so it is inflated with the
			// application's context rather than the activity's.
			mMain_layout = LayoutInflater.from(ShareApplication.share).inflate(R.layout.areaview_item, null);
			initListFragment(inflater);
			mContainers.addView(mMain_layout);
		} else {
			// The kept layout is still a child of the old container; detaching it first lets
			// addView below accept it instead of throwing.
			mContainers.removeAllViews();
			mContainers = new RelativeLayout(getActivity());
			mContainers.addView(mMain_layout);
		}
		// Keeps this instance, its timer, receiver and loaded data across activity re-creation, so
		// onDestroy runs only when the fragment is really removed.
		setRetainInstance(true);
		return mContainers;
	}

	/**
	 * Views must exist before loading and animating, since setColor and the timer read them. This
	 * runs only when the layout is first inflated, so the receiver is registered once per
	 * instance; onDestroy unregisters it and stops the timer.
	 */
	public void initListFragment(LayoutInflater inflater) {
		// Receiver first, then views, then load and timer: setColor and the timer both read the
		// views built by initview.
		receiver = new PagerUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalbetix.cqtravel.pagerupdate");
		// Registered on the application context, matching the unregister in onDestroy.
		ShareApplication.share.registerReceiver(receiver, intentFilter);
		initview();
		initData();
		setTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Undoes initListFragment: the receiver stops reacting to page broadcasts and the timer
		// stops posting animation ticks.
		super.onDestroy();
		if (receiver != null)
			ShareApplication.share.unregisterReceiver(receiver);
		if (view_timer != null)
			view_timer.cancel();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView to rebuild the list types.
		outState.putInt("page", mPage);
	}

	/**
	 * Builds the two tile lists in slot order 1 to 9 and loads the two fade animations; onClick
	 * finds a tile's slot by its position in list_textview.
	 */
	public void initview() {
		
		list_img=new ArrayList<ImageView>();
		list_textview=new ArrayList<View>();
		textview1 = mMain_layout.findViewById(R.id.listitem_small_1);
		textview2=mMain_layout.findViewById(R.id.listitem_small_2);
		textview3=mMain_layout.findViewById(R.id.listitem_small_3);
		textview4=mMain_layout.findViewById(R.id.listitem_small_4);
		textview5=mMain_layout.findViewById(R.id.listitem_small_5);
		textview6=mMain_layout.findViewById(R.id.listitem_small_6);
		textview7=mMain_layout.findViewById(R.id.listitem_small_7);
		textview8=mMain_layout.findViewById(R.id.listitem_small_8);
		textview9=mMain_layout.findViewById(R.id.listitem_small_9);
		// All tiles share this fragment's onClick, which tells them apart by id.
		textview1.setOnClickListener(this);
		textview2.setOnClickListener(this);
		textview3.setOnClickListener(this);
		textview4.setOnClickListener(this);
		textview5.setOnClickListener(this);
		textview6.setOnClickListener(this);
		textview7.setOnClickListener(this);
		textview8.setOnClickListener(this);
		textview9.setOnClickListener(this);
		list_textview.add(textview1);
		list_textview.add(textview2);
		list_textview.add(textview3);
		list_textview.add(textview4);
		list_textview.add(textview5);
		list_textview.add(textview6);
		list_textview.add(textview7);
		list_textview.add(textview8);
		list_textview.add(textview9);
		
		imgview1 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_1);
		imgview2 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_2);
		imgview3 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_3);
		imgview4 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_4);
		imgview5 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_5);
		imgview6 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_6);
		imgview7 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_7);
		imgview8 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_8);
		imgview9 = (ImageView) mMain_layout.findViewById(R.id.listitem_icon_9);
		
		list_img.add(imgview1);
		list_img.add(imgview2);
		list_img.add(imgview3);
		list_img.add(imgview4);
		list_img.add(imgview5);
		list_img.add(imgview6);
		list_img.add(imgview7);
		list_img.add(imgview8);
		list_img.add(imgview9);
		
		// Loaded with the activity context, so this must run while the fragment is attached.
		mAnima_in=AnimationUtils.loadAnimation(getActivity(), R.anim.init_alpha);
		mAnima_out=AnimationUtils.loadAnimation(getActivity(), R.anim.init_alphas);
		
	}

	/**
	 * Fills each slot from the list item of the same index; items beyond nine are not shown and
	 * slots beyond the list keep their previous content.
	 */
	private void setColor() {
		if (mData == null || mData.list == null) {
			return;
		}
		// fewer items than slots may come back from the server
		int size=Math.min(text_id.length, mData.list.size());
		// With five items, size is 5 and slots 0 to 4 are filled while slots 5 to 8 are left
		// unchanged.
		for(int i=0;i<size;i++){
			Listitem item=(Listitem) mData.list.get(i);
			View mText = mMain_layout.findViewById(text_view_id[i]);
			// A new colour is picked on each call, so every reload recolours the tiles.
			mText.setBackgroundResource(color_sz[new Random().nextInt(10)]);
			TextView text = (TextView) mMain_layout.findViewById(text_id[i]);
			text.setText(item.address);
			// From here to the end of the iteration this local hides the text_id field; the field
			// was already read at the line above.
			TextView text_id=(TextView) mMain_layout.findViewById(text_no_id[i]);
			text_id.setText(item.des);
			
			ImageView img=(ImageView) mMain_layout.findViewById(img_id[i]);
			// The icon URL goes to the shared image worker, which sets the image on this view.
			ShareApplication.mImageWorker.loadImage(item.icon, img);
		}
	}
	
	/**
	 * Sets view_timer at once, so a later matching page broadcast finds it non-null and does not
	 * start a second one.
	 */
	private void setTimer(){
		view_timer=new Timer();
		text_task1=new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the view work is posted to
				// mHandler, which runs on the thread that built this fragment.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// nextInt(9) gives 0 to 8, one index into both nine-entry lists.
						int i=new Random().nextInt(9);
						final ImageView img = list_img.get(i);
						final View view=list_textview.get(i);
						
						// fade a random icon out, or back in if it is hidden
						if(img.getVisibility()==View.VISIBLE){
							// The listener is replaced each tick so its callback hides the icon
							// chosen now; the icon goes GONE only when the fade ends.
							mAnima_in.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {}
								@Override
								public void onAnimationRepeat(Animation animation) {}
								@Override
								public void onAnimationEnd(Animation animation) {
									img.setVisibility(View.GONE);
								}
							});
							img.startAnimation(mAnima_in);
							
						}else{
							
							// The icon is made visible as this animation starts, so it can fade
							// back in.
							mAnima_out.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									img.setVisibility(View.VISIBLE);
								}
								@Override
								public void onAnimationRepeat(Animation animation) {}
								@Override
								public void onAnimationEnd(Animation animation) {
								}
							});
							img.startAnimation(mAnima_out);
						}
					}
				});
			}
		};
		
		if (view_timer != null) {
			// First tick after 2000 ms, then one every 3000 ms until the timer is cancelled.
			view_timer.schedule(text_task1, 2000, 3000);
		}
	}

	/**
	 * Runs both loads on a new thread because they query the database and the network.
	 */
	public void initData() {
		new Thread() {
			String old;

			public void run() {
				// Snapshot of the list type taken when the load starts.
				old = mOldtype;
				try {
					// 先从数据库里获取数据，再从网络获取
					mData = getDataFromDB(mOldtype, mPage, mLength, mParttype);
					if (mData != null) {
						if (mData.list != null && mData.list.size() > 0) {
							mHandler.sendEmptyMessage(1001);
						}

					}
					// isfirst is true, so a non-empty network result replaces the cached rows for
					// this list type.
					mData = getDataFromNet(getResources().getString(
							R.string.citylife_quyu_list_url), mOldtype,
							mPage, mLength, true, mParttype);
					// Sent even for an empty result; setColor then has nothing to fill and the
					// cached content stays.
					mHandler.sendEmptyMessage(1001);
					if (!mOldtype.equals(old)) {
						return;
					}
				} catch (Exception e) {
					// Any failure, including a JSON or network error, becomes one 1004 message; no
					// partial result is signalled.
					mHandler.sendEmptyMessage(1004);
				}
			}
		}.start();
	}

	String nodata_tip = "没有更多";
	public void update() {
		setColor();
	}

	/**
	 * The messages come from the loader thread, and this handler applies them to the views on its
	 * own thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1001 and 1011 both redraw the tiles from the current mData.
			case 1001:
				update();
				break;
			case 1011:
				update();
				break;
			case 1002:
				vp.setCurrentItem(index);
				break;
			case 1004:// 网络有问题 (mContext: a failed load may end after the fragment left its activity)
				// Every 1004 sent in this class carries no obj, so these paths show network_error
				// whether or not a network is present.
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.showToast(com.ellavel.dao.R.string.network_error);
				} else {
					if (msg.obj != null) {
						Utils.showToast(msg.obj.toString());
					} else {
						Utils.showToast(com.ellavel.dao.R.string.network_error);
					}
				}
				break;
			// Shows the message text if one is attached, else the fixed no-more-data tip.
			case 1007:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString());
				} else
					Utils.showToast(nodata_tip);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Favourite lists, marked by the "FAV_TAG" prefix, come from list_Fav and are not cached; any
	 * other type is fetched as JSON, parsed, and stored only when it holds items.
	 */
	public Data getDataFromNet(String url, String oldtype, int page,
			int count, boolean isfirst, String parttype) throws Exception {
		Data data = null;
		// The prefix is cut off before the call, so "FAV_TAG12" passes "12".
		if (oldtype.startsWith("FAV_TAG")) {
			data = DNDataSource.list_Fav(oldtype.replace("FAV_TAG", ""), page,
					count);
		} else {
			String json = DNDataSource.CityLife_list_FromNET(url, oldtype,
					page, count, parttype, isfirst);
			data = parseJson(json);
			if (data != null) {
				if (data.list != null && data.list.size() > 0) {
					if (isfirst) {
						// On a first page the old rows of this list type are deleted before the
						// new JSON is stored, so the cache holds only the latest result.
						DBHelper.getDBHelper().delete("listinfo",
								"listtype=?", new String[] { oldtype });
					}
					// Stored under the list type plus the page; page 2 of type "quyu2" is saved as
					// "quyu22".
					DBHelper.getDBHelper().insert(oldtype + page, json,
							oldtype);

				}
			}
		}
		return data;
	}

	public Data parseJson(String json) throws Exception {
		return ParserArticleList(json);
	}

	/**
	 * Builds a Data from the "lists" array; a non-zero responseCode returns an empty Data after
	 * queuing a 1004 message.
	 */
	public Data ParserArticleList(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		if (jsonobj.has("responseCode")) {
			int code = jsonobj.getInt("responseCode");

			// With an empty Data, the caller stores nothing and the tiles are left as they are.
			if (code != 0) {
				mHandler.sendEmptyMessage(1004);
				return data;
			}
		}
		// A reply without "lists" throws here, so the whole parse fails and the loader reports
		// 1004.
		JSONArray jsonay = jsonobj.getJSONArray("lists");
		int count = jsonay.length();
		for (int i = 0; i < count; i++) {
			Listitem o = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			// "id" is required: a missing one throws out of the loop and drops every item.
			o.nid = obj.getString("id");
			// Each item is tagged with the list type current at parse time.
			o.sa = mOldtype;
			// Optional fields: an error here skips the fields after it, but the item is still
			// added.
			try {
				// The key is spelled "titile" in the reply and is read as written.
				if (obj.has("titile")) {
					o.title = obj.getString("titile");
				}
				if (obj.has("number")) {
					// "number" fills des, shown under the area name on the tile.
					o.des = obj.getString("number");
				}
				if (obj.has("addtime")) {
					o.u_date=obj.getString("addtime");
				}
				
				if (obj.has("name")) {
					o.fuwu = obj.getString("name");
				}
				if (obj.has("brief")) {
					o.shangjia = obj.getString("brief");
				}

				if (obj.has("sellerImgs")) {
					o.img_list_1 = obj.getString("sellerImgs");
				}
				if (obj.has("productImgs")) {
					o.img_list_2 = obj.getString("productImgs");
				}
				if (obj.has("areaName")) {
					// "areaName" fills address, used as the tile label and as the title passed on
					// tap.
					o.address = obj.getString("areaName");
				}
				if (obj.has("log")) {
					o.longitude = obj.getString("log");
				}
				if (obj.has("dim")) {
					o.latitude = obj.getString("dim");
				}
				if (obj.has("level")) {
					o.level = obj.getString("level");
				}
				if (obj.has("sort")) {
					o.vip_id = obj.getString("sort");
				}
				if (obj.has("icon")) {
					o.icon = obj.getString("icon");
				}
				if(obj.has("preferential")){
					o.preferential=obj.getString("preferential");
				}
				if(obj.has("phone")){
					o.phone=obj.getString("phone");
				}
			} catch (Exception e) {
			}
			o.getMark();
			// Items keep the server's order, which decides which tile shows each one.
			data.list.add(o);
		}
		return data;
	}

	/**
	 * Returns null when nothing is cached, so the loader skips straight to the network.
	 */
	public Data getDataFromDB(String oldtype, int page, int count,
			String parttype) throws Exception {

		String json = DNDataSource.list_FromDB(oldtype, page, count, parttype);
		// An empty string or the text "null" counts as no cache, the same as null.
		if (json == null || "".equals(json) || "null".equals(json)) {
			return null;
		}
		return parseJson(json);
	}

	@Override
	public void onClick(View v) {
		// a tile shows no area before the list loads, nor past its end
		if (mData == null || list_textview.indexOf(v) >= mData.list.size())
			return;
		Intent intent=new Intent();
		intent.setClass(getActivity(), QuyuActivity.class);
		// Tile n sends item n-1; for example tapping the fifth tile passes the id and area name of
		// item 4.
		switch(v.getId()){
		case R.id.listitem_small_1:
			intent.putExtra("areaId", ((Listitem)(mData.list.get(0))).nid);
			intent.putExtra("title", ((Listitem)(mData.list.get(0))).address);
			break;
		case R.id.listitem_small_2:
			intent.putExtra("areaId", ((Listitem)(mData.list.get(1))).nid);
			intent.putExtra("title", ((Listitem)(mData.list.get(1))).address);
			break;
		case R.id.listitem_small_3:
			intent.putExtra("areaId", ((Listitem)(mData.list.get(2))).nid);
			intent.putExtra("title", ((Listitem)(mData.list.get(2))).address);
			break;
		case R.id.listitem_small_4:
			intent.putExtra("areaId", ((Listitem)(mData.list.get(3))).nid);
			intent.putExtra("title", ((Listitem)(mData.list.get(3))).address);
			break;
		case R.id.listitem_small_5:
			intent.putExtra("areaId", ((Listitem) mData.list.get(4)).nid);
			intent.putExtra("title", ((Listitem) mData.list.get(4)).address);
			break;
		case R.id.listitem_small_6:
			intent.putExtra("areaId", ((Listitem) mData.list.get(5)).nid);
			intent.putExtra("title", ((Listitem) mData.list.get(5)).address);
			break;
		case R.id.listitem_small_7:
			intent.putExtra("areaId", ((Listitem) mData.list.get(6)).nid);
			intent.putExtra("title", ((Listitem) mData.list.get(6)).address);
			break;
		case R.id.listitem_small_8:
			intent.putExtra("areaId", ((Listitem) mData.list.get(7)).nid);
			intent.putExtra("title", ((Listitem) mData.list.get(7)).address);
			break;
		case R.id.listitem_small_9:
			intent.putExtra("areaId", ((Listitem) mData.list.get(8)).nid);
			intent.putExtra("title", ((Listitem) mData.list.get(8)).address);
			break;
		
		}
		// QuyuActivity receives "areaId" and "title" as extras.
		startActivity(intent);
	}
	
	// starts the icon animation on the visible page and stops it on the others
	public class PagerUpdateReceiver extends BroadcastReceiver{
		/**
		 * The "nopager" extra holds the page number as text and is compared with
		 * String.valueOf(mPage), so page 2 matches "2".
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String page=intent.getExtras().getString("nopager");
			if(page.equals(String.valueOf(mPage))){
				// A timer already running is left alone, so repeated broadcasts for this page do
				// not stack timers.
				if (view_timer == null) {
					view_timer = new Timer();
					// Any old task is cancelled before the new one replaces it.
					if(text_task1!=null) text_task1.cancel();
					text_task1 = new TimerTask() {
						@Override
						public void run() {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									int i = new Random().nextInt(9);
									final ImageView img = list_img.get(i);
									final View view = list_textview.get(i);
									if (img.getVisibility() == View.VISIBLE) {
										mAnima_in.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(Animation animation) {
											}
											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}
											@Override
											public void onAnimationEnd(
													Animation animation) {
												img.setVisibility(View.GONE);
											}
										});
										img.startAnimation(mAnima_in);
									} else {
										mAnima_out.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(Animation animation) {
												img.setVisibility(View.VISIBLE);
											}
											@Override
											public void onAnimationRepeat(Animation animation) {
												
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												
											}
										});
										img.startAnimation(mAnima_out);
									}
								}
							});
						}
					};
					// Same timing as setTimer: first tick after 2000 ms, then every 3000 ms.
					view_timer.schedule(text_task1, 2000, 3000);
				}
			}else{
				// Cancelling and nulling both lets a later broadcast for this page start a fresh
				// timer, as a cancelled Timer cannot take new tasks.
				if(view_timer!=null){
					view_timer.cancel();
					text_task1.cancel();
					text_task1=null;
					view_timer=null;
				}
			}
		}
	}
}
