/*
 * Shows convenience information for the city stored in preferences. The right title button opens
 * CityListActivity to choose a city. On return, onResume writes the city name onto that button and
 * reruns initFragment if the name differs from nowcity. initFragment keys a PartFragment by
 * "convenience" plus the city number, so each city keeps its own fragment in part_content. It
 * shows the fragment only when part_list has rows for that tag; otherwise it toasts and leaves the
 * current content in place.
 */
package com.zalbetix.part_activiy;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalbetix.artivleactivity.BaseFragmentActivity;
import com.zalbetix.fragment.PartFragment;
import com.ellavel.dao.DBHelper;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

/**
 * 便民的主页面。
 */
public class ConvenienceActivity extends BaseFragmentActivity{
	
	private Fragment m_list_frag_1 = null;
	private Fragment frag = null;
	private String type = "";
	private TextView where;
	private Fragment mContent;
	
	String nowcity = PerfHelper.getStringData("p_city");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part_ac);
		findViewById(R.id.title_back).setVisibility(View.GONE);
		findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
		TextView title = (TextView) this.findViewById(R.id.title_title);
		title.setText("便民");
		
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				intent.setClass(ConvenienceActivity.this, CityListActivity.class);  //启动城市选择
				startActivity(intent); 
			}
		});
		
		initFragment();
	}
	
	/** 初始化fragment */
	public void initFragment(){
		
			// 计算Fragment Tag
			type = "convenience"+PerfHelper.getStringData("p_city_no");				//加入city的具体id
			// Example: with city number 12 the tag is "convenience12", so returning to a city
			// shown before finds its existing fragment here.
			Fragment findresult = getSupportFragmentManager().findFragmentByTag(type);
			
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			
			
			// sqlEscapeString wraps the tag in quotes and escapes any quote inside it, so the tag
			// is compared as a string literal.
			if (DBHelper.getDBHelper().counts("part_list", "part_type="+DatabaseUtils.sqlEscapeString(type))>0) {
				// Detaching rather than removing keeps the previous city's fragment in the manager
				// under its tag, so a later switch back can reattach it.
				if(frag != null)
				fragmentTransaction.detach(frag);
				if (findresult != null) {
					fragmentTransaction.attach(findresult);
					frag = findresult;
					// commitAllowingStateLoss lets the switch proceed even after the activity's
					// state was saved; the change may then be missing after a restore.
					fragmentTransaction.commitAllowingStateLoss();
				} else {
					frag = PartFragment.newInstance(type);
					fragmentTransaction.add(com.ellavel.controll.R.id.part_content, frag,type);
					fragmentTransaction.commitAllowingStateLoss();
				}
			}else
				Utils.showToast("暂无该城市便民资讯");
	}
	
	
	
	
	
	@Override
	public void things(View v) { }
	
	@Override
	protected void onResume() {
		super.onResume();
		((TextView)findViewById(R.id.title_btn_right)).setText(PerfHelper.getStringData("p_city"));
		// On the first resume after onCreate both values match, so initFragment does not run
		// twice; it reruns only after the city preference changed, for example by picking a city
		// in CityListActivity.
		if(!nowcity.equals(PerfHelper.getStringData("p_city"))){
			nowcity = PerfHelper.getStringData("p_city");
			initFragment();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	
}
