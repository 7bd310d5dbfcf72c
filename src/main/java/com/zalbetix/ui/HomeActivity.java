/*
 * Runs a five-tab home screen whose tab buttons m_part_1 to m_part_5 each show their own fragment
 * in part_content. A tap goes through changePart, which restores the old button's normal image,
 * sets the camera button's visibility and calls update_view. update_view then posts the actual
 * swap 200 ms later on tabHandler. Each tab's fragment is tagged with its button id and detached
 * rather than removed when hidden, so returning to a tab reattaches the same instance. frag always
 * names the fragment on show, and it is saved and restored across recreation. The action bar
 * carries a custom title view whose camera button leads to photo upload, or to login if the user
 * is not logged in.
 */
package com.zalbetix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.zalbetix.artivleactivity.BaseFragmentActivity;
import com.zalbetix.part_activiy.PaiZhaoUploadActivity;
import com.zalbetix.part_activiy.UserLogin;
import com.zalbetix.part_fragment.AreaViewpager;
import com.zalbetix.part_fragment.NearByListFragment;
import com.zalbetix.part_fragment.PicListFragment;
import com.zalbetix.part_fragment.TuijianListFragment;
import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

public class HomeActivity extends BaseFragmentActivity{
	public int number=0;
	Fragment  m_list_frag_1  =null;
	Fragment  m_list_frag_2  =null;
	Fragment  m_list_frag_3  =null;
	Fragment  m_list_frag_4  =null;
	Fragment  m_list_frag_5  =null;
	/**
	 * The fragment on show in part_content. update_view detaches it before showing the next tab,
	 * and it is saved under "mContent".
	 */
	Fragment  frag  =null;
	ActionBar actionBar;
	int  oldposition=0;
	LinearLayout navigation;
	public ImageView m_OldMoveView;
	/**
	 * The selected tab button; changePart compares against it to ignore repeat taps and to reset
	 * its image.
	 */
	public ImageButton m_Oldclick;
	public ImageView[] m_MoveView;//移动块 缓存View
	ImageView  title_img;
	ImageView  title_zhaoxiang; 
	/** Runs the delayed tab switches of this screen. */
	private final Handler tabHandler = new Handler();
	/**
	 * Converts dp to px with +0.5 rounding, so 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Converts px to dp the same way, so 33 px at density 2 gives 16.5 + 0.5 = 17.
	 */
	public static int px2dip(Context context, float pxValue)
	{
	   final float scale = context.getResources().getDisplayMetrics().density;
	   return (int) (pxValue / scale + 0.5f);}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the fragment that was on show, so the first tab switch after recreation
			// detaches it instead of leaving it attached beneath the new one.
			frag = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		setContentView(R.layout.activity_home);
		actionBar=getSupportActionBar();
		actionBar.setLogo(com.ellavel.wb.R.drawable.back_btn);
		actionBar.setIcon(com.ellavel.wb.R.drawable.back_btn);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,ActionBar.DISPLAY_HOME_AS_UP);
		// Custom title view whose logo image update_view changes per tab and whose camera button
		// is shown only on tab 4.
		View actionbar_title = LayoutInflater.from(this).inflate(R.layout.main_title_items,null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		title_img=(ImageView) actionbar_title.findViewById(R.id.title_back);
		title_zhaoxiang=(ImageView) actionbar_title.findViewById(R.id.title_paizhao);
		title_zhaoxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Upload needs the "p_user_login" preference to be true; otherwise a dialog offers
				// the login screen, and "否" does nothing.
				if(PerfHelper.getBooleanData("p_user_login")){
					Intent intent =new Intent();
					intent.setClass(HomeActivity.this, PaiZhaoUploadActivity.class);
					startActivity(intent);
				}else{
					new AlertDialog.Builder(HomeActivity.this).setMessage("上传图片必需登录，是否登录？").setPositiveButton("是", new DialogInterface.OnClickListener() { //转向登录界面
						public void onClick(DialogInterface dialog,int whichButton){
							Intent intent=new Intent();
							intent.setClass(HomeActivity.this, UserLogin.class);
							startActivity(intent);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {//do nothing 取消操作
									
						public void onClick(DialogInterface dialog, int which) {//do nothing 点击NO  继续停留在当前页面
						
						}
					}).show();
				}
			}
		});
		actionBar.setCustomView(actionbar_title,params);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		// One slot per tab button.
		m_MoveView=initMoveView(5);
		m_OldMoveView=m_MoveView[0];
		// Selects the first tab on every creation. m_Oldclick is still null at this point, so the
		// guard in changePart lets it through.
		changePart(this.findViewById(R.id.m_part_1));
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// frag is null until the first tab switch has run, 200 ms after creation.
		if (frag != null)
			getSupportFragmentManager().putFragment(outState, "mContent", frag);
	}
	
	
	public ImageView[] initMoveView(int sum){
		return new ImageView[sum];
	}
	// 切换栏目内容
	public void startSlip(View current_View,View current_MoveView,int postion) {
		// update_view picks the tab from current_View's id alone.
		update_view(current_View,postion);
	}
	/**
	 * Hides the previously shown marker, shows the new one, and records it for the next call.
	 */
	public void updataCurView(View current_move){
		m_OldMoveView.setVisibility(View.INVISIBLE);
		current_move.setVisibility(View.VISIBLE);
		m_OldMoveView =(ImageView)current_move;
	}
	public void changePart(View current_view){
		// Tapping the tab that is already selected does nothing.
		if (null == m_Oldclick || m_Oldclick.getId() != current_view.getId()) {				
			if (null != m_Oldclick) {
				// Returns the previous button to its normal image before the new one is
				// highlighted in update_view.
				m_Oldclick.setBackgroundDrawable(null);
				switch (m_Oldclick.getId()) {												
				case R.id.m_part_1:
					m_Oldclick.setImageResource(R.drawable.main_part_1_n);
					break;
				case R.id.m_part_2:
					m_Oldclick.setImageResource(R.drawable.main_part_2_n);
					break;
				case R.id.m_part_3:
					m_Oldclick.setImageResource(R.drawable.main_part_3_n);
					break;
				case R.id.m_part_4:
					m_Oldclick.setImageResource(R.drawable.main_part_4_n);
					break;
				case R.id.m_part_5:
					m_Oldclick.setImageResource(R.drawable.main_part_5_n);
					break;

				default:
					break;
				}
			}
			if(current_view.getId() == R.id.m_part_1){
				title_zhaoxiang.setVisibility(View.GONE);
				startSlip(current_view,m_MoveView[0],0);
			}else if(current_view.getId() == R.id.m_part_2){
				title_zhaoxiang.setVisibility(View.GONE);
				startSlip(current_view,m_MoveView[1],1);
			}else if(current_view.getId() == R.id.m_part_3){
				title_zhaoxiang.setVisibility(View.GONE);
				startSlip(current_view,m_MoveView[2],2);
			}else if(current_view.getId() == R.id.m_part_4){
				// The camera button in the title is visible only while tab 4 is selected.
				title_zhaoxiang.setVisibility(View.VISIBLE);
				startSlip(current_view,m_MoveView[3],3);
			}else if(current_view.getId() == R.id.m_part_5){
				title_zhaoxiang.setVisibility(View.GONE);
				startSlip(current_view,m_MoveView[4],4);
			}
			// The clicked view must be an ImageButton, since it is cast here and again in
			// update_view.
			m_Oldclick =(ImageButton)current_view;
		}
	}

	public void update_view(final View view,int position){
		// The switch runs 200 ms later on tabHandler, which drops it if the screen goes away first
		// (e.g. rotated right after launch). commitAllowingStateLoss is used because the runnable
		// may fire after onSaveInstanceState, where a plain commit throws IllegalStateException.
		tabHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentTransaction fragmentTransaction =	getSupportFragmentManager().beginTransaction();
				// The tag is the button's id as a string, the same tag used when adding below, so
				// each tab holds at most one fragment in the manager.
				Fragment  findresult =HomeActivity.this.getSupportFragmentManager().findFragmentByTag(view.getId()+"");
				switch (view.getId()) {
				case R.id.m_part_1:
					((ImageButton)view).setImageResource(R.drawable.main_part_1_h);
					title_img.setBackgroundResource(R.drawable.main_part_1_logo);
					if(frag !=null){
						// Detach keeps the fragment and its state in the manager while its views
						// are torn down, which is what lets the lookup above find it later.
						fragmentTransaction.detach(frag);
					}
					if(findresult !=null){
						fragmentTransaction.attach(findresult);
						frag =findresult;
						// The reuse path commits here and returns, skipping the add at the end.
						fragmentTransaction.commitAllowingStateLoss();
						return;
					}
					frag = new AreaViewpager();
						
					break;
				case R.id.m_part_2:
					((ImageButton)view).setImageResource(R.drawable.main_part_2_h);
					title_img.setBackgroundResource(R.drawable.main_part_2_logo);
					
					if(frag !=null){
						fragmentTransaction.detach(frag);
					}
					if(findresult !=null){
						fragmentTransaction.attach(findresult);
						frag =findresult;
						fragmentTransaction.commitAllowingStateLoss();
						return;
					}
					frag = NearByListFragment.newInstance("xxx", "xxx");
					break;
				case R.id.m_part_3:
					((ImageButton)view).setImageResource(R.drawable.main_part_3_h);
					title_img.setBackgroundResource(R.drawable.main_part_3_logo);
					if(frag !=null){
						fragmentTransaction.detach(frag);
					}
					if(findresult !=null){
						fragmentTransaction.attach(findresult);
						frag =findresult;
						fragmentTransaction.commitAllowingStateLoss();
						return;
					}
					frag = TuijianListFragment.newInstance("tuijian", "tuijian");
					break;
				case R.id.m_part_4:
					((ImageButton)view).setImageResource(R.drawable.main_part_4_h);
					title_img.setBackgroundResource(R.drawable.main_part_4_logo);
					if(frag !=null){
						fragmentTransaction.detach(frag);
					}
					if(findresult !=null){
						fragmentTransaction.attach(findresult);
						frag =findresult;
						fragmentTransaction.commitAllowingStateLoss();
						return;
					}
					frag = PicListFragment.newInstance("zhoubian", "zhoubian");
					break;
				case R.id.m_part_5:
					((ImageButton)view).setImageResource(R.drawable.main_part_5_h);
					title_img.setBackgroundResource(R.drawable.main_part_5_logo);
					if(frag !=null){
						fragmentTransaction.detach(frag);
					}
					if(findresult !=null){
						fragmentTransaction.attach(findresult);
						frag =findresult;
						fragmentTransaction.commitAllowingStateLoss();
						return;
					}
					// Tab 5's content is a SettingActivty instance, which is added as a fragment.
					frag = new SettingActivty();
					break;
				default:
					break;
				}						
				// A tab shown for the first time is added under its tag, so later switches take
				// the reattach path.
				fragmentTransaction.add(com.ellavel.controll.R.id.part_content,frag,view.getId()+"");
				fragmentTransaction.commitAllowingStateLoss();
			}	
		}, 200);
	}

	/**
	 * Time of the last back press that showed the exit prompt; 0 means none yet.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealwith = true;
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
				// The first press, or any press more than 2000 ms after the last prompt, shows the
				// prompt and restarts the window. A second press at 1500 ms exits, while one at
				// 2500 ms only prompts again.
				if((System.currentTimeMillis()-exitTime) > 2000){
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				}else{
					finish();
					// Broadcasts ACTIVITY_FINSH before the process is ended with System.exit(0).
					Intent app_finish = new Intent(BaseActivity.ACTIVITY_FINSH);
					sendBroadcast(app_finish);
					System.exit(0);
				}
		}else{
			dealwith = super.onKeyDown(keyCode, event);
		}
		return dealwith;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// The null token clears every callback and message still pending on tabHandler, not only
		// the most recent tab switch.
		tabHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
