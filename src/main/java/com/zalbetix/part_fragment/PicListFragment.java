/*
 * Loads a paged list of pictures and shows them in rows of up to four tiles. getDataFromNet reads
 * favourites when the list type starts with "FAV_TAG"; otherwise it fetches JSON from the network,
 * caches it through DBHelper and parses it with parseJson, which groups items into rows of size
 * with PictorialOperate.packing. update creates or extends the adapter from mData and posts footer
 * messages to mHandler. getListItemview binds each row so that tapping a tile opens DetailActivity
 * with that item. The layout params built in findView are shared by every row that getListItemview
 * binds.
 */
package com.zalbetix.part_fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetix.fragment.PictorialOperate;
import com.zalbetix.part_activiy.DetailActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;
import com.ellavel.loadimage.ImageWorker;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicListFragment extends LoadMoreListFragment<Pictorial> {

	public PicListFragment() {
		super();
	}

	/**
	 * 创建列表碎片并设置其类型
	 */
	public static LoadMoreListFragment<Pictorial> newInstance(String type, String partType) {
		PicListFragment instance = new PicListFragment();
		instance.initType(type, partType);
		return instance;
	}

	@Override
	public void findView() {
		// Eight rows are expected per page, so update compares each page against mLength * size,
		// which is 8 * 4 = 32 items.
		mLength = 8;
		mFooter_limit = 8;
		super.findView();
		mListview.setDivider(null);
		mListview.setDividerHeight(0);

		mListview.setClickable(false);

		int width = PerfHelper.getIntData(PerfHelper.P_PHONE_W);

		// The width scales by 225/480: a 480 px screen gives 225 and a 720 px screen gives 337,
		// after integer division.
		int width_one = width * 225 / 480;
		layout_param = new LinearLayout.LayoutParams(width_one, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout_param.gravity = Gravity.CENTER_HORIZONTAL;

		// Heights are fractions of the screen width: at 720 px, height_bh is 333 and height_sh is
		// 270.
		int height_bh = width * 296 / 640;
		int height_mid = width * 298 / 640;
		int height_sh = width * 240 / 640;
		int height_alt = width * 296 / 640;

		// Tiles one and four use this taller half-width box, and tiles two and three use
		// icon_param_s. Every row shares these same objects.
		icon_param_b = new RelativeLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.P_PHONE_W) / 2, height_bh);
		icon_param_b.setMargins(5, 5, 5, 5);

		icon_param_s = new RelativeLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.P_PHONE_W) / 2, height_sh);
		icon_param_s.setMargins(5, 5, 5, 5);

		int height_x = (PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 254) / 720;

		// With size 4 on a 720 px screen, each cell is 180 px wide.
		list_param = new AbsListView.LayoutParams(PerfHelper.getIntData(PerfHelper.P_PHONE_W) / size,
				AbsListView.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void addListener() {
		super.addListener();
		// The whole-row click is cleared, along with setClickable(false) in findView, so only the
		// per-tile listeners set in getListItemview open details.
		mListview.setOnItemClickListener(null);
	}

	@Override
	public void onupdate(Data data) {
		super.onupdate(data);
		if (mlistAdapter == null && mOldtype.startsWith("FAV_TAG") && data.list != null && data.list.size() <= 0) {
		}
	}

	@Override
	public void update() {
		initfooter();
		mLoading.setVisibility(View.GONE);
		if (mData != null) {
			onupdate(mData);
			mListview.setTag(mOldtype);
			isloading = false;
			// The first page builds the adapter, and later pages append their rows through
			// addDatas.
			if (mlistAdapter == null) {
				mlistAdapter = new ListAdapter(mData.list, mParttype);
				mListview.setAdapter(mlistAdapter);
				List<Listitem> list = PictorialOperate.unboxing(mData.list);
				if (list.size() < mLength * size) {
					mHandler.sendEmptyMessage(MSG_FOOTER);
				} else {
					mHandler.sendEmptyMessage(MSG_FOOTER);
				}

			} else {
				mlistAdapter.addDatas(mData.list);
				List<Listitem> list = PictorialOperate.unboxing(mData.list);
				// On later pages the footer message is sent only for a short page of under 32
				// items, and a full page sends nothing.
				if (list.size() < mLength * size) {
					if (mData.list.size() < mFooter_limit) {
						mHandler.sendEmptyMessage(MSG_FOOTER);
					} else {
						mHandler.sendEmptyMessage(MSG_FOOTER);
					}
				}
			}

		}

	}

	@Override
	public View getListItemview(View view, com.ellavel.entity.Pictorial allPictorial, int position) {

		// A row with more than four items shows only the first four, because the switch ignores
		// higher indexes.
		int count = allPictorial.piclist.size();
		if (view == null) {
			// A recycled view is reused, so every slot below is rebound or cleared, leaving
			// nothing from the earlier row.
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_video, null);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		ImageView icon1 = (ImageView) view.findViewById(R.id.listitem_icon_1);
		view.findViewById(R.id.listtem_icon_bg_1).setLayoutParams(icon_param_b);

		ImageView icon2 = (ImageView) view.findViewById(R.id.listitem_icon_2);
		view.findViewById(R.id.listtem_icon_bg_2).setLayoutParams(icon_param_s);

		ImageView icon3 = (ImageView) view.findViewById(R.id.listitem_icon_3);
		view.findViewById(R.id.listtem_icon_bg_3).setLayoutParams(icon_param_s);

		ImageView icon4 = (ImageView) view.findViewById(R.id.listitem_icon_4);
		view.findViewById(R.id.listtem_icon_bg_4).setLayoutParams(icon_param_b);

		TextView des1 = (TextView) view.findViewById(R.id.listitem_des_1);
		TextView des2 = (TextView) view.findViewById(R.id.listitem_des_2);
		TextView des3 = (TextView) view.findViewById(R.id.listitem_des_3);
		TextView des4 = (TextView) view.findViewById(R.id.listitem_des_4);

		Listitem p;

		// A recycled row may have held more items: the slots this row leaves unused are emptied.
		ImageView[] icons = { icon1, icon2, icon3, icon4 };
		TextView[] deses = { des1, des2, des3, des4 };
		for (int i = count; i < icons.length; i++) {
			// The pending load is cancelled before clearing, so a late image from the row's
			// earlier item cannot fill an emptied slot.
			ImageWorker.cancelWork(icons[i]);
			icons[i].setImageDrawable(null);
			icons[i].setTag(null);
			icons[i].setOnClickListener(null);
			deses[i].setText("");
		}

		for (int i = 0; i < count; i++) {

			p = allPictorial.piclist.get(i);

			switch (i) {
			case 0:
				icon1.setTag(allPictorial.piclist.get(i));
				// The item is copied to a final local so the listener captures it. A tap then
				// opens the item that was bound, even after the loop moves on.
				final Listitem p1 = allPictorial.piclist.get(i);
				icon1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, DetailActivity.class);
						intent.putExtra("item", p1);
						// The icon string is split on commas, so "a.jpg,b.jpg" becomes a
						// two-element "img_list" array.
						intent.putExtra("img_list", p1.icon.split(","));
						mContext.startActivity(intent);
					}
				});
				des1.setText(p.title);
				ShareApplication.mImageWorker.loadImage(p.icon, icon1);
				break;
			case 1:
				icon2.setTag(allPictorial.piclist.get(i));
				final Listitem p2 = allPictorial.piclist.get(i);
				icon2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, DetailActivity.class);
						intent.putExtra("item", p2);
						intent.putExtra("img_list", p2.icon.split(","));
						mContext.startActivity(intent);
					}
				});
				des2.setText(p.title);
				ShareApplication.mImageWorker.loadImage(p.icon, icon2);
				break;
			case 2:
				icon3.setTag(allPictorial.piclist.get(i));
				final Listitem p3 = allPictorial.piclist.get(i);
				des3.setText(p.title);
				ShareApplication.mImageWorker.loadImage(p.icon, icon3);
				icon3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, DetailActivity.class);
						intent.putExtra("item", p3);
						intent.putExtra("img_list", p3.icon.split(","));
						mContext.startActivity(intent);
					}
				});
				break;
			case 3:
				icon4.setTag(allPictorial.piclist.get(i));
				final Listitem p4 = allPictorial.piclist.get(i);
				icon4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, DetailActivity.class);
						intent.putExtra("item", p4);
						intent.putExtra("img_list", p4.icon.split(","));
						mContext.startActivity(intent);
					}
				});
				des4.setText(p.title);
				ShareApplication.mImageWorker.loadImage(p.icon, icon4);
				break;
			default:
				break;
			}

		}
		return view;
	}

	static class Viewitem {
		public LinearLayout item_layout;
		public ImageView image;
		public TextView title;
		public ImageView tag;

	}

	static class hold {
		public Viewitem[] vs;
	}

	/**
	 * This value sets the tiles per row for packing, the divisor for the cell width and the
	 * multiplier in the page-size check.
	 */
	public int size = 4;
	RelativeLayout.LayoutParams icon_param_b;
	RelativeLayout.LayoutParams icon_param_s;
	LinearLayout.LayoutParams layout_param;
	AbsListView.LayoutParams list_param;
	LinearLayout.LayoutParams lin_param;
	TypedArray typedArray;
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype)
			throws Exception {
		Data data = null;
		if (oldtype.startsWith("FAV_TAG")) {
			// The prefix is stripped before the favourites query, so "FAV_TAGnews" is read as
			// "news". Packing is done here because this branch does not pass through parseJson.
			data = DNDataSource.list_Fav(oldtype.replace("FAV_TAG", ""), page, count);
			data.list = PictorialOperate.packing(data.list, size);
		} else {
			// The stored longitude and latitude are added to the list URL, and page + 1 is
			// requested, so page 0 here is asked for as 1.
			String json = DNDataSource.CityLife_list_FromNET(getResources().getString(R.string.citylife_shijing_list_url)+"&log=" 
					+PerfHelper.getStringData("p_location_long")+"&dim="+PerfHelper.getStringData("p_location_la"), oldtype, page + 1,
					count, parttype, isfirst);
			data = parseJson(json);
			// Only a page that parsed to a non-empty list is cached. A first load first deletes
			// every cached row for this list type and then stores the raw JSON under the list type
			// plus the page number, for example "hot0".
			if (data != null && data.list != null && data.list.size() > 0) {
				if (isfirst)
					DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[]{oldtype});
				DBHelper.getDBHelper().insert(oldtype + page, json, oldtype);
			}
		}

		return data;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data d = parsePicList(json);
		// A parse with a null list becomes null, so getDataFromNet skips caching and returns null.
		if (d != null && d.list != null) {
			d.list = PictorialOperate.packing(d.list, size);
		} else {
			d = null;
		}
		return d;
	}

	View fav_no_data;

	@Override
	public void onResume() {
		super.onResume();
	}

	private Data parsePicList(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		if (jsonobj.has("responseCode")) {
			int code = jsonobj.getInt("responseCode");
			if (code != 0) {
				// A responseCode of -1 returns an empty Data without reading "lists"; -2 also
				// sends 1004 (no more data). Any other non-zero code still goes on to parse.
				if (code == -1) {
					return data;
				}
				if (code == -2) {
					mHandler.sendEmptyMessage(MSG_NO_MORE);
					return data;
				}
			}
		}
		// A reply without "lists" throws a JSON error, which is passed out through parseJson and
		// getDataFromNet.
		JSONArray jsonay = jsonobj.getJSONArray("lists");

		Listitem o;
		JSONObject obj;
		int count = jsonay.length();
		for (int i = 0; i < count; i++) {
			o = new Listitem();
			obj = jsonay.getJSONObject(i);
			// "id" is read outside the try, so an item without it stops the whole parse with an
			// exception.
			o.nid = obj.getString("id");
			// Each item records the list type it was loaded for.
			o.sa = mOldtype;
			// If any optional field fails, the fields after it stay unset, but the item is still
			// added.
			try {
				if (obj.has("featureName"))
					o.title = obj.getString("featureName");
				if (obj.has("bife"))
					o.des = obj.getString("bife");
				if (obj.has("addtime"))
					o.u_date = obj.getString("addtime");
				if (obj.has("userImage"))
					o.img_list_1 = obj.getString("userImage");
				if (obj.has("userName"))
					o.other1 = obj.getString("userName");
				if (obj.has("userId"))
					o.other2 = obj.getString("userId");
				if (obj.has("phone"))
					o.phone = obj.getString("phone");
				if (obj.has("lot"))
					o.longitude = obj.getString("lot");
				if (obj.has("dim"))
					o.latitude = obj.getString("dim");
				if (obj.has("address"))
					o.address = obj.getString("address");
				if (obj.has("logo"))
					o.icon = obj.getString("logo");
			} catch (Exception e) {

			}
			o.getMark();
			data.list.add(o);
		}
		return data;
	}

}
