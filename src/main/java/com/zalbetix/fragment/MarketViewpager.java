/*
 * Shows one page of market categories for the current city as a grid of coloured cells. initData
 * loads on a background thread. It posts a cached page first, and the network result then replaces
 * it. Results reach the UI through mHandler messages: 1001 and 1011 refresh the grid, and 1004 and
 * 1007 show a toast. The cache keys are "market_" plus the stored city number plus the page
 * number, and they are rebuilt whenever the page changes. The adapter pads the grid with hidden
 * cells, and tapping a real cell opens ShiChangZhuActivity with that cell's id and title.
 */
package com.zalbetix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetix.part_activiy.ShiChangZhuActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.exceptions.DataException;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 市场部分主页面
 *
 */
@SuppressLint("ValidFragment")
public class MarketViewpager extends Fragment {

	/**
	 * Taken from the inflater on each onCreateView call.
	 */
	public Context mContext;

	public int count = 0;
	int pageNo = 1;// 当前列表页数
	int pageNum = 12;// 每页请求条目数
	boolean data_is_fail = true;// 判断数据是否失败
	/**
	 * These are key prefixes, and the constructors and page switches append the city number and
	 * page.
	 */
	String mOldtype = "market_";
	public String mParttype = "market_";
	/**
	 * Created in initListFragment before the first load, and every UI update from the loader
	 * thread goes through it.
	 */
	Handler mHandler;

	/**
	 * Built once and kept while the instance is retained, so later onCreateView calls reuse it
	 * instead of inflating again.
	 */
	public View mMain_layout;
	public RelativeLayout mContainers;// 主布局

	private GridView mGridView;
	private ProfessionalItemAdapter adapter;
	public Resources res;

	/**
	 * The latest loaded page, written by the loader thread and read by update on the UI thread.
	 */
	public Data mData;
	/**
	 * 初始化列表
	 * 
	 * @param pageNo
	 *            列表页数
	 */
	public MarketViewpager(int pageNo) {
		this.pageNo = pageNo;
		// With city number 21 and page 3, both keys become "market_213".
		this.mParttype = mParttype + PerfHelper.getStringData("p_city_no") + pageNo;
		this.mOldtype = mOldtype + PerfHelper.getStringData("p_city_no") + pageNo;
		if (ShareApplication.debug) {
			System.out.println("TYPE:" + this.mParttype);
		}
	}

	/**
	 * Leaves both keys as the bare prefix, and onCreateView rebuilds them when a saved pageNo
	 * exists.
	 */
	public MarketViewpager() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 屏幕重新启动时，恢复保存的页数 (keys built from the bare prefix, as a retained instance
		 * already carries city and page)
		 */
		if (savedInstanceState != null) {
			pageNo = savedInstanceState.getInt("pageNo");
			this.mParttype = "market_" + PerfHelper.getStringData("p_city_no") + pageNo;
			this.mOldtype = "market_" + PerfHelper.getStringData("p_city_no") + pageNo;
		}

		mContext = inflater.getContext();

		// On first creation this builds the grid and starts loading. A later call keeps the loaded
		// data and only hosts the existing layout in a new container.
		if (mMain_layout == null) {
			mContainers = new RelativeLayout(mContext);
			// retained across rotation, so inflated with the application's context, as are its cells
			mMain_layout = LayoutInflater.from(ShareApplication.share).inflate(
					R.layout.professionalmarket_item_layout, null);
			initListFragment(inflater);
			mContainers.addView(mMain_layout);
		} else {
			// Detaches the kept layout from the old container before it is added to a new one,
			// because a view can have only one parent.
			mContainers.removeAllViews();
			mContainers = new RelativeLayout(this.getActivity());
			mContainers.addView(mMain_layout);
		}

