/*
 * Shows the personal center: a header with the name and avatar read from PerfHelper, links to the
 * favorites, scan and location screens, a logout button, and a GerenListFragment in geren_content.
 * Logout clears the stored profile values, marks the user as logged out, resets
 * CityLifeApplication.fav_list_id and closes the screen. onActivityResult shows the photo path
 * returned for request code 3 at reduced size. UploadUtil progress callbacks are forwarded as
 * messages through handler.
 */
package com.zalbetix.part_activiy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidumap.BaiduSelectLocationOverlay;
import com.zalbetix.artivleactivity.BaseFragmentActivity;
import com.zalbetix.entity.CityLifeApplication;
import com.zalbetix.part_fragment.GerenListFragment;
import com.zalbetix.setting.FavActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.uploadmsg.UploadUtil;
import com.utils.PerfHelper;

import java.util.HashMap;
import java.util.Map;

public class UserCenter extends BaseFragmentActivity implements
		UploadUtil.OnUploadProcessListener {
	ImageView imgv_head;
	static boolean is_down_img = false;
	static String file_str = Environment.getExternalStorageDirectory()
			.getPath();
	Button btn_center_name;

	private ProgressDialog progressDialog;
	private String picPath = null;

	/**
	 * This handler is created in a field initializer, so it binds to the thread that constructs
	 * the activity. Messages sent by the upload callbacks are handled on that thread, and code 1
	 * starts toUploadFile there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				toUploadFile();
				break;
			case 2:
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
						+ UploadUtil.getRequestTime() + "秒";
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_center);
		imgv_head = (ImageView) findViewById(R.id.imgv_head);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_title)).setText("个人中心");
		findViewById(R.id.txtv_user_center_usercollect_id).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(UserCenter.this, FavActivity.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.txtv_user_center_secondlook_id).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(UserCenter.this,
								SaomiaoActivity.class));
					}
				});
		findViewById(R.id.txtv_user_center_nowposition_id).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(UserCenter.this,
								BaiduSelectLocationOverlay.class));
					}
				});
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.quit_user_center).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the user name to the guest value rather than clearing it, sets the login
				// flag to false, and empties the other profile fields.
				PerfHelper.setInfo("p_user_setting", "游客");
				PerfHelper.setInfo("p_share_age_setting", "");
				PerfHelper.setInfo("p_share_name_setting", "");
				PerfHelper.setInfo("p_share_user_image_setting", "");
				PerfHelper.setInfo("p_share_sex_setting", "");
				PerfHelper.setInfo("p_user_login", false);
				CityLifeApplication.fav_list_id = null;
				Utils.showToast("退出登录成功");
				UserCenter.this.finish();
			}
		});
		set_user_headerveiw();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment m_list_frag_1 = GerenListFragment.newInstance("zm","zm");
		// replace removes whatever is already in geren_content, so when onCreate runs again after
		// recreation the container still holds a single list fragment.
		fragmentTransaction.replace(R.id.geren_content, m_list_frag_1);
		fragmentTransaction.commit();
	}

	public void set_user_headerveiw() {
		((TextView) findViewById(R.id.username)).setText(PerfHelper
				.getStringData("p_share_name_setting"));
		// The avatar is loaded from the image address stored at login; the name comes from the
		// same preferences.
		ShareApplication.mImageWorker.loadImage(PerfHelper.getStringData(
				"p_share_user_image_setting"), imgv_head);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功时
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				picPath = data.getStringExtra("photo_path");
				if (ShareApplication.debug) {
					System.out.println("最终选择的图片=" + picPath);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes at a quarter of the width and height, or one
				// sixteenth of the pixels. For example, a 2000x1600 photo becomes a 500x400 bitmap
				// for the head view.
				options.inSampleSize = 4;
				Bitmap bm = BitmapFactory.decodeFile(picPath, options);
				imgv_head.setImageBitmap(bm);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		// The message is taken from the pool with Message.obtain; it carries code 5 and the
		// uploaded size so far in arg1.
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		// Posts code 4 with the total file size in arg1.
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	private void toUploadFile() {
		// Shows a dialog, so it must run on the UI thread; handler's code 1 provides that.
		progressDialog = new ProgressDialog(UserCenter.this);
		progressDialog.setMessage("正在上传文件...");
		progressDialog.show();
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(UserCenter.this); // 设置监听器监听上传状态
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", "11111");
	}
}
