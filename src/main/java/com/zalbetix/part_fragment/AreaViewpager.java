/*
 * Fragment that gets a total item count from a server and shows it as a ViewPager of nine-item
 * grid pages, with a row of dot indicators. onCreateView inflates the layout once and starts
 * CurrentAync. Its onPostExecute stores the count in how and calls update, which builds the
 * GridPagerAdapter and the dots. Page selection, onResume and onPause each broadcast a nopager
 * extra on the pagerupdate action. The instance is retained, so the inflated layout, how and index
 * survive re-creation and the view is only re-parented. getDataFromNet, the JSON parsers and
 * mHandler also load article lists, keep a database cache and report results as toasts or a
 * rebuilt pager.
 */
package com.zalbetix.part_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalbetix.fragment.MarketViewpager;
import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.exceptions.DataException;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because of the constructor that takes a Listitem. The
 * system re-creates fragments through the empty constructor, which is why id is also kept in the
 * saved state.
 */
@SuppressLint("ValidFragment")
public class AreaViewpager extends Fragment {
	public static ArrayList<Listitem> v_list = new ArrayList<Listitem>();
	/**
	 * Number of grid pages, set by update from how.
	 */
	public int count = 0;
	public Data mData;
	public View mMain_layout;
	public RelativeLayout mContainers;
	
	/**
	 * View ids of the five page dots; their length caps how many dots update can show.
	 */
	int[] p_count = { R.id.mark_1, R.id.mark_2, R.id.mark_3, R.id.mark_4,
			R.id.mark_5 };
	int[] p_count_line = { R.id.mark_line_1, R.id.mark_line_2,
			R.id.mark_line_3, R.id.mark_line_4 };
	int nowposition = 1;
	GridPagerAdapter pager;
	ViewPager vp;
	/**
	 * Total item count. It is 36 until CurrentAync replaces it with the server's num, and 36 gives
	 * four pages of nine.
	 */
	int how = 9 * 4;
	/**
	 * Zero-based page last selected, used to rebuild the page number sent in onResume.
	 */
	private int index = 0;
	private boolean isnow = true;
	/**
	 * mPage and mLength become pageNo and pageNum in the initData request URL.
	 */
	public int mPage = 1;
	public int mLength = 9;
	public Context mContext;
	public String mOldtype = "shenghuo";
	public String mParttype = "shenghuo";
	Timer timer;
	ImageView p_oldeview;
	/**
	 * update fills only the first five slots, matching p_count and p_count_line.
	 */
	ImageView[] n_nowView = new ImageView[10];
	ImageView[] n_nowView_line = new ImageView[10];
	Listitem item;
	String id, icon_url, position;

	public AreaViewpager(Listitem item) {
		this.item = item;
		this.id = item.nid;

	}