		// 对Fragment的布局进行保留
		setRetainInstance(true);
		return mContainers;
	}
	public void initListFragment(LayoutInflater inflater) {
		// Screens taller than 860px get 12 cells per page and others get 9. Both are multiples of
		// 3, which matches the adapter's padding rule.
		if(PerfHelper.getIntData(PerfHelper.P_PHONE_H)>860)
		{
			pageNum = 12;
		}else
			pageNum = 9;
		// Uses application resources, so later string lookups, including those from the loader
		// thread, do not depend on an attached activity.
		res = ShareApplication.share.getResources();
		mGridView = (GridView) mMain_layout
				.findViewById(R.id.professionalmarket_item_gridview);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Every message first hides the refresh indicator, whatever its code.
				mMain_layout.findViewById(R.id.refurbish_linear).setVisibility(View.GONE);
				switch (msg.what) {
				case 1001:// 刷新数据
					if (ShareApplication.debug) {
						System.out.println("跟新::" + mData.list);
					}
					update();

					break;
				case 1004:// 刷新错误弹窗提示
					// With no network, the generic error is shown and any message text is ignored.
					if (!Utils.isNetworkAvailable(mContext)) {
						Utils.showToast(com.ellavel.dao.R.string.network_error);
						return;
					}
					if (msg.obj != null) {
						Utils.showToast(msg.obj.toString());
					} else {
						Utils.showToast(com.ellavel.dao.R.string.network_error);
					}

					break;
				case 1007:// 刷新错误提示
					mHandler.sendEmptyMessage(1002);
					if (msg.obj != null) {
						Utils.showToast(msg.obj.toString());
					} else {
						Utils.showToast(com.ellavel.wb.R.string.no_data);
					}

					break;
				case 1011:// 刷新ui
					update();
					break;
				default:
					break;
				}
			}
		};
		initData();
	}

	private void update() {// 跟新gridview
		// The first call creates and attaches the adapter. Later calls put the new list into the
		// existing adapter.
		ArrayList<Listitem> list = (ArrayList<Listitem>) mData.list;
		if (ShareApplication.debug) {
			System.out.println("跟新2::" + mParttype + "{来}" + adapter);
		}
		if (adapter == null) {
			adapter = new ProfessionalItemAdapter(list);
			mGridView.setAdapter(adapter);
		} else {
			// the same list again (two messages for one load) is kept, not emptied
			if (adapter.adapter_list != list)
				adapter.adapter_list.clear();
			// addData recomputes the padded cell count for the new list.
			adapter.addData(list);
			adapter.notifyDataSetChanged();
		}

	}
	/**
	 * Switches to another page: it rebuilds both keys, empties the visible grid at once and then
	 * reloads. It needs mHandler and res, which onCreateView sets up.
	 */
	public void update_new(int page)
	{
		pageNo = page;
		this.mParttype = "market_" + PerfHelper.getStringData("p_city_no") + pageNo;
		this.mOldtype = "market_" + PerfHelper.getStringData("p_city_no") + pageNo;
		if(adapter != null)
		{
			// When the adapter's list is the same object as mData.list, this clears that list too.
			adapter.adapter_list.clear();
			adapter.notifyDataSetChanged();
		}
		initData();
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pageNo", pageNo);// 保存当前所在的页数
	}

	// 获得数据
	public Data getDataFromNet(String url, String oldkey, int pageno,
			int pagesize, boolean isfirst, String partstr) throws Exception {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// pageNo is sent as a page number, not as an item offset.
		param.add(new BasicNameValuePair("pageNo", String.valueOf(pageno)));
		param.add(new BasicNameValuePair("pageNum", String.valueOf(pagesize)));
		param.add(new BasicNameValuePair("cityId", PerfHelper.getStringData("p_city_no")));
		String re = DNDataSource.list_FromNET(url, param);

		Data data = parseJson(re);

		// Only non-empty results are cached. With isfirst set, all rows of oldkey are removed
		// first, and the page is stored under oldkey plus the page number, so "market_213" with
		// page 3 becomes "market_2133".
		if (data != null && data.list != null && data.list.size() > 0) {
			if (isfirst)
				DBHelper.getDBHelper().delete("listinfo", "listtype=?",
						new String[] { oldkey });
			DBHelper.getDBHelper().insert(oldkey + pageno, re, oldkey);

		}
		if (ShareApplication.debug) {
			System.out.println("解析完毕:");
		}
		return data;
	}

	public Data getDataFromDB(String sqlkey, int pageno, int pageSize,
			String partstr) throws Exception {
		String str = DNDataSource.list_FromDB(sqlkey, pageno, pageSize, partstr);
		// An empty string, null or the literal text "null" means no cached page exists.
		if (str == null || "".equals(str) || "null".equals(str))
			return null;

		return parseJson(str);
	}

	/**
	 * 更新数据
	 */

	public void initData() {
		// The load runs off the UI thread. A cached page is shown first, and then the network
		// result replaces it. Any exception is reported with 1004, carrying DataException's text
		// from a non-zero responseCode.
		new Thread() {
			String old;

			@Override
			public void run() {
				old = String.valueOf(pageNo);
				Data d = null;
				try {
					// The cache is read first so that a stored page appears before the network
					// answers. An empty cache posts nothing.
					d = getDataFromDB(mOldtype, pageNo, pageNum, mParttype);
					if (d != null && d.list != null && d.list.size() > 0) {
						mData = d;
						mHandler.sendEmptyMessage(1001);
					}
					// Fetched with isfirst true, so each successful load replaces this key's
					// cached pages.
					d = getDataFromNet(res.getString(R.string.citylife_market_list_url), mOldtype, pageNo,
							pageNum, true, mParttype);
					// mData is replaced even when the result is null, and onDataLoadComplete then
					// posts 1004 instead of a refresh.
					mData = d;
					onDataLoadComplete(d, true);

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(1004, e instanceof DataException ? e.getMessage() : null).sendToTarget();
				}
			}
		}.start();

	}

	/**
	 * 有些不是列表的逻辑(网络请求) 所以更新操作方法单独在此书写，便于在异步网络请求后进行更新
	 * 
	 * @param d
	 *            列表数据集合
	 * @param isFirst
	 *            是否是首次打开列表
	 */
	public void onDataLoadComplete(Data d, boolean isFirst) {
		// A list that exists but is empty still posts 1001, so the grid shows only padding cells.
		if (d == null || d.list == null) {
			mHandler.sendEmptyMessage(1004);
			return;
		}
		if (ShareApplication.debug) {
			System.out.println("解析完毕:更新");
		}
		mHandler.sendEmptyMessage(1001);

	}

	/**
	 * 解析数据
	 */
	public Data parseJson(String json) throws Exception {
		if (ShareApplication.debug) {
			System.out.println("请求返回:" + json);
		}
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// responseCode is optional. When it is present, any value other than 0 stops parsing with
		// a DataException carrying the no-data text, and initData shows that text.
		if (jsonobj.has("responseCode")) {
			int code = jsonobj.getInt("responseCode");
			if (code != 0)
				throw new DataException(res.getString(com.ellavel.wb.R.string.no_data));
		}


		if (jsonobj.has("countNum")) {
			data.count = jsonobj.getString("countNum");
		}

		// results is required. If it is missing, a JSON exception is thrown, and initData reports
		// it with the generic network error.
		JSONArray jsonay = jsonobj.getJSONArray("results");
		int count = jsonay.length();
		for (int i = 0; i < count; i++) {
			Listitem o = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			o.nid = obj.getString("id");
			// The cell label comes from the type field.
			o.title = obj.getString("type");
			// mParttype already ends with the page number, so the number is appended again; for
			// example "market_213" becomes "market_2133".
			o.sa = (mParttype) + pageNo;
			// cityId and sort are optional, and a failure while reading them is ignored so the
			// item is still added.
			try {
				if (obj.has("cityId"))
					o.other1 = obj.getString("cityId");
				if (obj.has("sort"))
					o.other = obj.getString("sort");
			} catch (Exception e) {
			}
			o.getMark();
			data.list.add(o);
		}

		return data;
	}

	// ----------------------------------自定義適配器-------------------------------------------//
	class ProfessionalItemAdapter extends BaseAdapter {

		/**
		 * The list the grid shows. After each update it is the same object as mData.list.
		 */
		private ArrayList<Listitem> adapter_list;
		private int img_bg;

		/**
		 * Ten background colours. Each bind picks one at random, so a cell's colour can change
		 * whenever it is redrawn.
		 */
		int[] color_sz = { R.color.gridView_for_itembgcolor01,R.color.gridView_for_itembgcolor02,R.color.gridView_for_itembgcolor03,
				R.color.gridView_for_itembgcolor04,R.color.gridView_for_itembgcolor05,R.color.gridView_for_itembgcolor06,
				R.color.gridView_for_itembgcolor07,R.color.gridView_for_itembgcolor08,R.color.gridView_for_itembgcolor09,R.color.gridView_for_itembgcolor010};

		/**
		 * The cell count reported to the grid, which can exceed the list size because of padding.
		 */
		int count;

		// 条目数不足一页时补满一页，否则补足为3的倍数
		public void addData(ArrayList<Listitem> adapte_lists) {
			adapter_list = adapte_lists;
			count = this.adapter_list.size();
			// With pageNum 9, 4 items give 9 cells, 14 items give 14 - 2 + 3 = 15 cells, and 12
			// items stay at 12.
			if (count < pageNum) {
				count = pageNum;
			} else {
				int add_lines = (count % 3);
				if (add_lines > 0) {
					count = count - add_lines;
					count = count + 3;
				}
			}
		}

		public ProfessionalItemAdapter(ArrayList<Listitem> adapte_lists) {
			this.img_bg = R.drawable.market_button_item;
			adapter_list = adapte_lists;

			// Pads the count in the same way as addData.
			count = this.adapter_list.size();
			if (count < pageNum) {
				count = pageNum;
			} else {
				int add_lines = (count % 3);
				if (add_lines > 0) {
					count = count - add_lines;
					count = count + 3;
				}
			}
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Valid only below the list size, since padding positions have no item.
			return adapter_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ShareApplication.share).inflate(
						R.layout.home_page_grid_msg, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.imagev_img);
				viewHolder.text_linear = (LinearLayout) convertView.findViewById(R.id.text_linear);
				viewHolder.mheadTextView = (TextView) convertView.findViewById(R.id.head_text);
				viewHolder.mTextView = (TextView) convertView
						.findViewById(R.id.textv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// With 4 items and 9 cells, positions 4 to 8 take this branch.
			if (position == adapter_list.size() || position > adapter_list.size()) {
				// 補位的空條目不顯示
				convertView.setVisibility(View.INVISIBLE);
				String current_str = "虚位以待";
				// The placeholder label is four characters long, so it always takes the vertical
				// layout.
				if(current_str.length()> 3)
				{
					viewHolder.text_linear.setOrientation(LinearLayout.VERTICAL);
				}
				viewHolder.mheadTextView.setText(current_str.substring(0,1));
				viewHolder.mTextView.setText(current_str.substring(1));
				viewHolder.mImageView.setBackgroundResource(color_sz[new Random().nextInt(10)]);
			} else {
				// Visibility and orientation are reset here because a recycled view may come from
				// a hidden padding cell.
				convertView.setVisibility(View.VISIBLE);
				Listitem entity = adapter_list.get(position);
				String current_str = entity.title;
				// For titles longer than three characters, the first character goes above the
				// rest; shorter titles stay in one row.
				if(current_str.length()> 3){
					viewHolder.text_linear.setOrientation(LinearLayout.VERTICAL);
				} else {
					viewHolder.text_linear.setOrientation(LinearLayout.HORIZONTAL);
				}
				viewHolder.mheadTextView.setText(current_str.substring(0,1));
				viewHolder.mTextView.setText(current_str.substring(1));
				viewHolder.mImageView.setBackgroundResource(color_sz[new Random().nextInt(10)]);
			}
			viewHolder.mImageView.setImageResource(img_bg);
			// A new listener is made on each bind and captures this position. Taps on padding
			// cells show a toast instead of opening the detail screen.
			viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(position == adapter_list.size() || position > adapter_list.size())
					{
						Toast.makeText(getActivity(), "同城生活圈期待你的加入", Toast.LENGTH_SHORT)
								.show();
					}else{
						Intent intent = new Intent(getActivity(),ShiChangZhuActivity.class);
						intent.putExtra("id", adapter_list.get(position).nid);
						intent.putExtra("title", adapter_list.get(position).title);
						getActivity().startActivity(intent);
					}
				}
			});

			return convertView;
		}

		/**
		 * Stored in the cell's tag so a recycled cell skips the view lookups.
		 */
		public class ViewHolder {
			public ImageView mImageView;
			public TextView mheadTextView = null;
			public TextView mTextView = null;
			LinearLayout text_linear;
		}
	}
}
