/*
 * Builds a settings screen as a support Fragment. It toggles login and logout with the avatar,
 * shows and clears the cache size, checks for updates, opens the favorites, feedback and version
 * screens, and lists third-party share accounts with bind or unbind buttons. A single onClick
 * dispatches on the view id. Any id it does not name falls to the default branch, which the share
 * buttons reach through their tag. State is shared through PerfHelper keys such as "p_user_login"
 * and "p_share_state_setting" plus a service name. init() must run after the layout is inflated,
 * and onResume runs it again to refresh the screen.
 */
package com.zalbetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetix.part_activiy.UserLogin;
import com.zalbetix.setting.FavActivity;
import com.zalbetix.setting.FeedBack;
import com.zalbetix.setting.Version;
import com.imofan.android.basic.update.MFUpdateListener;
import com.imofan.android.basic.update.MFUpdateService;
import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.FileUtils;
import com.utils.FinalVariable;
import com.utils.PerfHelper;

import java.io.File;

import sina_weibo.WeiboShareDao;

public class SettingActivty extends Fragment implements View.OnClickListener {
	public View mMain_layout;
	public Context mContext;
	public RelativeLayout mContainers;
	/**
	 * Restored from the saved-state bundle under the key "icon_url" when the view is recreated.
	 */
	int sre;
	ImageView headimg;
	TextView title;
	Intent intent;
	TextView text;
	TextView push_state;
	LinearLayout manager_bangding_content;// 分享管理 第三方模板

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The bundle is null on a first creation, so sre keeps its default of 0.
		if (savedInstanceState != null) {
			sre = savedInstanceState.getInt("icon_url");
		}
		mContext = inflater.getContext();
		// The layout is inflated only once and kept in mMain_layout, so later calls reuse the same
		// views and listeners.
		if (mMain_layout == null) {
			mContainers = new RelativeLayout(mContext);
			mMain_layout = inflater.inflate(R.layout.setting, mContainers, false);
			initListFragment(inflater);
			mContainers.addView(mMain_layout);
		} else {
			// Detaching from the old wrapper is required, because adding a view that still has a
			// parent to another layout throws IllegalStateException.
			mContainers.removeAllViews();
			mContainers = new RelativeLayout(getActivity());
			mContainers.addView(mMain_layout);
		}
		return mContainers;
	}

	public void initListFragment(LayoutInflater inflater) {
		init();
	}

	/**
	 * 主要完成对初期化用户信息，缓存清理等信息的显示
	 */
	public void init() {
		// Resets the total, since getFilesInfo only adds to size and init runs again on every
		// onResume.
		size = 0;
		getFilesInfo(FileUtils.sdPath);
		headimg = (ImageView) mMain_layout.findViewById(R.id.imgv_head);
		title = (TextView) mMain_layout.findViewById(R.id.username);
		// The login flag decides both the avatar source and whether the label offers logout or
		// login.
		if (PerfHelper.getBooleanData("p_user_login")) {
			ShareApplication.mImageWorker.loadImage(PerfHelper
					.getStringData("p_share_user_image_setting"),
					headimg);
			title.setText("注销");
		} else {
			headimg.setBackgroundResource(R.drawable.user_center_titleimg_mbg);
			title.setText("登陆");
		}
		mMain_layout.findViewById(R.id.setting_geren).setOnClickListener(this);
		mMain_layout.findViewById(R.id.setting_update)
				.setOnClickListener(this);
		mMain_layout.findViewById(R.id.setting_feedback).setOnClickListener(
				this);
		mMain_layout.findViewById(R.id.setting_about).setOnClickListener(this);
		mMain_layout.findViewById(R.id.setting_clear).setOnClickListener(this);
		mMain_layout.findViewById(R.id.setting_fav).setOnClickListener(this);
		mMain_layout.findViewById(R.id.setting_share).setOnClickListener(this);
		// 清除缓存
		text = (TextView) mMain_layout.findViewById(R.id.st_clear_size);
		text.setText(FileUtils.formatFileSize((int) size));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:

			break;
		case R.id.setting_geren:
			intent = new Intent();
			// Logging out is local only: it resets the avatar and label and clears the login flag
			// and stored user value. Logging in is handed to the UserLogin activity.
			if (PerfHelper.getBooleanData("p_user_login")) {
				headimg.setBackgroundResource(R.drawable.user_center_titleimg_mbg);
				headimg.setImageDrawable(null);
				title.setText("登陆");
				PerfHelper.setInfo("p_user_login", false);
				PerfHelper.setInfo("p_user_setting", "");
			} else {
				intent.setClass(mContext, UserLogin.class);
				startActivity(intent);
			}

			break;
		case R.id.setting_share:
			intent = new Intent();
			intent.setAction(getResources().getString(
					com.ellavel.wb.R.string.activity_st_share_manager));
			startActivity(intent);
			break;
		case R.id.st_push_state:
			if (PerfHelper.getBooleanData("p_push_setting")) {
				push_state.setBackgroundResource(R.drawable.bind_tuijian_close);
				PerfHelper.setInfo("p_push_setting", false);
			} else {
				push_state.setBackgroundResource(R.drawable.bind_tuijian_open);
				PerfHelper.setInfo("p_push_setting", true);
			}
			break;
		case R.id.setting_fav:
			// 本地收藏
			intent = new Intent();
			intent.setClass(mContext, FavActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_update:
			// 检查更新
			check_update();
			break;
		case R.id.setting_feedback:
			// 用户反馈
			intent = new Intent();
			intent.setClass(mContext, FeedBack.class);
			startActivity(intent);
			break;
		case R.id.setting_about:
			// 版本信息
			intent = new Intent();
			intent.setClass(mContext, Version.class);
			startActivity(intent);
			break;
		case R.id.setting_clear:
			// 清除缓存
			new AlertDialog.Builder(mContext).setMessage("是否清除缓存？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.showProcessDialog(mContext,"正在清除缓存...");
							new Thread() {
								public void run() {
									ShareApplication.mImageWorker.mImageCache
											.clearCaches();
									deleteFilesInfo(FileUtils.sdPath);
									DBHelper db = DBHelper.getDBHelper();
									String deletes[] = ShareApplication.share
											.getResources().getStringArray(
													(com.ellavel.wb.R.array.app_sql_delete));
									db.deleteall(deletes);
									Utils.dismissProcessDialog();
									Utils.showToast("缓存清理完毕");
									// The size label is reset through the Utils.h handler, not
									// directly from the worker thread.
									Utils.h.post(new Runnable() {
										public void run() {
											text.setText("0kb");
										}
									});

								};
							}.start();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			break;
		default:
			// Buttons built by initShare carry their service name as a tag and land here. A bound
			// service is unbound, and the result comes back to handler. Otherwise a bind page is
			// opened, for example with the tag "sina" the URL ends in "&uid=<stored
			// user>&sname=sina".
			if (PerfHelper.getBooleanData("p_share_state_setting"
					+ view.getTag())) {
				// 解绑销定
				WeiboShareDao.bind_unbinded(view.getTag().toString(), handler);
			} else {
				// 推送注册
				String pushbind = getResources().getString(R.string.share_server_url) + "wb/bind_v2.php?pid="
						+ FinalVariable.pid
						+ "&cid=3&uid="
						+ PerfHelper
								.getStringData("p_user_setting");
				Intent intent = new Intent();
				intent.putExtra("m_mainurl", pushbind + "&sname="
						+ view.getTag().toString());
				intent.putExtra("sname", view.getTag().toString());
				intent.setAction(getResources().getString(
						com.ellavel.dao.R.string.activity_share_bind));
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param filePath
	 */
	public void deleteFilesInfo(String filePath) {
		File file = new File(filePath);
		if (file.listFiles() != null) {
			for (File f : file.listFiles()) {
				if (f.isDirectory()) {
					deleteFilesInfo(f.getAbsolutePath());
				} else {
					f.delete();
				}
			}
		}
	}

	/**
	 * Running byte total filled by getFilesInfo and shown by init. It starts at 0 and never
	 * shrinks on its own.
	 */
	long size = 0;

	/**
	 * 获取文件夹大小
	 * 
	 * @param filePath
	 */
	private void getFilesInfo(String filePath) {
		File file = new File(filePath);
		if (file.listFiles() != null) {
			for (File f : file.listFiles()) {
				if (f.isDirectory()) {
					getFilesInfo(f.getAbsolutePath());
				} else {
					size += f.length();
					System.out.println(f.getAbsoluteFile());
				}
			}
		}
	}

	/**
	 * 当绑定销定信息改变时改变
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				initShare();
				Utils.showToast("解除绑定成功");
				break;
			case 10002:
				Utils.showToast("解除绑定失败");
				break;
			}
		}
	};


	@Override
	public void onResume() {
		super.onResume();
		// Rerunning init refreshes the avatar, the login label and the cache size after returning
		// from screens such as UserLogin.
		init();
		if (PerfHelper.getBooleanData("p_user_login")) {
			((TextView) mMain_layout.findViewById(R.id.setting_text_geren))
					.setText("个人中心");
		} else {
			((TextView) mMain_layout.findViewById(R.id.setting_text_geren))
					.setText("用户登录");
		}
	}

	// 检查更新
	private Handler mHandler;

	/**
	 * mHandler is created on the calling thread, so the dialog posted from the update callback
	 * runs there. Each result callback dismisses the progress dialog opened here.
	 */
	public void check_update() {
		mHandler = new Handler();
		Utils.showProcessDialog(getActivity(),"正在检查是否有更新...");
		MFUpdateService.check(getActivity(), new MFUpdateListener() {
			@Override
			public void onWifiOff(Activity activity) {
				Utils.dismissProcessDialog();
				Utils.showToast("wifi没有连接...");
				if (ShareApplication.debug)
					System.out.println("没更新");
			}

			@Override
			public void onFailed(Activity activity) {
				Utils.dismissProcessDialog();
				Utils.showToast("检查失败...");
				if (ShareApplication.debug)
					System.out.println("没更新");
			}

			@Override
			public void onDetectedNothing(Activity activity) {
				Utils.dismissProcessDialog();
				Utils.showToast("你目前的版本是最新版不需要更新");
				if (ShareApplication.debug)
					System.out.println("没更新");
			}

			@Override
			public void onPerformUpdate(Activity activity, int versionCode,
					String versionName, String description, String apk) {
			}

			@Override
			public void onDetectedNewVersion(final Activity activity,
					int versionCode, String versionName, String description,
					final String apk) {
				Log.v("onDetectedNothing :", "检查有更新");
				Utils.dismissProcessDialog();
				// The current version name has its dots removed and is parsed as a number. For
				// example, "1.2.3" becomes 123, so the prompt appears only when versionCode is
				// greater than 123.
				if (versionCode > Integer.parseInt(ShareApplication.getVersion().replace(".", ""))) {
					mHandler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(getActivity())
									.setMessage("发现新版本，是否更新")
									.setPositiveButton("是",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (!apk.startsWith("http://")) {
														Utils.showToast("参数错误");
														return;
													} else {
														Uri uri = Uri
																.parse(apk);
														Intent it = new Intent(
																Intent.ACTION_VIEW,
																uri);
														// startActivity throws ActivityNotFoundException
														// when no app can view the URI, and that case is
														// caught here.
														try {
															startActivity(it);
														} catch (Exception e) {
															Utils.showToast("请安装浏览器");
															e.printStackTrace();
														}
														Utils.dismissProcessDialog();
													}
												}
											})
									.setNegativeButton("否",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
						}
					});
				}
			}
		}, false, true);
	}
	
	/**
	 * Rebuilds the share account rows from the article_wb_list_name_sa array and skips every "wx"
	 * entry. length first counts the entries that are not "wx", so dividers fall only between
	 * rows. For example, [sina, wx, qq] gives length 2. The sina row makes it 1 and gets a
	 * divider, and the qq row makes it 0 and gets none.
	 */
	public void initShare() {
		manager_bangding_content = (LinearLayout) mMain_layout.findViewById(R.id.manager_content);
		manager_bangding_content.removeAllViews();
		String[] names = getResources().getStringArray(
				com.ellavel.wb.R.array.article_wb_list_name_sa);
		int length = names.length;
		for(int i=0;i<names.length;i++){
			if(names[i].equals("wx")){
				length--;
			}
		}
		for (int k=0;k<names.length;k++) {
			final String item = names[k];
			if(item.equals("wx")){
				continue;
			}
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_share, null);
			ImageView iv = (ImageView) view.findViewById(R.id.manager_icon);
			final TextView title = (TextView) view
					.findViewById(R.id.manager_title);
			final TextView name = (TextView) view.findViewById(R.id.manager_name);
			final TextView btn = (TextView) view.findViewById(R.id.manager_btn);
			manager_bangding_content.addView(view);
			// length counts the rows still to add; none follows the last one
			if (--length > 0) {
				View v = new View(mContext);
				v.setBackgroundResource(R.drawable.list_divider);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				v.setLayoutParams(llp);
				manager_bangding_content.addView(v);
			}
			// The tag tells the default branch of onClick which service the button belongs to.
			btn.setTag(item);
			btn.setOnClickListener(this);
			if ("sina".equals(item)) {
				title.setText("新浪微博");
				iv.setImageResource(R.drawable.icon_sina);
			} else if ("qq".equals(item)) {
				title.setText("腾讯微博");
				iv.setImageResource(R.drawable.icon_qq);
			} else if ("renren".equals(item)) {
				title.setText("人人网");
			} else if ("kaixin".equals(item)) {
				title.setText("开心网");
			}
			// A bound service shows its stored account name and avatar, with "/120" appended to
			// the avatar URL. An unbound one clears the name and shows the bind button.
			if (PerfHelper.getBooleanData("p_share_state_setting" + item)) {
				// 已绑定
				btn.setBackgroundResource(R.drawable.bind_binded);
				name.setText(PerfHelper.getStringData("p_share_name_setting" + item));
				ShareApplication.mImageWorker.loadImage(PerfHelper.getStringData
						("p_share_user_image_setting"+ item) + "/120", iv);
			} else {
				// 未绑定
				name.setText("");
				btn.setBackgroundResource(R.drawable.bind_bind);
			}
		}
	}
}
