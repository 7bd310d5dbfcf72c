/*
 * Shows one merchant item from the launching intent's "item" extra: its title, address and
 * description. Actions cover dialing its phone, sharing it as text, opening comments, marking it
 * on a map, planning a route and saving it as a local favorite. onCreate binds views, fills the
 * text, then caches start coordinates from location preferences and end coordinates and address
 * from the item. A route choice goes from the dialog through handler, which checks those
 * coordinates, into toMapActivity, which starts the overlay map activity. Local favorites live in
 * the listitemfa table keyed by n_mark, while CollectAync sends favorite requests to the server
 * and rewires btn_share by the answer.
 */
package com.zalbetix.part_activiy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidumap.BaiduLocationMarkActivity;
import com.baidumap.BaiduLocationOverlayActivity;
import com.zalbetix.artivleactivity.BaseFragmentActivity;
import com.zalbetix.part_asynctask.GetFavListId;
import com.zalbetix.ui.PicInfoActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 商家详情界面
 */
public class DetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * The launching intent must carry a Listitem under "item". initView, initData and onCreate
	 * read it without a null check.
	 */
	private Listitem mItem;
	private ImageView btn_fav, btn_share, btn_comment;
	/**
	 * Filled in onCreate and in handler, then passed as strings to toMapActivity; cityName and
	 * travelMode stay null until a route choice reaches handler.
	 */
	String startPlace, endPlace, statrLongitude, startLatitude, endLongitude,
			endLatitude, cityName, address;
	String travelMode = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除屏幕的标题栏
		setContentView(R.layout.article_detail_activity);
		if (getIntent().getExtras() != null)
			mItem = (Listitem) getIntent().getExtras().get("item");
		// initView must follow setContentView because it looks up views in that layout, and
		// initData needs the text views that initView assigns.
		initView();
		initData();
		// Appending "" turns a missing (null) preference or item coordinate into the text "null",
		// which is why the handler rejects "null" as well as blank values.
		statrLongitude = PerfHelper.getStringData("p_location_long") + "";
		startLatitude = PerfHelper.getStringData("p_location_la") + "";
		// End coordinates come from the item, so the route ends at the merchant; address is passed
		// on to the map screen and must be non-empty for toMapActivity to start it.
		endLongitude = mItem.longitude + "";
		endLatitude = mItem.latitude + "";
		address = mItem.address;

	}

	/**
	 * 跳转到地图路线界面
	 */
	public void toMapActivity(String cityName, String travelMode, // 城市名称，出行方式（公交、驾车、步行）
			String statrLongitude, String startLatitude, String endLongitude,
			String endLatitude, String address, Context context) { // 各种经纬度

		// This check rejects only empty strings: null arguments and the text "null" both pass,
		// which is why handler tests for "null" first. Example: an empty address shows the long
		// toast and no map starts.
		if (!"".equals(travelMode) && !"".equals(statrLongitude)
				&& !"".equals(startLatitude) && !"".equals(endLongitude)
				&& !"".equals(endLatitude) && !"".equals(cityName)
				&& !"".equals(address)) {
			Intent intent = new Intent(context, BaiduLocationOverlayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cityName", cityName);
			bundle.putString("travelMode", travelMode);
			bundle.putString("statrLongitude", statrLongitude);
			bundle.putString("startLatitude", startLatitude);
			bundle.putString("endLongitude", endLongitude);
			bundle.putString("endLatitude", endLatitude);
			bundle.putString("address", address);
			// The map activity receives all seven values in the single Bundle under "map", with
			// these exact keys, including the spelling "statrLongitude".
			intent.putExtra("map", bundle);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity;
			// handler passes this activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			// 空值提醒
			Toast.makeText(context, "传递地址信息不能有空值", Toast.LENGTH_LONG).show();
		}
	}

	private TextView title_text, time_text, dizi_text, xianlu_text;

	private void initView() {
		title_text = (TextView) findViewById(R.id.article_title_text);
		btn_fav = (ImageView) findViewById(R.id.article_fav_btn);
		btn_share = (ImageView) findViewById(R.id.article_share_btn);
		btn_comment = (ImageView) findViewById(R.id.article_comment_btn);

		dizi_text = (TextView) findViewById(R.id.dizi_text);
		xianlu_text = (TextView) findViewById(R.id.zhuanjia_jianjie_des);

		title_text.setOnClickListener(this);
		findViewById(R.id.article_dingwei).setOnClickListener(this);
		findViewById(R.id.article_xianlu_btn).setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_fav.setOnClickListener(this);
		findViewById(R.id.article_call_phone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 使用intent调用系统提供的拨号功能
						Intent intent = new Intent();
						// ACTION_DIAL opens the dialer with "tel:" plus the item's phone filled
						// in, but does not place the call itself.
						intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + mItem.phone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
		findViewById(R.id.title_back).setOnClickListener(this);
		// A row with this n_mark means the item is already saved; fav_btn_n then marks a saved
		// item and faved_btn_n an unsaved one, the same pairing the favorite click applies after
		// delete and insert.
		if (DBHelper.getDBHelper().counts("listitemfa",
				"n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(mItem.n_mark))) > 0)
			btn_fav.setImageResource(R.drawable.fav_btn_n);
		else
			btn_fav.setImageResource(R.drawable.faved_btn_n);
	}

	/**
	 * msg.what is the index picked in the route dialog: 0 bus, 1 drive, 2 walk; any other index is
	 * ignored. The cases differ only in travelMode and all set the same cityName. The handler is
	 * created on the main thread with the activity, so toasts and activity starts happen there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:// 公交
				travelMode = "bus";
				cityName = "重庆市";
				// All four coordinates must be neither the text "null" nor blank after trimming.
				// Example: with no stored location, statrLongitude is "null", so the toast about
				// missing positioning data shows instead of the map.
				if (!statrLongitude.equals("null")
						&& statrLongitude.trim().length() > 0
						&& !startLatitude.equals("null")
						&& startLatitude.trim().length() > 0
						&& !endLongitude.equals("null")
						&& endLongitude.trim().length() > 0
						&& !endLatitude.equals("null")
						&& endLatitude.trim().length() > 0) {
					toMapActivity(cityName, travelMode, statrLongitude,
							startLatitude, endLongitude, endLatitude, address,
							DetailActivity.this);
				} else {
					Toast.makeText(DetailActivity.this,
							"对不起由于无法获取相关定位信息，无法使用该功能", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 1:// 驾车
				travelMode = "drive";
				cityName = "重庆市";
				if (!statrLongitude.equals("null")
						&& statrLongitude.trim().length() > 0
						&& !startLatitude.equals("null")
						&& startLatitude.trim().length() > 0
						&& !endLongitude.equals("null")
						&& endLongitude.trim().length() > 0
						&& !endLatitude.equals("null")
						&& endLatitude.trim().length() > 0) {
					toMapActivity(cityName, travelMode, statrLongitude,
							startLatitude, endLongitude, endLatitude, address,
							DetailActivity.this);
				} else {
					Toast.makeText(DetailActivity.this,
							"对不起由于无法获取相关定位信息，无法使用该功能", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 2:// 步行
				travelMode = "walk";
				cityName = "重庆市";
				if (!statrLongitude.equals("null")
						&& statrLongitude.trim().length() > 0
						&& !startLatitude.equals("null")
						&& startLatitude.trim().length() > 0
						&& !endLongitude.equals("null")
						&& endLongitude.trim().length() > 0
						&& !endLatitude.equals("null")
						&& endLatitude.trim().length() > 0) {
					toMapActivity(cityName, travelMode, statrLongitude,
							startLatitude, endLongitude, endLatitude, address,
							DetailActivity.this);
				} else {
					Toast.makeText(DetailActivity.this,
							"对不起由于无法获取相关定位信息，无法使用该功能", Toast.LENGTH_LONG)
							.show();
				}
				break;

			default:
				break;
			}
		}
	};

	public void initData() {
		// Text comes straight from the item; a null field leaves that view empty.
		title_text.setText(mItem.title);
		dizi_text.setText(mItem.address);
		xianlu_text.setText(mItem.des);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the comment screen started by the comment button; when it returns
		// result code 2, refurbish_linear becomes visible.
		switch (requestCode) {
		case 1:
			if (resultCode == 2) {
				findViewById(R.id.refurbish_linear).setVisibility(View.VISIBLE);
			}
		}
	}

	private String[] childTitle;
	private String[] listName;

	@Override
	public void onClick(View v) {
		// Shared by the comment and title-image cases; the other cases build their own intents.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.article_fav_btn:
			// Toggle: the count matches an escaped literal, while the delete binds n_mark through
			// a "?" placeholder; both compare the same value, so one tap removes what an earlier
			// tap stored.
			if (DBHelper.getDBHelper().counts("listitemfa",
					"n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(mItem.n_mark))) > 0) {
				DBHelper.getDBHelper().delete("listitemfa", "n_mark=?",
						new String[] { mItem.n_mark });
				Utils.showToast("已取消收藏");
				btn_fav.setImageResource(R.drawable.faved_btn_n);
			} else {
				try {
					// show_type is set on the item itself before insert, so the stored row carries
					// "12" and mItem keeps it afterwards. If insert throws, the icon and toast are
					// skipped and only the stack trace is printed.
					mItem.show_type = "12";
					DBHelper.getDBHelper().insertObject(mItem, "listitemfa");
					btn_fav.setImageResource(R.drawable.fav_btn_n);
					Utils.showToast("收藏成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.article_comment_btn:
			// 评论 拿id 去请求数据
			intent.putExtra("mItem", mItem);
			intent.putExtra("id", mItem.nid);
			intent.putExtra("count", "0");
			intent.setAction(getResources().getString(com.ellavel.wb.R.string.activity_article_comment_list));
			startActivityForResult(intent, 1);
			break;
		case R.id.article_share_btn:
			Intent is = new Intent(Intent.ACTION_SEND);
			is.setType("text/plain");
			is.putExtra(Intent.EXTRA_SUBJECT, "分享");
			// Example: title "A" and address "B" give the text "A,地址:B,来自同城生活圈"; the chooser is
			// titled with this activity's title.
			is.putExtra(Intent.EXTRA_TEXT, mItem.title + ",地址:" + mItem.address
					+ ",来自同城生活圈");
			is.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(is, getTitle()));
			break;
		case R.id.article_dingwei:
			Intent intents = new Intent();
			// The whole item goes to the mark map activity; the cached coordinate strings are not
			// used on this path.
			intents.putExtra("item", mItem);
			intents.setClass(this, BaiduLocationMarkActivity.class); // 百度地图定位
			startActivity(intents);
			break;
		case R.id.article_xianlu_btn:
			// The position of each entry in xianlu_body becomes msg.what, so the array order must
			// stay bus, drive, walk to match the handler cases.
			new AlertDialog.Builder(this)
					.setTitle("路线选择")
					.setItems(R.array.xianlu_body,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// 按所选方式跳转到地图
									handler.sendEmptyMessage(which);

								}
							}).show();
			break;
		case R.id.article_title_img:
			intent.setClass(this, PicInfoActivity.class);
			intent.putExtra("item", mItem);
			// img_list_1 is split on commas, so "a.jpg,b.jpg" becomes two entries and an empty
			// string becomes one empty entry.
			intent.putExtra("img_list", mItem.img_list_1.split(","));
			startActivity(intent);
			break;
		}
	}

	// 获取SD卡根目录路径
	public String getSDPath() {
		// sdDir is set only when external storage reports MEDIA_MOUNTED, and the returned path is
		// then that storage root.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();
	}

	// 请求服务器收藏/取消收藏
	class CollectAync extends AsyncTask<Void, Void, HashMap<String, Object>> {

		/**
		 * isFav picks the add or remove URL in doInBackground and the matching branch in
		 * onPostExecute, which turns the server's response code into a toast and rewires
		 * btn_share.
		 */
		boolean isFav = true;

		public CollectAync(boolean f) {
			isFav = f;
		}

		protected HashMap<String, Object> doInBackground(Void... params) {
			try {
				// A user who is not logged in gets "-3" without any network request, which
				// onPostExecute shows as the guest message.
				if (!PerfHelper.getBooleanData("p_user_login")) {
					HashMap<String, Object> mhashmap = new HashMap<String, Object>();
					mhashmap.put("responseCode", "-3");// 未登录
					return mhashmap;
				} else {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// The request carries the item's nid as seller id and the p_user_setting
					// preference as user id.
					NameValuePair sellerId = new BasicNameValuePair("sellerId",
							mItem.nid); // 商家id
					param.add(sellerId);

					NameValuePair userId = new BasicNameValuePair("userId",
							PerfHelper.getStringData("p_user_setting")); // 用户id
					param.add(userId);
					HashMap<String, Object> mhashmap = new HashMap<String, Object>();
					String json = null;
					if (isFav)
						json = DNDataSource
								.list_FromNET(
										getResources().getString(
												R.string.citylife_putCollect_list_url),
										param);
					else
						json = DNDataSource
								.list_FromNET(
										getResources().getString(
												R.string.citylife_delCollect_list_url),
										param);
					if (ShareApplication.debug)
						System.out.println("收藏返回:" + json);
					// parseJson throws on text that is not a JSON object, including a null
					// response; the catch below then leaves the result null.
					Data data = parseJson(json);
					mhashmap.put("responseCode", data.responseCode);
					return mhashmap;
				}
			} catch (final Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (final Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * responseCode is read as an int first, so a non-numeric value throws and doInBackground
		 * returns null. A non-zero code returns before countNum is read. If the key is absent,
		 * responseCode is never set.
		 */
		public Data parseJson(String stream) throws Exception {
			Data data = new Data();
			JSONObject jsonobj = new JSONObject(stream);

			if (jsonobj.has("responseCode")) {
				int errorcode = jsonobj.getInt("responseCode");
				if (errorcode != 0) {
					data.responseCode = jsonobj.getString("responseCode");
					return data;
				}
				data.responseCode = jsonobj.getString("responseCode");
			}
			if (jsonobj.has("countNum")) {
				data.count = jsonobj.getString("countNum");
			}
			return data;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);

			// Closes the progress dialog that the confirming listener opened before this task
			// started.
			Utils.dismissProcessDialog();
			if (isFav) {
				// Add results: null or "1" is a failure, "2" already saved, "0" success, "-3" not
				// logged in; any other code shows no toast, though the dialog is still closed.
				if (result == null || "1".equals(result.get("responseCode"))) {
					Toast.makeText(DetailActivity.this, "请求失败，请稍后再试",
							Toast.LENGTH_SHORT).show();
				} else if ("2".equals(result.get("responseCode"))) {
					Toast.makeText(DetailActivity.this, "对不起，无法重复收藏",
							Toast.LENGTH_SHORT).show();
				} else if ("0".equals(result.get("responseCode"))) {
					Toast.makeText(DetailActivity.this, "用户收藏成功",
							Toast.LENGTH_SHORT).show();
					// After a successful add, btn_share stops sharing: its click now asks whether
					// to remove the favorite and on yes runs CollectAync(false). GetFavListId is
					// started afterwards.
					btn_share.setBackgroundResource(R.drawable.fav_btn);
					btn_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(DetailActivity.this)
									.setMessage("是否取消收藏？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											Utils.showProcessDialog(
													DetailActivity.this, "正在取消收藏...");
											new Thread() {
												public void run() {		
													new CollectAync(false)
															.execute((Void) null);
												}
											}.start();
										}
									}).setNegativeButton("否", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).show();
						}
					});
					new GetFavListId().execute((Void) null);
				} else if ("-3".equals(result.get("responseCode"))) {
					Toast.makeText(DetailActivity.this, "游客无法执行该操作,请先登录",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 取消收藏
				if (result != null && "0".equals(result.get("responseCode"))) {
					Toast.makeText(DetailActivity.this, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
					// Mirrors the add path: btn_share now offers to save again and on yes runs
					// CollectAync(true).
					btn_share.setBackgroundResource(R.drawable.faved_btn);
					btn_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(DetailActivity.this)
									.setMessage("是否收藏？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											Utils.showProcessDialog(
													DetailActivity.this, "正在收藏...");
											new Thread() {
												public void run() {
													new CollectAync(true)
															.execute((Void) null);
												}
											}.start();
										}
									}).setNegativeButton("否", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).show();
						}
					});
					new GetFavListId().execute((Void) null);
				} else {
					Toast.makeText(DetailActivity.this, "取消收藏失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
