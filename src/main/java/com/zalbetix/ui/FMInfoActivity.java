/*
 * Shows one item passed in the "item" extra as a header above a WQInfoListFragment built from the
 * item's nid. The header has a date line in HTML, the title and description, and a cover image
 * sized from the screen width stored in PerfHelper. All of the work happens once, from onCreate.
 * Back, as a key or as the title_back view routed through things, finishes the screen.
 */
package com.zalbetix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetix.fragment.WQInfoListFragment;
import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.Urls;
import com.ellavel.entity.Listitem;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

public class FMInfoActivity extends BaseActivity{
	Fragment  m_list_frag_1  =null;
	Fragment  frag =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wqinfo);
		initFragment();
	}
	public  void initFragment(){
		// The item's fields are read without a null check, so the "item" extra is required.
		Listitem item=(Listitem) getIntent().getSerializableExtra("item");
		// A fragment restored under the tag it is added under below (e.g. after a rotation) has lost
		// its item, so it is removed and a new one added in its place.
		Fragment  findresult =this.getSupportFragmentManager().findFragmentByTag(R.id.part_from_left+"");
		FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
		if(findresult !=null){
			frag=findresult;
		}
		if(m_list_frag_1==null){
			m_list_frag_1=WQInfoListFragment.newInstance(item.nid, "wangqiinfo");
		}
		if (frag != null) {
			fragmentTransaction.remove(frag);
		}
		frag =  m_list_frag_1;
		fragmentTransaction.add(com.ellavel.controll.R.id.part_content, frag,R.id.part_from_left+"");
		fragmentTransaction.commit();
		
		TextView date=(TextView) findViewById(R.id.wq_date);
		TextView title=(TextView) findViewById(R.id.wq_title);
		TextView des=(TextView) findViewById(R.id.wq_des);
		// Joins other, other1 and other2 with the 年, 月 and 日 labels, with the month and day
		// enlarged in black. Six non-breaking spaces separate them from u_date, which is shown in
		// grey.
		String html=item.other+"年<font color='#000000'><big><big>"+item.other1+"</big></big></font>月<big><big> <font color='#000000'>"+item.other2+"</font></big></big>日"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+"<font color='#878787'>"+item.u_date+"</font>";
		date.setText(Html.fromHtml(html));
		title.setText(item.title);
		des.setText(item.des);
		ImageView image=(ImageView) findViewById(R.id.wq_head);
		// Keeps a 108:157 aspect ratio scaled to screen width. Because it multiplies before
		// dividing, a 1080 px width gives w = 116640/440 = 265 and h = 169560/440 = 385.
		int w=108*PerfHelper.getIntData(PerfHelper.P_PHONE_W)/440;
		int h=157*PerfHelper.getIntData(PerfHelper.P_PHONE_W)/440;
		RelativeLayout.LayoutParams mIcon_Layout = new RelativeLayout.LayoutParams(w, h);
		mIcon_Layout.setMargins(0, 0, 20,0);
		image.setLayoutParams(mIcon_Layout);
		// The image URL is the item's icon path appended to Urls.main.
		ShareApplication.mImageWorker.loadImage(Urls.main+item.icon,image);
		TextView title_title=(TextView) findViewById(R.id.title_title);
		title_title.setText("封面");
		title_title.setBackgroundResource(0);
	}
	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly; other keys go to the base class, and its return value is passed
		// on.
		boolean dealwith = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			dealwith = super.onKeyDown(keyCode, event);
		}
		return dealwith;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}
}