	/**
	 * Used when the framework re-creates the fragment; id is then restored from the saved state in
	 * onCreateView.
	 */
	public AreaViewpager() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			id = savedInstanceState.getString("id");
		}
		mContext = inflater.getContext();
		// mMain_layout is null only on the first call, because the retained instance keeps it
		// afterwards. So the layout is inflated and the count request started once.
		if (mMain_layout == null) {
			mContainers = new RelativeLayout(mContext);
			// The layout outlives the activity (retained instance), so it is inflated with the
			// application's context rather than the activity's.
			mMain_layout = LayoutInflater.from(ShareApplication.share).inflate(R.layout.areaview_layout, null);
			initListFragment(inflater);
			mContainers.addView(mMain_layout);
		} else {
			// The retained layout is still a child of the previous wrapper. Removing it first
			// avoids the IllegalStateException that addView throws for a view that already has a
			// parent.
			mContainers.removeAllViews();
			mContainers = new RelativeLayout(getActivity());
			mContainers.addView(mMain_layout);
		}
		// Keeps this instance and its fields across configuration changes, which is what lets the
		// branch above find a non-null layout.
		setRetainInstance(true);
		return mContainers;
	}

	// 初始化文件（fragment）
	public void initListFragment(LayoutInflater inflater) {
		// The request runs off the main thread, and its result reaches onPostExecute, which calls
		// update.
		new CurrentAync().execute(new Void[] { null });
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
	}

	@Override
	public void onPause() {
		super.onPause();
		Intent inten = new Intent();
		// Sends the fixed value 10 rather than a page number when the fragment pauses.
		inten.putExtra("nopager", String.valueOf(10));
		inten.setAction("com.zalbetix.cqtravel.pagerupdate");
		ShareApplication.share.sendBroadcast(inten);
	}
	@Override
	public void onResume() {
		super.onResume();
		Intent inten = new Intent();
		// index is zero-based and the broadcast is one-based, so page index 2 is sent as "3".
		inten.putExtra("nopager", String.valueOf(index + 1));
		inten.setAction("com.zalbetix.cqtravel.pagerupdate");
		ShareApplication.share.sendBroadcast(inten);

	}

	// 初始化数据

	public void initData() {
		// Network work runs on a plain thread, and the result is stored in mData. Message 1001
		// then makes mHandler run update. Any exception is swallowed, so a failed request sends no
		// message.
		new Thread() {
			String old;

			@Override
			public void run() {
				// 线程刷新初始化类型
				old = mOldtype;
				try {
					// Page 0, five items, first load: a non-empty result clears the cache for
					// mOldtype and writes it again.
					mData = getDataFromNet(
							getResources().getString(
									R.string.citylife_quyu_list_url)
									+ "pageNum="
									+ mLength
									+ "&pageNo="
									+ mPage, mOldtype, 0, 5, true, mParttype);
					mHandler.sendEmptyMessage(1001);
					if (mOldtype.equals(old)) {
						return;
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public void update() {

		// Ceiling division of how by nine items per page: 36 gives 4 pages, and 20 gives 20/9 + 1
		// = 3.
		count = (how % 9 == 0 ? how / 9 : (how / 9 + 1));

		vp = (ViewPager) mMain_layout.findViewById(R.id.area_viewpager);
		pager = new GridPagerAdapter(getFragmentManager(), count);
		// The adapter is attached 100 ms later through a new Handler on the calling thread, not
		// right away.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				vp.setAdapter(pager);

			}
		}, 100);
		// One indicator dot per page, with a line between each pair of neighbouring dots, so there
		// are count - 1 lines; the layout has five dots, and pages past the fifth light the last.
		for (int i = 0; i < count && i < p_count.length; i++) {
			n_nowView[i] = (ImageView) mMain_layout.findViewById(p_count[i]);
			n_nowView[i].setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < count - 1 && i < p_count_line.length; i++) {
			n_nowView_line[i] = (ImageView) mMain_layout
					.findViewById(p_count_line[i]);
			n_nowView_line[i].setVisibility(View.VISIBLE);
		}
		// Highlights the first dot and remembers it, so the first page change can reset it.
		if (count > 0) {
			n_nowView[0].setImageResource(R.drawable.home_shuzi_h);
			p_oldeview = n_nowView[0];
		}
		vp.setCurrentItem(0);
		vp.setVisibility(View.VISIBLE);
		// On each selection the previous dot is reset, the new one is highlighted and remembered,
		// and the one-based page is broadcast. For position 2 the third dot lights and "3" is
		// sent.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				p_oldeview.setImageResource(R.drawable.home_shuzi_n);
				n_nowView[Math.min(position, p_count.length - 1)].setImageResource(R.drawable.home_shuzi_h);
				p_oldeview = n_nowView[Math.min(position, p_count.length - 1)];
				index = position;
				Intent inten = new Intent();
				inten.putExtra("nopager", String.valueOf(position + 1));
				inten.setAction("com.zalbetix.cqtravel.pagerupdate");
				ShareApplication.share.sendBroadcast(inten);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int status) {

			}
		});
	}

	/**
	 * A type starting with FAV_TAG returns favourites for the type with that prefix removed.
	 * Otherwise the JSON is fetched and cached only when the parsed list has items. On a first
	 * load the earlier listinfo rows of that listtype are deleted, then the raw JSON is stored
	 * under the type plus the page, e.g. shenghuo0. An empty list leaves the cache as it was.
	 */
	public Data getDataFromNet(String url, String oldtype, int p, int count,
			boolean isfirst, String parttype) throws Exception {
		if (oldtype.startsWith("FAV_TAG")) {
			return DNDataSource.list_Fav(oldtype.replace("FAV_TAG",
					""), p, count);
		} else {
			String json = DNDataSource.list_FromNET(url, oldtype, p, count,
					parttype, isfirst);
			Data data = parseJson(json);
			if (data != null && data.list != null && data.list.size() > 0) {
				if (isfirst) {
					DBHelper.getDBHelper()
							.delete("listinfo",
									"listtype=?",
									new String[] { oldtype });
				}
				DBHelper.getDBHelper().insert(oldtype + p, json, oldtype);
			}
			return data;
		}
	}

	/**
	 * Built in a field initializer, so it uses the looper of the thread that creates the fragment.
	 * 1001 and 1011 rebuild the pager, 1002 returns to the saved page, and 1004 and 1007 show
	 * toasts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				vp.setCurrentItem(index);
				break;
			case 1001:
				update();
				break;
			case 1011:
				update();
				break;
			case 1004:
				// When offline, the generic network error is shown even if the message carries
				// text. When online, the message text is shown, with the generic error as a
				// fallback.
				if (!Utils.isNetworkAvailable(getActivity())) {
					Utils.showToast(com.ellavel.dao.R.string.network_error);
					break;
				} else if (msg.obj != null) {
					Utils.showToast(msg.obj.toString());
					break;
				}
				Utils.showToast(com.ellavel.dao.R.string.network_error);
				break;
			case 1007:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString());
					break;
				}
				// Used for 1007 when the message carries no text.
				Utils.showToast(nodata_tip);
				break;
			default:
				break;
			}
		}

	};

	public Data parseJson(String json) throws Exception {
		return ParserArticleList(json);

	}

	/**
	 * A code of 0 means failure and throws DataException with msg. datalist, id and title are
	 * required, and a missing one throws out of the method. Optional fields are read inside a try
	 * block, so a failure there keeps the item with the fields read so far.
	 */
	public static Data ParserArticleList(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);

		if (jsonobj.has("code")) {
			int code = jsonobj.getInt("code");
			if (code == 0) {
				throw new DataException(jsonobj.getString("msg"));
			}
		}
		if (jsonobj.has("def")) {
			data.loadmorestate = jsonobj.getInt("def");
		}
		JSONArray jsonay = jsonobj.getJSONArray("datalist");
		int count = jsonay.length();
		for (int i = 0; i < count; i++) {
			Listitem listItem = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			listItem.nid = obj.getString("id");
			listItem.title = obj.getString("title");
			try {
				if (obj.has("des"))
					listItem.des = obj.getString("des");
				if (obj.has("pubdate"))
					listItem.u_date = obj.getString("pubdate");
				if (obj.has("sugfrom"))
					listItem.other = obj.getString("sugfrom");
				if (obj.has("litpic"))
					listItem.icon = obj.getString("litpic");

			} catch (Exception e) {

			}
			listItem.getMark();
			data.list.add(listItem);
		}
		return data;
	}

	/**
	 * Returns null when the stored text is null, empty or the literal "null", so callers must
	 * check the result.
	 */
	public Data getDataFromDB(String oldtype, int p, int count, String areacode)
			throws Exception {
		String json = DNDataSource.list_FromDB(oldtype, p, count, areacode);
		if (json != null && !"".equals(json) && !"null".equals(json)) {
			return parseJson(json);
		} else {
			return null;
		}
	};

	// -----------------区域列表------------------
	class CurrentAync extends AsyncTask<Void, Void, HashMap<String, Object>> {
		public CurrentAync() {
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("pageNo", "1"));
			param.add(new BasicNameValuePair("pageNum", "15"));
			HashMap<String, Object> mhashmap = new HashMap<String, Object>();
			try {
				String json = DNDataSource.list_FromNET(
						getResources().getString(R.string.citylife_quyu_list_url),
						param);
				Data data = parseJson(json);
				mhashmap.put("num", data.count);
				mhashmap.put("responseCode", data.responseCode);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return mhashmap;
		}

		/**
		 * Reads only responseCode and num. A non-zero code returns early with count "0". If
		 * responseCode is absent, it is not set here.
		 */
		public Data parseJson(String json) throws Exception {
			if (ShareApplication.debug) {
				System.out.println("市场返回:" + json);
			}
			Data data = new Data();
			JSONObject jsonobj = new JSONObject(json);
			if (jsonobj.has("responseCode")) {
				int code = jsonobj.getInt("responseCode");
				if (code == 0) {
					data.responseCode = jsonobj.getString("responseCode");
				} else {
					data.responseCode = jsonobj.getString("responseCode");
					data.count = "0";
					return data;
				}
			}
			if (jsonobj.has("num")) {
				data.count = jsonobj.getString("num");
			}
			return data;
		}

		/**
		 * Only responseCode "0" changes the view. num is parsed into how, e.g. "20" gives three
		 * pages in update. Codes -1, -2 and any others leave the pager as it is.
		 */
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.get("countNum"))) {
					return;
				}
				if ("-2".equals(result.get("responseCode"))
						|| "-1".equals(result.get("responseCode"))) {
				} else if ("0".equals(result.get("responseCode"))) {
					how = Integer.parseInt(result.get("num").toString());
					update();
				}
			}
		}
	}

	String nodata_tip = "没有更多";

	public class GridPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<MarketViewpager> fraglist = null;
		private int size;

		public GridPagerAdapter(FragmentManager fm, int sizes) {
			super(fm);
			size = sizes;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// The cast holds because getItem creates only AreaViewpageritem. FragmentPagerAdapter
			// calls getItem only when the FragmentManager holds no fragment for that position.
			AreaViewpageritem fragment = (AreaViewpageritem) super
					.instantiateItem(container, position);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes ViewPager drop and rebuild every page when notifyDataSetChanged
			// is called.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {

			// Each item fragment gets a one-based page number, so position 0 gets 1.
			return new AreaViewpageritem(position + 1);
		}

	}
}
