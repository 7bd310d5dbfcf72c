package com.zalbetix.artivleactivity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daldato.citylife.zgjkyl.R;
import com.ellavel.baseui.BaseActivity;

/**
 * Base of the host and part screens that use the ActionBarSherlock action bar. Like BaseActivity,
 * it finishes on the ACTIVITY_FINSH broadcast and routes the layouts' onClick="things".
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {
	private BroadcastReceiver mFinishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFinishReceiver = BaseActivity.registerFinishReceiver(this);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.unregisterFinishReceiver(this, mFinishReceiver);
		super.onDestroy();
	}

	/** Target of android:onClick="things"; the back button closes the screen. */
	public void things(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
