/*
 * Loads and shows a paged list of recommended entries. getDataFromNet requests the recommendation
 * URL with groom=1 and the saved location, and parseJson turns the "lists" array into Listitem
 * rows tagged with the type and a part name. getListItemview draws each row as a picture with a
 * title and an address. findView looks up the part name in part_list, so parsing before findView
 * leaves sa ending in "_null". A type starting with FAV_TAG reads favourites instead and gets a
 * long-press delete. Tapping a row opens DetailActivity, and a change in the saved city reloads
 * the list on a new thread.
 */
package com.zalbetix.part_fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetix.part_activiy.DetailActivity;
import com.zalbetix.part_activiy.NearListActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.dao.Urls;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import org.json.JSONArray;
import org.json.JSONObject;

//推荐
public class TuijianListFragment extends LoadMoreListFragment<Listitem> implements NearListActivity.resume_up {
	ColorStateList csl_r;
	ColorStateList csl_n;
	RelativeLayout.LayoutParams mLa;
	RelativeLayout.LayoutParams relal;
	LinearLayout.LayoutParams frla ;
	private String part_name;
	private NearListActivity.resume_up re_up;

	
	public static BaseFragment<Listitem> newInstance(String oldtype,String part) {
		TuijianListFragment tf = new TuijianListFragment();
		tf.initType(oldtype,part);
		return tf;
	}

