/*
 * Supplies the left sliding-menu panel. It inflates listitem_home once and registers itself as
 * click listener on that layout's five entries. On a tap it builds the matching content fragment
 * and passes it, with a position from 0 to 4, to the hosting FragmentChangeActivity. Because the
 * instance is retained, the inflated layout is kept and reattached in a fresh wrapper each time
 * the view is created again.
 */
package com.zalbetix.sliding.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalbetix.part_fragment.NearByListFragment;
import com.zalbetix.part_fragment.NearByPartFragment;
import com.zalbetix.part_fragment.QuanWeiListFragment;
import com.zalbetix.part_fragment.YiYuanPartFragment;
import com.daldato.citylife.zgjkyl.R;

public class ColorFragment extends Fragment implements View.OnClickListener{
	public View mMain_layout;
	ImageView img;
	public Context mContext;
	public RelativeLayout mContainers;

	public ColorFragment() {
		// Retaining the instance across configuration changes keeps mMain_layout alive, which is
		// what lets onCreateView take its reuse branch.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		// First creation only: inflate, wire the listeners, then wrap.
		if (mMain_layout == null) {
			mContainers = new RelativeLayout(mContext);
			// 如果没有就生成一个新的view
			mMain_layout = inflater.inflate(R.layout.listitem_home, null);
			// 初始化主界面内容
			initListFragment(inflater);
			mContainers.addView(mMain_layout);
		} else {
			// The kept layout must be detached from the old wrapper before it is added to a new
			// one, since addView throws for a view that still has a parent.
			mContainers.removeAllViews();
			mContainers = new RelativeLayout(getActivity());
			mContainers.addView(mMain_layout);
		}
		return mContainers;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void initListFragment(LayoutInflater inflater) {
		findview();
	}

	public void findview() {
		View main_menu_1 = mMain_layout.findViewById(R.id.main_part_1);
		View main_menu_2 = mMain_layout.findViewById(R.id.main_part_2);
		View main_menu_3 = mMain_layout.findViewById(R.id.main_part_3);
		View main_menu_4 = mMain_layout.findViewById(R.id.main_part_4);
		View main_menu_5 = mMain_layout.findViewById(R.id.main_part_5);
		main_menu_1.setOnClickListener(this);
		main_menu_2.setOnClickListener(this);
		main_menu_3.setOnClickListener(this);
		main_menu_4.setOnClickListener(this);
		main_menu_5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Fragment newContent = null;
		int position=0;
		// Each menu id maps to a fragment and a position, e.g. main_part_4 gives
		// NearByPartFragment for "dzjk" at position 3; any other id leaves newContent null and
		// nothing switches.
		switch (v.getId()) {
		case R.id.main_part_1:
			position=0;
			newContent = NearByListFragment.newInstance("OOXX", "OOXX");
			break;
		case R.id.main_part_2:
			position=1;
			newContent = QuanWeiListFragment.newInstance("quanwei", "quanwei");
			break;
		case R.id.main_part_3:
			position=2;
			newContent = NearByPartFragment.newInstance("bjcs");
			break;
		case R.id.main_part_4:
			position=3;
			newContent = NearByPartFragment.newInstance("dzjk");
			break;
		case R.id.main_part_5:
			position=4;
			newContent=YiYuanPartFragment.newInstance("yiyuanlist");
			break;

		default:
			break;
		}
		if (newContent != null){
			switchFragment(newContent,position);}
	}
	private void switchFragment(Fragment fragment,int position) {
		// Does nothing while detached or when hosted by any other activity.
		if (getActivity() == null || !(getActivity() instanceof FragmentChangeActivity))
			return;
		FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
		fca.switchContent(fragment,position);
	}
}
