package com.zalbetix.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;

import com.daldato.citylife.zgjkyl.R;
import com.ellavel.baseui.BaseActivity;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the sliding-menu home (FragmentChangeActivity): a SlidingMenu with the app's shadow,
 * offset and fade; like the other bases it finishes on the ACTIVITY_FINSH broadcast.
 */
public class YCurrentHomeActivity extends SlidingFragmentActivity {
	private BroadcastReceiver mFinishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFinishReceiver = BaseActivity.registerFinishReceiver(this);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.sliding_shadow_width);
		sm.setShadowDrawable(R.drawable.sliding_shadow);
		sm.setBehindOffsetRes(R.dimen.sliding_behind_offset);
		sm.setFadeDegree(0.35f);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.unregisterFinishReceiver(this, mFinishReceiver);
		mFinishReceiver = null;
		super.onDestroy();
	}

	/** Target of android:onClick="things"; FragmentChangeActivity gives it its work. */
	public void things(View v) {
	}
}
