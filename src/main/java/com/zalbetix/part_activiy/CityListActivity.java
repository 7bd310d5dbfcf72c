/*
 * Shows a city-picking screen: a title bar whose back button finishes the activity, and one
 * city-list fragment in the part_content container. initFragment, called from onCreate after the
 * layout is set, reuses a fragment the manager already holds under the "citylist" tag or builds a
 * new one, and adds it only when none was found. The current city preference is cached in nowcity
 * and refreshed on resume.
 */
package com.zalbetix.part_activiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalbetix.part_fragment.CityListFragment;
import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

public class CityListActivity extends BaseActivity{
	
	private Fragment m_list_frag_1 = null;
	private Fragment m_list_frag_2 = null;
	private Fragment frag = null;
	private String type = "";
	private TextView where;
	private Fragment mContent;
	
	
	/**
	 * Read once when the activity object is constructed, before onCreate runs; onResume compares
	 * against it to notice a changed city.
	 */
	String nowcity = PerfHelper.getStringData("p_city");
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
		TextView title = (TextView) this.findViewById(com.ellavel.wb.R.id.title);
		title.setText("选择地区");
		initFragment();
	}
	
	/** 初始化fragment */
	public void initFragment(){

		type = "citylist";		
		// Looking up by tag lets a fragment the manager already holds, such as one restored after
		// recreation, be reused instead of building and adding a new one.
		Fragment findresult = getSupportFragmentManager().findFragmentByTag(type);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		
		if (findresult != null) {
			m_list_frag_1 = (CityListFragment) findresult;
		} 
		if (m_list_frag_1 == null) {
			m_list_frag_1 = CityListFragment.newInstance("city","city");
		}
		
		if(frag!=null){
			fragmentTransaction.remove(frag);
		}
		frag = m_list_frag_1;
		// A fragment found by tag is already in the manager, and adding it a second time would
		// make the transaction fail, so only a newly built one is added.
		if (findresult == null)
			fragmentTransaction.add(com.ellavel.controll.R.id.part_content, frag,type);
		fragmentTransaction.commit();
	}
	

	
	@Override
	public void things(View v) {
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Here a changed city only updates the cached name; no fragment is rebuilt.
		if(!nowcity.equals(PerfHelper.getStringData("p_city"))){
			nowcity = PerfHelper.getStringData("p_city");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
