/*
 * Builds a list of share accounts from a string array, with one row per entry except those
 * starting with "wx", and shows each row's bound or unbound state. The state, display name and
 * avatar come from PerfHelper values keyed by a prefix plus the entry name. Tapping a row's button
 * either unbinds through WeiboShareDao, which answers on the handler, or opens a bind screen
 * chosen by intent action with a bind URL. init rebuilds every row from scratch, and both onCreate
 * and onResume call it, so the list reflects the stored state on each return to the screen.
 */
package com.zalbetix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.FinalVariable;
import com.utils.PerfHelper;

import sina_weibo.WeiboShareDao;

public class ST_ShareManager extends BaseActivity {

	LinearLayout manager_bangding_content;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_manager);
		manager_bangding_content = (LinearLayout) findViewById(R.id.manager_content);
		init();
	}

	@Override
	protected void onResume() {
		// Rebuilding here lets a binding made in the launched bind screen show up on return; on a
		// first launch init therefore runs twice, once from onCreate and once here.
		init();
		super.onResume();
	}

	public void init() {
		
		// Clearing first keeps each rebuild from appending a second copy of every row.
		manager_bangding_content.removeAllViews();
		
		String[] array = ST_ShareManager.this.getResources().getStringArray(
				com.ellavel.wb.R.array.article_wb_list_name_sa);
		// number ends up as the count of visible rows, used below to skip the separator after the
		// last one.
		int count = array.length;
		int number = count;
		// 先去掉微信
		for(int i=0;i<count;i++){
			if(array[i].startsWith("wx")){
				number -- ;
			}
		}
		for (int i = 0; i < count; i++) {
			String item = array[i] ;
			if(item.startsWith("wx")){
				// each entry skipped before it moves the last visible row's index on by one
				number ++ ;
			}else{
				
				View view = LayoutInflater.from(this).inflate(R.layout.listitem_share, null);
				ImageView iv = (ImageView) view.findViewById(R.id.manager_icon);
				TextView title = (TextView) view.findViewById(R.id.manager_title);
				TextView name = (TextView) view.findViewById(R.id.manager_name);
				TextView btn = (TextView) view.findViewById(R.id.manager_btn);
				manager_bangding_content.addView(view);
				// Example with "sina","wx","qq": number starts at 2; sina (i=0) gets a separator
				// since 0 != 1, wx raises number to 3, and qq (i=2) gets none since 2 == 2.
				if(i != number - 1){
					View v = new View(this);
					// The separator height is 3 pixels, since LayoutParams sizes are in pixels.
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
					v.setLayoutParams(llp);
					manager_bangding_content.addView(v);
				}
				// things() reads this tag back to know which service the button belongs to.
				btn.setTag(item);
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
				if (PerfHelper.getBooleanData("p_share_state_setting" + item)) {

					btn.setBackgroundResource(R.drawable.bind_binded);
					name.setText(PerfHelper
							.getStringData("p_share_name_setting" + item));
					// The stored avatar URL gets "/120" appended before loading into the row icon.
					ShareApplication.mImageWorker
							.loadImage(
									PerfHelper.getStringData("p_share_user_image_setting"
											+ item) + "/120", iv);

				} else {
					name.setText("");
					btn.setBackgroundResource(R.drawable.bind_bind);
				}
			}
		}
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			// Any clicked view other than back lands here and is expected to carry a service name
			// as its tag.
			if (PerfHelper.getBooleanData("p_share_state_setting"
					+ v.getTag())) {
				// The outcome arrives later on handler as 10000 (success) or 10002 (failure).
				WeiboShareDao.bind_unbinded(v.getTag().toString(), handler);

			} else {
				// The URL is the share server base plus the bind path, with the product id, a
				// fixed cid of 3 and the stored user id.
				String pushbind = getResources().getString(R.string.share_server_url) + "wb/bind_v2.php?pid="
						+ FinalVariable.pid
						+ "&cid=3&uid="
						+ PerfHelper.getStringData("p_user_setting");

				Intent intent = new Intent();
				intent.putExtra("m_mainurl", pushbind + "&sname="
						+ v.getTag().toString());
				intent.putExtra("sname", v.getTag().toString());
				// The target screen is found by the action string in the resources rather than by
				// class.
				intent.setAction(this.getResources().getString(
						com.ellavel.dao.R.string.activity_share_bind));
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Success rebuilds the rows so the unbound state shows at once; message codes other than 10000
	 * and 10002 are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 10000:
				init();
				Utils.showToast("解除绑定成功");
				break;
			case 10002:
				Utils.showToast("解除绑定失败");
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
