/*
 * Shows the nearby screen for the city number saved in preferences, and keeps one fragment per
 * city so it can swap fragments when the chosen city changes. onCreate sets up the title bar,
 * whose right button opens the city list, and then calls initFragment. onResume shows the current
 * city name and calls initFragment again when that name differs from nowcity. initFragment tags
 * each fragment with "nearbypart" plus the city number and detaches the one currently shown. It
 * then reattaches a fragment already held under the new tag, so returning to an earlier city
 * reuses its fragment rather than adding a second one.
 */
package com.zalbetix.part_activiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalbetix.artivleactivity.BaseFragmentActivity;
import com.zalbetix.part_fragment.NearByListFragment;
import com.zalbetix.part_fragment.NearByPartFragment;
import com.ellavel.dao.DBHelper;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

public class NearListActivity extends BaseFragmentActivity {
	private Fragment frag = null;
	private String type = "";
	/**
	 * Read once when the activity is constructed; onResume compares against it to notice a city
	 * picked on the city list screen.
	 */
	String nowcity = PerfHelper.getStringData("p_city");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part_fj);
		findViewById(R.id.title_back).setVisibility(View.GONE);
		findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NearListActivity.this, CityListActivity.class);
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.title_title)).setText("附近");
		type = "nearbypart" + PerfHelper.getStringData("p_city_no");

		initFragment();
	}

	public void initFragment() {

		// Recomputed here because onResume calls this after the preference has changed; for
		// example, city number 12 gives the tag "nearbypart12".
		type = "nearbypart" + PerfHelper.getStringData("p_city_no");

		Fragment findresult = getSupportFragmentManager().findFragmentByTag(type);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Show the part fragment when cached parts exist for this city, otherwise the list fragment
		if (DBHelper.getDBHelper().counts("part_list", "part_type='" + type + "'") > 0) {
			// Both branches first detach the fragment now shown, so only one city's fragment is
			// attached; detach keeps it in the manager under its tag for later reuse.
			if (frag != null) {
				fragmentTransaction.detach(frag);
			}
			// A fragment already registered under this tag is reattached and the method returns
			// early, so the add at the end never registers a second fragment under one tag.
			if (findresult != null) {
				fragmentTransaction.attach(findresult);
				frag = findresult;
				// commitAllowingStateLoss does not throw if the activity state was already saved;
				// the change may then be lost on restore.
				fragmentTransaction.commitAllowingStateLoss();
				return;
			}
			frag = NearByPartFragment.newInstance(type);
		} else {
			if (frag != null) {
				fragmentTransaction.detach(frag);
			}
			if (findresult != null) {
				fragmentTransaction.attach(findresult);
				frag = findresult;
				fragmentTransaction.commitAllowingStateLoss();
				return;
			}
			frag = NearByListFragment.newInstance(type, type);
		}
		fragmentTransaction.add(R.id.part_fj_content, frag, type);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void things(View view) {

	}

	public static interface resume_up {
		public void up();
	}

	resume_up upone;

	public void setUp(resume_up ups) {
		upone = ups;
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.title_btn_right)).setText(PerfHelper.getStringData("p_city"));
		// Only a changed city name triggers a rebuild, so coming back from the city list without
		// picking a city keeps the current fragment.
		if (!nowcity.equals(PerfHelper.getStringData("p_city"))) {
			nowcity = PerfHelper.getStringData("p_city");

			initFragment();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
