/*
 * Shows a paged list of items fetched as JSON from a configured URL, or read from stored
 * favourites when the type starts with "FAV_TAG". The inherited LoadMoreListFragment drives
 * loading: getDataFromNet builds the request URL from the city and yiyuan filter fragments,
 * downloads one page, turns it into Listitem objects through parseJson and caches the raw JSON,
 * and getListItemview then binds each item to a row. The drawer buttons record a target in
 * go_where and open a picker activity. On return, onResume compares the matching preference with
 * nowcity or nowyiyuan and, if it changed, rebuilds that filter and refreshes. In favourites mode
 * the drawer and search bar are hidden, and a long press deletes a row.
 */
package com.zalbetix.part_fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.zalbetix.part_activiy.CityListActivity;
import com.zalbetix.part_activiy.NearListActivity;
import com.zalbetix.part_activiy.QuanWeiArticleActivity;
import com.zalbetix.part_activiy.SearchListActivity;
import com.zalbetix.part_activiy.YiyuanListActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuanWeiListFragment extends LoadMoreListFragment<Listitem>
		implements NearListActivity.resume_up, View.OnClickListener {

	public static BaseFragment<Listitem> newInstance(String type,
			String partType) {
		// The type and partType are passed to the inherited initType before the fragment is
		// returned.
		QuanWeiListFragment tf = new QuanWeiListFragment();
		tf.initType(type, partType);
		return tf;
	}

	/**
	 * Set in findView to 120/640 by 160/640 of the phone width and applied to every row icon.
	 */
	LinearLayout.LayoutParams frla;
	TextView[] tags = new TextView[5];
	String juli_no = "未知";
	/**
	 * City and yiyuan are query fragments appended to the list URL; an empty string means that
	 * filter is off.
	 */
	private String city = "";
	private String yiyuan = "";
	private String search = "";
	private Button handlerButton;
	private String part_name;// 栏目名称
	private NearListActivity.resume_up re_up;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgroup,
			Bundle savedInstanceState) {
		// Picks this fragment's layout before delegating to the inherited onCreateView.
		layout_id = R.layout.qaunwei_list_loadmoresinglerlist;
		return super.onCreateView(inflater, vgroup, savedInstanceState);
	}

	private SlidingDrawer mSliding;

	@Override
	public void findView() {
		super.findView();

		mMain_layout.findViewById(R.id.btn_send).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A keyword that is empty or only whitespace shows a toast instead of
						// opening the search screen; otherwise the trimmed text is passed as
						// "keyword".
						if (!((EditText) mMain_layout
								.findViewById(R.id.et_sendmessage))
								.getText().toString().trim().equals("")) {
							Intent intent = new Intent();
							intent.setClass(mContext, SearchListActivity.class);
							intent.putExtra(
									"keyword",
									((EditText) mMain_layout
											.findViewById(R.id.et_sendmessage))
											.getText().toString().trim());
							startActivity(intent);
						} else {
							Utils.showToast("关键词不能为空");
						}
					}
				});

		mSliding = (SlidingDrawer) mMain_layout.findViewById(R.id.quanwei_sliding);
		mMain_layout.findViewById(R.id.button_1).setOnClickListener(this);
		mMain_layout.findViewById(R.id.button_2).setOnClickListener(this);
		mMain_layout.findViewById(R.id.button_3).setOnClickListener(this);
		mMain_layout.findViewById(R.id.button_4).setOnClickListener(this);
		handlerButton = (Button) mMain_layout.findViewById(R.id.handle);
		// The handle button's background and label follow the drawer state: handle_h with a label
		// when closed, handle_n with no text when open.
		mSliding.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				handlerButton.setBackgroundResource(R.drawable.handle_h);
				handlerButton.setText("全部");
			}
		});
		mSliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				handlerButton.setBackgroundResource(R.drawable.handle_n);
				handlerButton.setText("");
			}
		});

		mListview.setBackgroundResource(R.color.main_bg);

		csl_r = getResources()
				.getColorStateList(R.color.list_item_title_r);
		csl_n = getResources()
				.getColorStateList(R.color.list_item_title_n);
		// Sizes scale from the stored phone width against a 640-wide base; for a width of 1080,
		// the header height is 1080*330/640 = 556 after integer division.
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 330 / 640;
		mHead_Layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				h);

		// For a width of 1080, the icon is 202 wide and 270 high.
		int w = (PerfHelper.getIntData(PerfHelper.P_PHONE_W)) * 120 / 640;
		h = (PerfHelper.getIntData(PerfHelper.P_PHONE_W)) * 160 / 640;

		mIcon_Layout = new LinearLayout.LayoutParams(w, h);
		mLa = new RelativeLayout.LayoutParams(w, h);
		frla = new LinearLayout.LayoutParams(w, h);

		// Uses a 480 base instead, giving a square: 1080*120/480 = 270 on each side, right-aligned
		// with a 10 px margin.
		w = (PerfHelper.getIntData(PerfHelper.P_PHONE_W)) * 120 / 480;
		h = (PerfHelper.getIntData(PerfHelper.P_PHONE_W)) * 120 / 480;
		relal = new RelativeLayout.LayoutParams(w, h);
		relal.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relal.rightMargin = 10;

		// Looks up the column name for mOldtype; if the lookup throws, part_name stays null and
		// parseJson tags items with a "_null" suffix.
		try {
			part_name = DBHelper
					.getDBHelper()
					.select("part_list", "part_name", "part_sa=?",
							new String[] { mOldtype });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ColorStateList csl_r;// 红色
	ColorStateList csl_n;// 默认
	RelativeLayout.LayoutParams mLa;
	RelativeLayout.LayoutParams relal;
	View headview;

	@Override
	public View getListItemview(View view, Listitem item, final int position) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_quanwei, null);
		}

		// Views come from two R classes, so the row layout must contain ids from both packages.
		ImageView icon = (ImageView) view.findViewById(com.ellavel.wb.R.id.listitem_icon);
		TextView title = (TextView) view.findViewById(com.ellavel.wb.R.id.listitem_title);
		TextView post = (TextView) view.findViewById(R.id.listitem_post);
		TextView des = (TextView) view.findViewById(com.ellavel.wb.R.id.listitem_des);
		TextView where = (TextView) view.findViewById(R.id.listitem_where);

		// Row mapping: good goes to des, hospital and administrative to where, position
		// (item.title) to post, and name (item.author) to the title view.
		des.setText(item.fuwu);
		where.setText(item.img_list_1 + "  " + item.img_list_2);
		post.setText(item.title);
		icon.setLayoutParams(frla);

		title.setText(item.author);
		// Only icon strings longer than 10 characters are loaded as images; null or shorter values
		// show the default picture.
		if (item.icon != null && item.icon.length() > 10) {
			ShareApplication.mImageWorker.loadImage(item.icon, icon);
		} else {
			icon.setImageResource(R.drawable.default_picture);
		}
		return view;
	}

	@Override
	public void addListener() {
		super.addListener();
		// Favourites mode hides filtering and search, and enables deletion on long press.
		if (mOldtype.startsWith("FAV_TAG")) {
			mMain_layout.findViewById(R.id.quanwei_sliding).setVisibility(View.GONE);
			mMain_layout.findViewById(R.id.search_view).setVisibility(View.GONE);

			mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					final Listitem li = (Listitem) parent
							.getItemAtPosition(position);
					new AlertDialog.Builder(getActivity())
							.setMessage("您确认要删除本条记录吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The list position counts header views, so the header
											// count is subtracted to index datas; with one header,
											// position 3 removes datas[2]. The stored row is then
											// deleted by n_mark.
											mlistAdapter.datas
													.remove(position
															- mListview
																	.getHeaderViewsCount());
											mlistAdapter.notifyDataSetChanged();
											DBHelper.getDBHelper().delete(
													"listitemfa",
													"n_mark=?",
													new String[] { li.n_mark });
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
					return true;
				}
			});
		}

	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		boolean deal = false;
		// Returns false when the adapter is missing or empty, or when the item is null; otherwise
		// it opens the article screen with the whole item and its title.
		if (mlistAdapter != null && mlistAdapter.datas.size() > 0) {
			if (item == null) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClass(mContext, QuanWeiArticleActivity.class);
			intent.putExtra("item", item);
			intent.putExtra("title", item.title);
			startActivity(intent);
			deal = true;
		}

		return deal;
	}

	@Override
	public View getListHeadview(Object obj, int type) {
		// One header view is inflated once and reused by both overloads, so each call overwrites
		// the content set by the last one.
		if (headview == null) {
			headview = LayoutInflater.from(mContext).inflate(com.ellavel.wb.R.layout.listhead,
					null);
		}
		TextView tv = (TextView) headview.findViewById(com.ellavel.wb.R.id.head_title);
		TextView view = (TextView) headview.findViewById(R.id.head_title_des);
		ImageView iv = (ImageView) headview.findViewById(com.ellavel.wb.R.id.head_icon);
		iv.setLayoutParams(mHead_Layout);
		// This overload sets only a placeholder title and leaves the description as it was.
		tv.setText("========");
		return headview;
	}

	@Override
	public View getListHeadview(Listitem item) {
		if (headview == null) {
			headview = LayoutInflater.from(mContext).inflate(com.ellavel.wb.R.layout.listhead,
					null);
		}
		TextView tv = (TextView) headview.findViewById(com.ellavel.wb.R.id.head_title);
		ImageView iv = (ImageView) headview.findViewById(com.ellavel.wb.R.id.head_icon);
		TextView des = (TextView) headview.findViewById(R.id.head_title_des);
		des.setText(item.des);
		iv.setLayoutParams(mHead_Layout);
		// The icon path is relative and prefixed with Urls.main; unlike row icons, it is loaded
		// without a length check.
		ShareApplication.mImageWorker.loadImage(Urls.main + item.icon, iv);
		tv.setText(item.title.trim());
		return headview;
	}

	// 解析
	@Override
	public Data parseJson(String json) throws Exception {
		Data data = new Data();

		// 操作json数据 并封装数据
		JSONObject jsonobj = new JSONObject(json);

		// A non-zero responseCode posts MSG_NO_MORE and returns an empty Data; a missing
		// responseCode is treated as success. A missing "lists" array throws to the caller.
		if (jsonobj.has("responseCode")) {
			int code = jsonobj.getInt("responseCode");
			if (code != 0) {
				mHandler.sendEmptyMessage(MSG_NO_MORE);
				return data;
			}
		}
		JSONArray jsonay = jsonobj.getJSONArray("lists");
		int count = jsonay.length();
		for (int i = 0; i < count; i++) {
			Listitem o = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			// The id is required: if it is missing, getString throws out of the whole parse.
			o.nid = obj.getString("id");
			o.sa = mOldtype + "_" + part_name;

			// All other fields are optional; if one getString throws, the fields after it stay
			// unset, but the item is still added.
			try {
				if (obj.has("position")) {
					o.title = obj.getString("position");
				}
				if (obj.has("brief")) {
					o.des = obj.getString("brief");
				}
				if (obj.has("time")) {
					o.u_date = obj.getString("time");
				}
				if (obj.has("good")) {
					o.fuwu = obj.getString("good");
				}

				if (obj.has("treat")) {
					o.shangjia = obj.getString("treat");
				}
				if (obj.has("hospital")) {
					o.img_list_1 = obj.getString("hospital");
				}
				if (obj.has("administrative")) {
					o.img_list_2 = obj.getString("administrative");
				}
				if (obj.has("address")) {
					o.address = obj.getString("address");
				}
				if (obj.has("lot")) {
					o.longitude = obj.getString("lot");
				}
				if (obj.has("dim")) {
					o.latitude = obj.getString("dim");
				}

				if (obj.has("leven")) {
					o.level = obj.getString("leven");
				}
				// 排序
				if (obj.has("sort")) {
					o.vip_id = obj.getString("sort");
				}
				// logo
				if (obj.has("logo")) {
					o.icon = obj.getString("logo");
				}
				// 价格
				if (obj.has("price")) {
					o.preferential = obj.getString("price");
				}
				if (obj.has("name")) {
					o.author = obj.getString("name");
				}
				// 电话
				if (obj.has("iphone")) {
					o.phone = obj.getString("iphone");
				}

			} catch (Exception e) {
			}
			o.getMark();
			data.list.add(o);

		}
		return data;
	}

	/**
	 * Set from the preference when the fragment is created, so onResume refreshes only when p_city
	 * differs from this last seen value.
	 */
	String nowcity = PerfHelper.getStringData("p_city");

	// 从网络拉去数据
	@Override
	public Data getDataFromNet(String url, String oldtype, int page,
			int countPerPage, boolean isfirst, String partType) throws Exception {
		Data data = null;
		if (oldtype.startsWith("FAV_TAG")) {
			// The FAV_TAG prefix is stripped, and the page is read from stored favourites with no
			// network call.
			data = DNDataSource.list_Fav(oldtype.replace("FAV_TAG", ""), page,
					countPerPage);
		} else {

			String puturl = ShareApplication.share.getResources().getString(
					R.string.quanwei_list_url);
			// Fragments are appended in a fixed order: city 12 with yiyuan 5 appends
			// "areaId=12&featureId=5", while yiyuan alone appends "&featureId=5".
			if (city.length() >= 1) {
				puturl += city;
			}
			if (yiyuan.length() >= 1) {
				puturl += yiyuan;
			}

			// The request uses page + 1, so inherited page 0 asks for page 1.
			String json = DNDataSource.CityLife_list_FromNET(puturl, oldtype,
					page + 1, countPerPage, partType, isfirst);
			data = parseJson(json);
			// Caching happens only when the page has items. The first page clears earlier listinfo
			// rows for this type, and each page's JSON is stored under oldtype plus the page
			// number, e.g. "X0".
			if (data != null && data.list != null && data.list.size() > 0) {
				// 清空缓存
				if (isfirst) {
					DBHelper.getDBHelper().delete("listinfo", "listtype=?",
							new String[] { oldtype });
				}
				DBHelper.getDBHelper().insert(oldtype + page, json,
						oldtype);

			}
		}

		return data;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the filter chosen by the last drawer button is checked, and only if its preference
		// changed.
		if (go_where.equals("diqu")) {
			if (!nowcity.equals(PerfHelper.getStringData("p_city"))) {

				city = "areaId=" + PerfHelper.getStringData("p_city");
				nowcity = PerfHelper.getStringData("p_city");
				// go_where returns to "quanbo" so later resumes skip the check until another
				// picker is opened.
				go_where = "quanbo";
				onRefresh();
			}
		} else if (go_where.equals("yiyuan")) {
			if (!nowyiyuan.equals(PerfHelper.getStringData("yiyuan"))) {
				nowyiyuan = PerfHelper.getStringData("yiyuan");
				yiyuan = "&featureId=" + PerfHelper.getStringData("yiyuan");
				go_where = "quanbo";
				onRefresh();
			}
		}

	}
String nowyiyuan = "";

	@Override
	public void up() {

	}
	String go_where="quanbo";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears both filters and their last-seen values, reloads the unfiltered list, then closes
		// the drawer.
		case R.id.button_1:
			city = "";
			yiyuan = "";
			nowcity = "";
			nowyiyuan = "";
			onRefresh();
			mSliding.close();
			break;
		case R.id.button_2:
			// The choice is applied later, in onResume, after the city list activity returns.
			go_where = "diqu";
			mSliding.close();
			Intent intent = new Intent();
			intent.setClass(mContext, CityListActivity.class);
			startActivity(intent);
			break;
		case R.id.button_3:
			// Works like button_2, but for the yiyuan preference and the featureId filter.
			go_where = "yiyuan";
			mSliding.close();
			Intent intent1 = new Intent();
			intent1.setClass(mContext, YiyuanListActivity.class);
			startActivity(intent1);
			break;
		case R.id.button_4:
			// Only closes the drawer.
			mSliding.close();
			break;
		}
	}

}
