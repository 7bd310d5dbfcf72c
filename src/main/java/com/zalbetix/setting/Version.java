/*
 * Shows the stored user id, a fixed "A M" label and the app version read from ShareApplication.
 * showTime toasts the stored reminder time with the same details and then opens the feedback
 * screen.
 */
package com.zalbetix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

public class Version extends BaseActivity {
	TextView t_uid;

	TextView t_aid;

	TextView t_mail;

	TextView t_version;

	View actionbar_title;

	ActionBar actionBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_version);
		this.t_uid = ((TextView) findViewById(R.id.version_uid));
		this.t_uid.setText("UID: "
				+ PerfHelper.getStringData("p_user_setting"));
		this.t_aid = ((TextView) findViewById(R.id.version_aid));
		this.t_aid.setText("A M: 1.0.0");
		this.t_mail = ((TextView) findViewById(R.id.version_email));
		
		this.t_version = ((TextView) findViewById(R.id.version_code));
		this.t_version.setText("版本号: " + ShareApplication.getVersion());
	}

	/**
	 * With a stored value such as "day 08:30:00", the part after the first space is cut to
	 * "08:30". The value needs a space with at least five characters after it, or the split or
	 * substring throws. Nothing happens when no reminder time is stored.
	 */
	public void showTime(View v) {
		String alarmTime = PerfHelper.getStringData("p_alarm_time_setting");
		if (alarmTime != null && !"".equals(alarmTime)) {
			Utils.showToast("提醒时间：" + alarmTime.split(" ")[1].substring(0, 5) + "\nUID: " 
					+ PerfHelper.getStringData("p_user_setting") + "\nA M: 1.0.0");
			Intent i = new Intent();
			i.setClass(this, FeedBack.class);
			this.startActivity(i);
		}
	}

	/**
	 * Only the title back button is handled.
	 */
	@Override
	public void things(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
