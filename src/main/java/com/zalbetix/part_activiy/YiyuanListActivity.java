/*
 * Shows the hospital-choice screen by placing a single YiyuanListFragment into the part_content
 * container under the tag "citylist". The back button closes the activity. The saved "p_city"
 * value is read when the activity object is built and read again in onResume when it has changed.
 */
package com.zalbetix.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalbetix.part_fragment.YiyuanListFragment;
import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

/**
 * 医院列表
 * 
 */
public class YiyuanListActivity extends BaseActivity {
	private Fragment m_list_frag_1 = null;

	private Fragment m_list_frag_2 = null;

	private Fragment frag = null;

	private Fragment mContent;
	
	private TextView where;
	
	private String type = "";
		
	/**
	 * Field initializers run when the activity object is constructed, so this preference is read
	 * before onCreate.
	 */
	String nowcity=PerfHelper.getStringData("p_city");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part_ac);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(com.ellavel.wb.R.id.title))
		.setText("选择医院");
		initFragment();
	}
	
	
	public void initFragment() {
		
		// The same tag is used both to find an existing fragment and to register a new one.
		type="citylist";
		
		// Reuses a fragment already registered under the "citylist" tag, for example after
		// recreation, instead of building and adding a new one.
		Fragment findresult = getSupportFragmentManager().findFragmentByTag(type);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (findresult != null)
			m_list_frag_1 = (YiyuanListFragment)findresult;
		if (m_list_frag_1 == null) {
			m_list_frag_1 = YiyuanListFragment.newInstance(
					"yiyuan", "yiyuan");
		}
		// frag is null on the first call. Later calls first remove the previously shown fragment.
		if (frag != null)
			fragmentTransaction.remove(frag);
		frag = m_list_frag_1;
		// Adding only when no tagged fragment was found keeps a restored activity from holding two
		// copies of the list.
		if (findresult == null)
			fragmentTransaction.add(com.ellavel.controll.R.id.part_content, frag, type);
		fragmentTransaction.commit();
	}

	@Override
	public void things(View view) {
	}

	@Override
	protected void onResume() {
		super.onResume();
			// Keeps nowcity in step with the saved city after the user returns from another
			// screen.
			if(!nowcity.equals(PerfHelper.getStringData("p_city"))){
				nowcity=PerfHelper.getStringData("p_city");
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


}