	@Override
	public void findView() {
		super.findView();
	
		csl_r = getResources().getColorStateList(R.color.list_item_title_r);
		csl_n = getResources().getColorStateList(R.color.list_item_title_n);
		// The header and the row image area are width*220/480 tall, so a 720 px width gives 330
		// px. relal spans the full width.
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 220 / 480;
		mHead_Layout = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);//动态修改头部图片的高度
		relal = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);//动态修改listitem图片区域的高度
	
		// Icons are square at width*120/480, which is 180 px on a 720 px screen.
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 120 / 480;
		h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 120 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);//修改listicon图片大小
		mLa=new RelativeLayout.LayoutParams(w, h);
		frla= new LinearLayout.LayoutParams(w, h);//修改 listitem的图片大小
	
		w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 120 / 480;
		h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 120 / 480;
		
		// If the lookup throws, the error is only printed and part_name stays null.
		try {
			part_name=DBHelper.getDBHelper().select("part_list", "part_name",
					"part_sa=?", new String[] { mOldtype });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	@Override
	public View getListItemview(View view, Listitem item, int position) {
		if (view == null) {
			// Inflates listitem_pic only when no recycled row is passed.
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_pic, null);
		}
		View img_view=view.findViewById(R.id.listitem_img_view);
		ImageView icon = (ImageView) view.findViewById(R.id.listitem_pic_icon);

		TextView title = (TextView) view.findViewById(R.id.listitem_pic_title);
		TextView des = (TextView) view.findViewById(R.id.listitem_pic_des);

	
		
		// Every row's image area gets the same full-width, width-scaled height.
		img_view.setLayoutParams(relal);
		
		
		// An icon string of 10 characters or fewer counts as absent and shows listitem_headimg_bg.
		if (item.icon != null && item.icon.length() > 10) {

			ShareApplication.mImageWorker.loadImage(item.icon, icon);

		} else {
			icon.setImageResource(R.drawable.listitem_headimg_bg);
		}
		title.setText(item.title);
		// The second line shows the address, not des.
		des.setText(item.address);
		return view;
	}
	
	
	
	public void getDistance(Listitem item){
	}
	Handler bar_ani_hanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
		
			}

		}
	};
	@Override
	public void addListener() {
		super.addListener();
		// The long-press delete is installed only in favourites mode.
		if(mOldtype.startsWith("FAV_TAG"))
		{
			//收藏
			mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					final Listitem li = (Listitem) parent.getItemAtPosition(position);
					new AlertDialog.Builder(getActivity()).setMessage("您确认要删除本条记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Subtracts the header count because the position includes header rows
							// and datas does not. The table row is then deleted by n_mark.
							mlistAdapter.datas.remove(position-mListview.getHeaderViewsCount());
							mlistAdapter.notifyDataSetChanged();
							DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[] { li.n_mark }); 
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					}).show();

					// Consumes the long press so the item click does not also fire.
					return true;
				}
			});
		
		}
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		boolean flag = false;
		// Returns true only when the adapter has data and the item is non-null.
		if (mlistAdapter != null && mlistAdapter.datas.size() > 0) {

			if (item != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, DetailActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("title", item.title);
				startActivity(intent);
				flag = true;
			}
		}

		return flag;
	}

	TextView[] tags = new TextView[5];

	@Override
	public View getListHeadview(Object obj, int pos) {
		
		System.out.println(pos + "===");
		// Shares the single lazily inflated headview with the other overload.
		if (headview == null) {
			headview = LayoutInflater.from(mContext).inflate(com.ellavel.wb.R.layout.listhead, null);
		}

		TextView tv = (TextView) headview.findViewById(com.ellavel.wb.R.id.head_title);
		TextView view=(TextView) headview.findViewById(R.id.head_title_des);
		ImageView iv = (ImageView) headview.findViewById(com.ellavel.wb.R.id.head_icon);
		iv.setLayoutParams(mHead_Layout);
		tv.setText("========");
		return headview;
	}

	View headview;

	@Override
	public View getListHeadview(final Listitem item) {
		if (headview == null) {
			headview = LayoutInflater.from(mContext).inflate(com.ellavel.wb.R.layout.listhead, null);
		}
		TextView tv = (TextView) headview.findViewById(com.ellavel.wb.R.id.head_title);
		ImageView iv = (ImageView) headview.findViewById(com.ellavel.wb.R.id.head_icon);
		TextView view=(TextView) headview.findViewById(R.id.head_title_des);
		view.setText(item.des);
		iv.setLayoutParams(mHead_Layout);
	
		// The header icon is resolved against Urls.main, and item.title must be non-null for trim.
		ShareApplication.mImageWorker.loadImage(Urls.main + item.icon,iv);
		tv.setText(item.title.trim());
		return headview;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// A non-zero responseCode sends MSG_NO_MORE and returns an empty Data. Without the key,
		// "lists" must be present.
		if(jsonobj.has("responseCode")){
			int responseCode=jsonobj.getInt("responseCode");
			if(responseCode!=0){
				mHandler.sendEmptyMessage(MSG_NO_MORE);
				return data;
			}
		}
		JSONArray jsonay = jsonobj.getJSONArray("lists");

		int len = jsonay.length();
		for (int i = 0; i < len; i++) {

			Listitem o = new Listitem();
			JSONObject jsonobje = jsonay.getJSONObject(i);
			// A missing id aborts the whole parse. A failure inside the try leaves the item partly
			// filled, but it is still added.
			o.nid = jsonobje.getString("id");
			// Type "T" and part name "P" give "T_P".
			o.sa = mOldtype+"_"+part_name;
			try {
				if(jsonobje.has("featureName")){
					o.title = jsonobje.getString("featureName");
				}
				
				if(jsonobje.has("bife")){
					o.des = jsonobje.getString("bife");
				}
				if(jsonobje.has("time")){
				o.u_date = jsonobje.getString("time");
				}
				if(jsonobje.has("humanity")){
					o.fuwu=jsonobje.getString("humanity");
				}
				if(jsonobje.has("brief")){
					o.shangjia=jsonobje.getString("brief");
				}
				if(jsonobje.has("image")){
				o.img_list_1 = jsonobje.getString("image");
				}if(jsonobje.has("image")){
				o.img_list_2 = jsonobje.getString("image");
				}
				if(jsonobje.has("address")){
					o.address=jsonobje.getString("address");
				}
				if(jsonobje.has("lot")){
					o.longitude = jsonobje.getString("lot");
				}
				if(jsonobje.has("dim")){
					o.latitude = jsonobje.getString("dim");
				}
				if(jsonobje.has("leven")){
					o.level=jsonobje.getString("leven");
				}
				if(jsonobje.has("sort")){
					o.vip_id=jsonobje.getString("sort");
				}
				if(jsonobje.has("logo")){
					o.icon=jsonobje.getString("logo");
				}
				if(jsonobje.has("price")){
					o.preferential = jsonobje.getString("price");
				}
				if(jsonobje.has("phone")){
					o.phone=jsonobje.getString("phone");
				}
				} catch (Exception e) {
				}

			o.getMark();

			data.list.add(o);

		}

		return data;
	}

	@Override
	public Data getDataFromNet(String path, String type, int page, int page_size, final boolean isfirst, String parttype) throws Exception {
		Data data = null;

		
			
			// Strips the FAV_TAG prefix for list_Fav. This branch writes no cache.
			if (type.startsWith("FAV_TAG")) {
				data = DNDataSource.list_Fav(type.replace("FAV_TAG", ""), page, page_size);
				
			} else {
				// 获取推荐列表
				String list_json = DNDataSource.CityLife_list_FromNET(ShareApplication.share.getResources().getString(R.string.citylife_tuijian_list_url)+"groom=1"+"&log="+PerfHelper.getStringData("p_location_long")+"&dim="+PerfHelper.getStringData("p_location_la"), type, page + 1, page_size, parttype, isfirst);
				data = parseJson(list_json);
				// Only a non-empty result is cached, keyed by type + page. On a refresh (isfirst
				// true), old pages of this type are cleared first.
				if (data != null && data.list != null && data.list.size() > 0) {
					if (isfirst) {
						DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { type });
					}
					// The cache key is type followed by the page as given.
					DBHelper.getDBHelper().insert(type + page, list_json, type);
				}
			
			}
			return data;
		}

		
	
	/**
	 * Captured at construction and compared with the saved p_city in onResume.
	 */
	String nowcity=PerfHelper.getStringData("p_city");
	@Override
	public void onResume() {
		
		super.onResume();
		// Reloads only after a city change; the field is updated first, so repeated resumes do not
		// reload again.
		if(!(nowcity.equals(PerfHelper.getStringData("p_city")))){
			nowcity=PerfHelper.getStringData("p_city");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					reFlush();
					
				}
			}).start();
			
		}
	
	
	}
	/**
	 * Required by NearListActivity.resume_up; does nothing here.
	 */
	@Override
	public void up() {
		
	}
}
