/*
 * Shows a paged list in which each row holds up to four images, with a caption under each and a
 * tap opening PicInfoActivity. getDataFromNet loads a page either from favourites (type prefixed
 * "FAV_TAG") or from the network, where the raw JSON is also cached in the database. parseJson
 * turns that JSON into Listitems through parsePicList and packs them into rows of `size`. update()
 * then builds the adapter on the first batch or appends later batches. getListItemview draws one
 * packed row into four fixed slots.
 */
package com.zalbetix.part_fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetix.fragment.PictorialOperate;
import com.zalbetix.ui.PicInfoActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GerenListFragment extends LoadMoreListFragment<Pictorial> {
	/**
	 * Items per row: parseJson packs by this value, and unboxing in update() works back to an item
	 * count. getListItemview has only four slots, so with a larger value items past the fourth in
	 * a row are not drawn.
	 */
	public int size = 4; //界面一行显示的数目
		
	public static LoadMoreListFragment<Pictorial> newInstance(String type,String partType) { 
		GerenListFragment fragment = new GerenListFragment();
		fragment.initType(type, partType);
		return fragment;
	}
	@Override
	public void findView() {
		// mLength is also used in update(), where a batch's unboxed item count is compared with
		// mLength*size, 8*4 = 32 by default.
		mLength = 8;
		mFooter_limit = 8;
		super.findView();		
		mListview.setDivider(null);// 去掉listivew的分割线
		mListview.setDividerHeight(0);
		mListview.setClickable(false);
		
		int width = PerfHelper.getIntData(PerfHelper.P_PHONE_W);
		// Scales 225 of a 480-wide design to the real screen, e.g. a 720 px screen gives
		// 720*225/480 = 337 px.
		int width_one=width*225/480;
		
		layout_param = new LinearLayout.LayoutParams(width_one, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout_param.gravity=Gravity.CENTER_HORIZONTAL;
		
		// Heights are scaled from a 640-wide design, e.g. on a 720 px screen height_bh =
		// 720*296/640 = 333 and height_sh = 720*240/640 = 270.
		int height_bh = width *296/640;
		int height_mid = width * 298 /640 ;
		int height_sh = width * 240 /640 ;
		int height_third = width * 296 /640 ;
		// These parameter objects are built once and shared by every row's views. Slots 1 and 4
		// get the tall icon_param_b and slots 2 and 3 the short icon_param_s, all half the screen
		// wide.
		icon_param_b = new RelativeLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.P_PHONE_W)/2,height_bh) ;	
		icon_param_b.setMargins(5, 5, 5, 5);
		icon_param_s = new RelativeLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.P_PHONE_W)/2,height_sh) ;	
		icon_param_s.setMargins(5, 5, 5, 5);
		
		int height_list=PerfHelper.getIntData(PerfHelper.P_PHONE_W)*254/720 ;
		// One row cell is screen width divided by size, e.g. 720/4 = 180 px.
		list_param = new AbsListView.LayoutParams(PerfHelper.getIntData(PerfHelper.P_PHONE_W)/size,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	@Override
	public void addListener() {
		super.addListener();
		// Whole-row item clicks are cleared; taps are handled only by the per-image listeners set
		// in getListItemview.
		mListview.setOnItemClickListener(null);
	}
	
	@Override
	public void onupdate(Data data) {
		super.onupdate(data);
		if(mlistAdapter == null && mOldtype.startsWith("FAV_TAG") && data.list!=null&&data.list.size() <= 0){
		}
	}
	/**
	 * 所有页面的更新统一由该方法进行，不使用super.upate方法,刷新、第一次、非第一次加载都走这里
	 */
	@Override
	public void update() {
		// mData holds the batch just loaded. The first batch creates the adapter and later ones
		// are appended with addDatas. PictorialOperate.unboxing flattens packed rows back into
		// single items so they can be counted before MSG_FOOTER is posted to mHandler.
		initfooter();
		mLoading.setVisibility(View.GONE);
		if(mData!=null){
			onupdate(mData);
			mListview.setTag(mOldtype);
			// Cleared only after the batch has been handed over, so the next page load can start.
			isloading = false;
			if(mlistAdapter==null){
				mlistAdapter=new BaseFragment.ListAdapter(mData.list,mParttype);
				mListview.setAdapter(mlistAdapter);
				List<Listitem> list = PictorialOperate.unboxing(mData.list);
				if(list.size()<mLength*size){
					mHandler.sendEmptyMessage(MSG_FOOTER);
				}else{
					mHandler.sendEmptyMessage(MSG_FOOTER);
				}
			}else{
				mlistAdapter.addDatas(mData.list);
				List<Listitem> list = PictorialOperate.unboxing(mData.list);
				if(list.size()<mLength*size){
					if(mData.list.size()<mFooter_limit){
						mHandler.sendEmptyMessage(MSG_FOOTER);
					}else{
						mHandler.sendEmptyMessage(MSG_FOOTER);
					}
				}
			}
		}
	}
	@Override
	public View getListItemview(View view, Pictorial allPictorial, int position) {
		// Number of items in this packed row; only indexes 0 to 3 are drawn.
		int count =allPictorial.piclist.size();
		if(view==null){
			// A recycled row view is reused as is, so every slot must be reset below.
			view=LayoutInflater.from(mContext).inflate(R.layout.listitem_video, null);
		}	
		// Gives the row its own no-op click handler, so taps outside the four images do nothing.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		ImageView icon1=(ImageView) view.findViewById(R.id.listitem_icon_1);
		View v1=view.findViewById(R.id.listtem_icon_bg_1);
		v1.setLayoutParams(icon_param_b);
		
		ImageView icon2=(ImageView) view.findViewById(R.id.listitem_icon_2);
		View v2=view.findViewById(R.id.listtem_icon_bg_2);
		v2.setLayoutParams(icon_param_s);
		
		ImageView icon3=(ImageView) view.findViewById(R.id.listitem_icon_3);
		View v3=view.findViewById(R.id.listtem_icon_bg_3);
		v3.setLayoutParams(icon_param_s);
		
		ImageView icon4=(ImageView) view.findViewById(R.id.listitem_icon_4);
		View v4=view.findViewById(R.id.listtem_icon_bg_4);
		v4.setLayoutParams(icon_param_b);
		
		TextView des1=(TextView) view.findViewById(R.id.listitem_des_1);
		TextView des2=(TextView) view.findViewById(R.id.listitem_des_2);
		TextView des3=(TextView) view.findViewById(R.id.listitem_des_3);
		TextView des4=(TextView) view.findViewById(R.id.listitem_des_4);
		
		// All slots start hidden because a recycled view may still show the previous row. A last
		// row with two items leaves slots 3 and 4 hidden, and INVISIBLE keeps their space so the
		// row layout does not shift.
		v1.setVisibility(View.INVISIBLE);
		v2.setVisibility(View.INVISIBLE);
		v3.setVisibility(View.INVISIBLE);
		v4.setVisibility(View.INVISIBLE);
		
		icon1.setVisibility(View.INVISIBLE);
		icon2.setVisibility(View.INVISIBLE);
		icon3.setVisibility(View.INVISIBLE);
		icon4.setVisibility(View.INVISIBLE);
		
		des1.setVisibility(View.INVISIBLE);
		des2.setVisibility(View.INVISIBLE);
		des3.setVisibility(View.INVISIBLE);
		des4.setVisibility(View.INVISIBLE);
		
		
		for(int i=0;i<count;i++){

			// Declared final so each slot's click listener captures its own item.
			final Listitem p = allPictorial.piclist.get(i);
			switch (i) {
			case 0:
				icon1.setTag(allPictorial.piclist.get(i));
				icon1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.setClass(mContext, PicInfoActivity.class);
						intent.putExtra("item", p);
						// icon holds a comma-separated list of image URLs, and the whole array
						// goes to PicInfoActivity. icon must be non-null here, but parsePicList
						// leaves it unset when the JSON has no "icon".
						intent.putExtra("img_list", p.icon.split(","));
						mContext.startActivity(intent);
					}
				});
				des1.setText(p.des);
				// Only the first URL of the list is loaded as the thumbnail.
				ShareApplication.mImageWorker.loadImage(p.icon.split(",")[0], icon1);
				icon1.setVisibility(View.VISIBLE);
				des1.setVisibility(View.VISIBLE);
				v1.setVisibility(View.VISIBLE);
				break;
			case 1:
				icon2.setTag(allPictorial.piclist.get(i));
				icon2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.setClass(mContext, PicInfoActivity.class);
						intent.putExtra("item", p);
						intent.putExtra("img_list", p.icon.split(","));
						mContext.startActivity(intent);
					}
				});
				des2.setText(p.des);
				ShareApplication.mImageWorker.loadImage(p.icon.split(",")[0] , icon2);
				icon2.setVisibility(View.VISIBLE);
				des2.setVisibility(View.VISIBLE);
				v2.setVisibility(View.VISIBLE);
				break;
			case 2:
				icon3.setTag(allPictorial.piclist.get(i));
				des3.setText(p.des);
				ShareApplication.mImageWorker.loadImage(p.icon.split(",")[0], icon3);
				icon3.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.setClass(mContext, PicInfoActivity.class);
						intent.putExtra("item", p);
						intent.putExtra("img_list", p.icon.split(","));
						mContext.startActivity(intent);
					}
				});
				icon3.setVisibility(View.VISIBLE);
				des3.setVisibility(View.VISIBLE);
				v3.setVisibility(View.VISIBLE);
				break;
			case 3:
				icon4.setTag(allPictorial.piclist.get(i));
				icon4.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.setClass(mContext, PicInfoActivity.class);
						intent.putExtra("item", p);
						intent.putExtra("img_list", p.icon.split(","));
						mContext.startActivity(intent);
					}
				});
				des4.setText(p.des);
				ShareApplication.mImageWorker.loadImage(p.icon.split(",")[0], icon4);
				icon4.setVisibility(View.VISIBLE);
				des4.setVisibility(View.VISIBLE);
				v4.setVisibility(View.VISIBLE);
				break;
			// Items past the fourth in a row are ignored.
			default:
				break;
			}		
		}
		return view;
	}

	TypedArray typedArray;

	View fav_no_data;
	LinearLayout.LayoutParams layout_param,lin_param;
	AbsListView.LayoutParams list_param;
	android.widget.RelativeLayout.LayoutParams icon_param_b,icon_param_s;
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
		}
	};

	@Override
	// 从网络获取数据
	public Data getDataFromNet(String url, String oldtype, int page, int count, boolean isfirst, String parttype) throws Exception {
		Data data;
		// A "FAV_TAG" prefix selects the favourites source, and the prefix is removed before the
		// call, e.g. "FAV_TAG12" queries "12".
		if (oldtype.startsWith("FAV_TAG")) {
			data = DNDataSource.list_Fav(oldtype.replace("FAV_TAG", ""), page, count);
		} else {
			// The request URL appends the saved user id, longitude and latitude from PerfHelper.
			// The network call gets page + 1, while the cache key below uses page unchanged.
			String json = DNDataSource.CityLife_list_FromNET(getResources().getString(R.string.citylife_shijing_list_url)+"&userId="+PerfHelper.getStringData("p_user_setting")+"&log="+ PerfHelper.getStringData("p_location_long")+"&dim="+PerfHelper.getStringData("p_location_la"), oldtype, page + 1, count, parttype, isfirst);
			data = parseJson(json);// 解析
			// The cache is touched only when the response has items, so an empty or failed page
			// keeps the previous cache.
			if (data != null && data.list != null && data.list.size() > 0) {// 从网络获取到数据
				// On a first load, every cached row for this list type is deleted before the new
				// page is stored. The cache then holds only the fresh sequence, each page keyed by
				// oldtype + page.
				if (isfirst) {// 删除数据库数据
					DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { oldtype });
				}
				DBHelper.getDBHelper().insert(oldtype + page, json, oldtype);
			}
		}
		return data;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data result = parsePicList(json);
		if (result != null && result.list != null) {// 将数据按size打包
			// Packing turns the flat item list into row objects, so each adapter entry is one row
			// for getListItemview.
			result.list = PictorialOperate.packing(result.list, size);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	static class hold {
		public Viewitem[] vs;
	}

	static class Viewitem {
		ImageView image;
		TextView title;
		LinearLayout item_layout;
		ImageView tag;
	}
	/**
	 * responseCode 0 goes on to parse. -1 returns an empty Data; -2 also sends 1004 (no more
	 * data). With no responseCode, "lists" is parsed directly. A missing "lists" or item "id"
	 * throws and aborts the whole parse.
	 */
	private Data parsePicList(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		if (jsonobj.has("responseCode")) {
				int code=jsonobj.getInt("responseCode");
				// Code 0, and any code not listed here, falls through to parse "lists".
				if(code==0){//有数据
					
				}else if(code==-1){//没有数据
					return data;
				}else if(code==-2){//没有更多
					mHandler.sendEmptyMessage(MSG_NO_MORE);//没有更多数据通知去掉底部
					return data;
				}
			} 
		JSONArray jsonay = jsonobj.getJSONArray("lists");
		int count = jsonay.length();
		for (int i = 0; i < count; i++) {
			Listitem item = new Listitem();
			JSONObject obj = jsonay.getJSONObject(i);
			item.nid = obj.getString("id");
			// Each item records the list type it was loaded for.
			item.sa = mOldtype;
			// Optional fields are read in one block: if one read throws, the remaining fields stay
			// unset but the item is still added.
			try {
				if (obj.has("userName"))
					item.title = obj.getString("userName");
				if (obj.has("des"))
					item.des = obj.getString("des");
				if (obj.has("addtime"))
					item.u_date = obj.getString("addtime");
				if (obj.has("userImage"))
					item.img_list_1 = obj.getString("userImage");
				if (obj.has("userName"))
					item.other1 = obj.getString("userName");
				if (obj.has("userId"))
					item.other2 = obj.getString("userId");
				if (obj.has("log"))
					item.longitude = obj.getString("log");
				if (obj.has("dim"))
					item.latitude = obj.getString("dim");
				if (obj.has("icon"))
					item.icon = obj.getString("icon");
			} catch (Exception e) {				
			}
			item.getMark();
			data.list.add(item);
		}
		
		return data;
	}

}
