/*
 * Variant of the nearby screen that shows a single NearByPartFragment, tagged "nearbypart" plus
 * the saved city number, inside a container taken from the com.ellavel.controll resources.
 * onCreate sets up the title bar, whose right button opens the city list, and calls initFragment
 * once. onResume then only refreshes the city label and updates nowcity.
 */
package com.zalbetix.part_activiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalbetix.artivleactivity.BaseFragmentActivity;
import com.zalbetix.part_fragment.NearByPartFragment;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

public class NearListTestActivity extends BaseFragmentActivity {
	private TextView where;
	private Fragment mContent;
	private Fragment m_list_frag_1 = null;
	private Fragment m_list_frag_2 = null;
	private Fragment frag = null;
	private String type = "";
	String nowcity = PerfHelper.getStringData("p_city");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part_ac);
		findViewById(R.id.title_back).setVisibility(View.GONE);
		findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NearListTestActivity.this, CityListActivity.class);
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.title_title)).setText("附近");
		initFragment();
	}

	public void initFragment() {
		type = "nearbypart" + PerfHelper.getStringData("p_city_no");
		Fragment findresult = getSupportFragmentManager().findFragmentByTag(type);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// A fragment the manager already holds under this tag takes precedence; otherwise a new
		// one is created only while m_list_frag_1 is still null, so later calls keep the existing
		// instance.
		if (findresult != null) {
			m_list_frag_1 = (NearByPartFragment) findresult;
		}
		if (m_list_frag_1 == null) {
			m_list_frag_1 = NearByPartFragment.newInstance(type);
		}

		// The previously shown fragment is removed rather than detached, so the manager does not
		// keep it.
		if (frag != null) {
			fragmentTransaction.remove(frag);
		}
		frag = m_list_frag_1;

		// Adding is skipped when the manager already holds the tagged fragment, which avoids two
		// fragments under one tag.
		if (findresult == null)
			fragmentTransaction.add(com.ellavel.controll.R.id.part_content, frag, type);

		// A plain commit throws IllegalStateException if it runs after the activity state has been
		// saved.
		fragmentTransaction.commit();
	}

	public void things(View view) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.title_btn_right)).setText(PerfHelper.getStringData("p_city"));
		if (!nowcity.equals(PerfHelper.getStringData("p_city"))) {
			nowcity = PerfHelper.getStringData("p_city");

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
