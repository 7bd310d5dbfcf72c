/*
 * Loads, shows and caches a paged list of area entries. getDataFromNet requests the list for the
 * area id carried in the type string, sending the saved location, and parseJson turns the
 * response's "lists" array into Listitem rows. getListItemview draws each row, including a
 * distance from the saved location. A type starting with FAV_TAG reads favourites through
 * DNDataSource.list_Fav instead and gets a long-press delete that updates both the adapter and the
 * listitemfa table. Tapping a row opens DetailActivity, and when onResume sees that the saved city
 * has changed it reloads the list on a new thread.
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
import com.utils.GpsUtils;
import com.utils.PerfHelper;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

//区域
public class QuyuListFragment extends LoadMoreListFragment<Listitem> implements NearListActivity.resume_up {
	ColorStateList csl_r;
	ColorStateList csl_n;
	RelativeLayout.LayoutParams mLa;
	RelativeLayout.LayoutParams relal;
	LinearLayout.LayoutParams frla ;
	private String part_name;
	private NearListActivity.resume_up re_up;

	/**
	 * Shared by every row's tag label. The view's tag holds the item's other value, set in
	 * getListItemview, and is sent as the parttpye extra in an intent whose action comes from a
	 * string resource.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction(mContext.getResources().getString(R.string.activity_keyword));
			intent.putExtra("parttpye", v.getTag().toString());
			startActivity(intent);
			getActivity().overridePendingTransition(com.ellavel.wb.R.anim.init_in, com.ellavel.wb.R.anim.init_out);
		}
	};
	
	/**
	 * Creates the fragment and passes both strings to the base class through initType.
	 */
	public static BaseFragment<Listitem> newInstance(String oldtype,String part) {
		QuyuListFragment tf = new QuyuListFragment();
		tf.initType(oldtype,part);
		return tf;
	}

	@Override
	public void findView() {
		super.findView();
	
		csl_r = getResources().getColorStateList(R.color.list_item_title_r);
		csl_n = getResources().getColorStateList(R.color.list_item_title_n);
		// Sizes scale with the stored phone width using integer division: a 720 px width gives a
		// 371 px header (720*330/640) and square 180 px icons (720*120/480).
		int h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 330 / 640;
		mHead_Layout = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);//动态修改头部图片的高度
		int w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 120 / 480;
		h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 120 / 480;
		mIcon_Layout = new LinearLayout.LayoutParams(w, h);//修改listicon图片大小
		mLa=new RelativeLayout.LayoutParams(w, h);
		frla= new LinearLayout.LayoutParams(w, h);//修改 listitem的图片大小
	
		w = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 120 / 480;
		h = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 120 / 480;
		relal = new RelativeLayout.LayoutParams(w,h);
		// Pins the image to the parent's right edge with a 10 px right margin.
		relal.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relal.rightMargin=10;
		
	}


	@Override
	public View getListItemview(View view, Listitem item, int position) {
		// Inflates listitem_nearbay only when no recycled row is passed; the title, distance,
		// icon, description and tag are set again on every call.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_nearbay, null);
		}
		ImageView icon = (ImageView) view.findViewById(com.ellavel.wb.R.id.listitem_icon);
		ImageView view1 = (ImageView) view.findViewById(R.id.listitem_vip);

		TextView title = (TextView) view.findViewById(com.ellavel.wb.R.id.listitem_title);
		TextView des = (TextView) view.findViewById(R.id.listitem_didian);

		TextView juli = (TextView) view.findViewById(R.id.listitem_juli);
	
		
		icon.setLayoutParams(frla);
		title.setText(item.title);
		
		// Distance is computed only when location is on and the item has its position. Otherwise the
		// row reads 未知.
		if (PerfHelper.getBooleanData("p_location_yes")&&item.longitude!=null&&item.latitude!=null){//定位打开则显示距离值,未打开则显示未知
			
			// The item's longitude and latitude come first, then the saved device longitude and
			// latitude, and all four are parsed from strings; a non-numeric value makes
			// parseDouble throw.
			Double dit=GpsUtils.getDistance(Double.parseDouble(item.longitude),Double.parseDouble(item.latitude),Double.parseDouble(PerfHelper.getStringData("p_location_long")), Double.parseDouble(PerfHelper.getStringData("p_location_la")));
			String meters=null;
			if(dit!=null){
				meters=dit.toString();
			}
			
			// Truncates rather than rounds, so 1534.87 becomes 1534 before the checks below.
			if (meters!=null&&meters.indexOf(".")>0) {
				meters = meters.substring(0, meters.indexOf("."));
			}
		
		// No distance reads 未知. Values over 1000 are shown in km with two decimals, so 1534
		// becomes 1.53km, while exactly 1000 stays "1000m". Above 100 km the text falls back to 未知.
		if (meters == null) {
			juli.setText("未知");
			juli_no="未知";
		} else if (Integer.valueOf(meters) > 1000) {
			// The pattern always prints two decimals, using the default locale's symbols, so 1500
			// shows as 1.50km.
			DecimalFormat dt = (DecimalFormat) DecimalFormat.getInstance();
			dt.applyPattern("0.00");
			Double km = (Double.valueOf(meters) / 1000);
			if(km>100){
				juli.setText("未知");
				juli_no="未知";
			}else{
			juli.setText(dt.format(km) + "km");
			juli_no=dt.format(km) + "km";
			}
			// Only the km branch sets the 12 sp size; a recycled row keeps whatever size it was
			// last given.
			juli.setTextSize(12);
		} else {
			juli.setText(meters + "m");
			juli_no=meters+"m";
		}
		
		}else{
			juli.setText("未知");
			juli_no="未知";
		}
		
		
		// An icon string of 10 characters or fewer counts as absent and shows the default picture.
		if (item.icon != null && item.icon.length() > 10) {

			ShareApplication.mImageWorker.loadImage(item.icon, icon);

		} else {
			icon.setImageResource(R.drawable.default_picture);
		}
		title.setText(item.title);
		des.setText(item.des);
		// tags[0] is reassigned for each row, so afterwards it points at the label of the last row
		// drawn.
		tags[0] = (TextView) view.findViewById(R.id.listitem_tag);
		tags[0].setText(item.other);
		tags[0].setTag(item.other);
		tags[0].setOnClickListener(onclick);
		return view;
	}
	
	/**
	 * Distance text written by getListItemview each time it sets the row's distance view.
	 */
	String juli_no="未知";
	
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
							// The list position counts header rows but datas does not, so with one
							// header, position 3 removes datas index 2. The table row is then
							// deleted by the item's n_mark.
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

					// Returning true consumes the long press, so the normal item click does not
					// also fire.
					return true;
				}
			});
		
		}
	}

	@Override
	public boolean dealClick(Listitem item, int position) {
		boolean flag = false;
		// Opens the detail screen only when the adapter has data and an item was given; it returns
		// false in every other case.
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

	/**
	 * Only index 0 is used.
	 */
	TextView[] tags = new TextView[5];

	@Override
	public View getListHeadview(Object obj, int pos) {
		
		System.out.println(pos + "===");
		// Both header overloads share a single headview, inflating it on first use and rebinding
		// it after that.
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

	/**
	 * Lazily created header that both getListHeadview overloads share.
	 */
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
	
		// The header icon is resolved against Urls.main, while row icons are loaded as given.
		// item.title must be non-null for trim.
		ShareApplication.mImageWorker.loadImage(Urls.main + item.icon,iv);
		tv.setText(item.title.trim());
		return headview;
	}

	@Override
	public Data parseJson(String json) throws Exception {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// A responseCode other than 0 signals MSG_NO_MORE and returns an empty Data. A response
		// without responseCode is treated as success and must contain "lists", or getJSONArray
		// throws.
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
			// id is read outside the try, so a row without it aborts the whole parse. A failure
			// inside the try only stops filling that item, and the item is still added.
			o.nid = jsonobje.getString("id");
			// Joins part type and type with no separator: part "A" and type "12" give "A12".
			o.sa = mParttype+mOldtype;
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
			if(jsonobje.has("tag")){
				o.other=jsonobje.getString("tag");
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

		
			
			// Strips the FAV_TAG prefix and passes the rest to list_Fav. Nothing from this branch
			// is written to the listinfo cache.
			if (type.startsWith("FAV_TAG")) {
				data = DNDataSource.list_Fav(type.replace("FAV_TAG", ""), page, page_size);
				
			} else {
				// 获取区域列表
				String list_json = DNDataSource.CityLife_list_FromNET(ShareApplication.share.getResources().getString(R.string.citylife_nearby_list_url)+"&areaId="+type+"&log="+PerfHelper.getStringData("p_location_long")+"&dim="+PerfHelper.getStringData("p_location_la"), type, page + 1, page_size, parttype, isfirst);
				data = parseJson(list_json);
				// Only a non-empty result is cached, so an empty or rejected response keeps
				// earlier pages. On a refresh (isfirst true), old pages of this type are cleared first.
				if (data != null && data.list != null && data.list.size() > 0) {
					if (isfirst) {
						DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { type });
					}
					// The key is type followed by page, so type "12" with page 0 gives "120".
					DBHelper.getDBHelper().insert(type + page, list_json, type);
				}
			
			}
			return data;
		}

		
	
	/**
	 * Read when the fragment is constructed, and compared with the saved p_city in onResume.
	 */
	String nowcity=PerfHelper.getStringData("p_city");
	@Override
	public void onResume() {
		
		super.onResume();
		// The field is updated before the reload starts, so later resumes reload only after
		// another city change.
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
