/*
 * Hosts the main screen: a content area plus a left menu (ColorFragment) and a right menu
 * (SettingActivty) in a sliding menu, under a custom title bar. Menu taps reach switchContent with
 * a position, which replaces the content fragment after a delay, with a direction-dependent
 * animation, and sets the title. Position 6 is the search page, and oldposition tracks the page on
 * screen. While on search, the home button and the back key use oldposition to leave search
 * instead of opening the menu or the exit prompt.
 */
package com.zalbetix.sliding.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zalbetix.part_fragment.NearByListFragment;
import com.zalbetix.ui.SettingActivty;
import com.zalbetix.ui.YCurrentHomeActivity;
import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;

public class FragmentChangeActivity extends YCurrentHomeActivity {
	/**
	 * Fragment last chosen for the content area; set on creation and on every switchContent call.
	 */
	private Fragment mContent;
	private Fragment oldmContent;
	private int oldmContent_pos;
	ActionBar actionBar;
	TextView title;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlidingActionBarEnabled(true);//打开actionbar的效果

        if (savedInstanceState != null){
        	// Looks up a fragment saved under the key mContent; when none is found the default
        	// list page is used.
        	mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        	
        }
        if (mContent == null){//默认首页fragment
			mContent = NearByListFragment.newInstance("xxx","xxx");
        	}
        // set the Above View
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);//左右都有menu
        // Full-screen touch mode lets a swipe anywhere on the content open either menu.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 设置当前的页面布局
        setContentView(R.layout.content_frame);
        //设置actionbar
		actionBar = getSupportActionBar();
		actionBar.setLogo(R.drawable.setting_btn_n);
		actionBar.setIcon(R.drawable.setting_btn_n);
		actionBar.setBackgroundDrawable(getResources().getDrawable(com.ellavel.wb.R.drawable.banner));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);//设定对应actionbar的类型
		LayoutInflater inflater = LayoutInflater.from(this);
		// title_items becomes the action bar's centered, full-height custom view; home icon, logo
		// and up arrow are hidden below, so only this view shows.
		View actionbar_title = inflater.inflate(R.layout.title_items, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		title = (TextView)actionbar_title.findViewById(R.id.title_title);
		title.setText("健康咨询");
		actionBar.setCustomView(actionbar_title, params);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		// Looked up after setCustomView has put title_items into the action bar; the left button
		// opens the left menu, the right button the secondary menu.
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSecondaryMenu();
			}
		});
		
        
        // The content fragment goes into mainroot, which depends on content_frame having been
        // loaded by setContentView.
        getSupportFragmentManager().beginTransaction().replace(com.ellavel.wb.R.id.mainroot, mContent)
				.commit();// 把这个fragment添加到mainroot这个framelayout里面
		// set the Behind View
        setBehindContentView(R.layout.menu_frame);//左边menu
        // setBehindContentView must come first, since menu_frame exists only in that layout; the
        // same order holds for setSecondaryMenu and menu_frame_two.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new ColorFragment()).commit();//替换里面的framelayout内容
        
     // set the Right View
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);//设置右边的伊容
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new SettingActivty()).commit();
        // A scale of zero keeps the menus still while the content slides over them.
        getSlidingMenu().setBehindScrollScale(0f);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	// On the search page home returns to the page recorded in oldmContent rather than
            	// toggling the left menu.
            	if(oldposition==6){
            		switchContent(oldmContent,oldmContent_pos);//如果打开的是搜索的界面，并不处理showmenu方法，而是切换到搜索前的页面。
            	}
            	else{
            		toggle();//处理slidingmenu左边的显示隐藏
            	}
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * show_search records whether the current page wants search; oldposition is the last committed
     * position, starting at 0 like the default page.
     */
    boolean show_search = false;
    int oldposition = 0;
    //切换内容页
    public void switchContent(final Fragment fragment,final int position) {
        // Setting mContent and closing the menu happen at once, but the swap runs only when
        // position differs from oldposition, and 300 ms later; oldposition is updated inside the
        // delayed task, so a second call within that window compares against the old value.
        mContent = fragment;
		getSlidingMenu().showContent();
		if(oldposition!=position){
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						// Entering search uses init_in/init_out, leaving it slides right and drops
						// searchContent; otherwise moving to a higher position, e.g. 1 to 3, uses
						// slide_shu, and moving lower, e.g. 3 to 1, uses slide_xia.
						if(position==6||oldposition==6){//如果是搜索的切换，则采用搜索的动画
							if(position==6){//
								ft.setCustomAnimations(com.ellavel.wb.R.anim.init_in,com.ellavel.wb.R.anim.init_out);
							}
							else{//如果oldposition==6,那么进行回到搜索前的页面进行动画
								ft.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out);
								searchContent = null;
							}
						}else{
							if(position>oldposition){
								ft.setCustomAnimations(R.animator.slide_shu_out, R.animator.slide_shu_in);	
							}else{
								ft.setCustomAnimations(R.animator.slide_xia_out, R.animator.slide_xia_in);
							}
						}
						oldposition=position;
						ft.replace(com.ellavel.wb.R.id.mainroot, fragment).commit();
						// Positions 0 to 6 each set a title and show_search, then
						// invalidateOptionsMenu asks for the options menu to be rebuilt; other
						// values leave both unchanged.
						switch (position) {//根据fargment的位置，显示对应的title
							case 0:
								title.setText(R.string.titlte_news);
								show_search = false;
								invalidateOptionsMenu();
								break;
							case 1:
								title.setText(R.string.titlte_daogou);
								show_search = false;
								invalidateOptionsMenu();
								break;
							case 2:
								title.setText(R.string.titlte_wjq);
								show_search = true;
								invalidateOptionsMenu();
								break;
							case 3:
								title.setText(R.string.titlte_fangan);
								show_search = true;
								invalidateOptionsMenu();
								break;
							case 4:
								title.setText(R.string.titlte_weibo);
								show_search = false;
								invalidateOptionsMenu();
								break;
							case 5:
								title.setText(R.string.titlte_setting);
								show_search = false;
								invalidateOptionsMenu();
								break;
							case 6:
								title.setText(R.string.titlte_search);
								show_search = true;
								invalidateOptionsMenu();
								break;
							default:
								break;
						}
							
				}
			}, 300);
		}

    }
    
    SearchView search;
    SearchListFragment searchContent = null;
    String type = "";



	public void collapseSoftInputMethod() {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard only when it was not shown explicitly; the decor
		// view's token targets this window.
		im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	Dialog dialog;
	@Override
	public void things(View view) {
		// Only the two image ids are handled: the tapped view's tag is handed to the shared image
		// worker to load into a new dialog, which is kept in the field so the image's click
		// listener can dismiss it.
		if(view.getId()==R.id.wb_myimageview_img||view.getId()==R.id.wb_retweeted__myimageview_img){
			// 重写点击大图方法，
			View _view = LayoutInflater.from(this).inflate(com.ellavel.wb.R.layout.image, null);
			ImageView image = (ImageView) _view.findViewById(com.ellavel.wb.R.id.imageview);
			dialog = new Dialog(this, com.ellavel.wb.R.style.c_dialog);
			dialog.setContentView(_view,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.show();
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			ShareApplication.mImageWorker.loadImage(view.getTag(),image);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back with both menus closed is handled here and result stays false; with a menu open the
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && !getSlidingMenu().isMenuShowing()) {//当左右menu是关闭的状态下才进行退出处理，如果是开启的状态则交给系统处理
			// On the search page back returns to the earlier page instead of asking to exit.
			if(oldposition==6)
				switchContent(oldmContent,oldmContent_pos);
			else{
				new AlertDialog.Builder(this)
					.setTitle(com.ellavel.wb.R.string.exit)
					.setMessage(getString(com.ellavel.wb.R.string.exit_message,getString(com.ellavel.wb.R.string.app_name)))
						.setPositiveButton(com.ellavel.wb.R.string.done,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming exit broadcasts BaseActivity.ACTIVITY_FINSH and
									// stops AppTimeStatisticsService; cancel only closes the
									// dialog.
									Intent intent = new Intent(BaseActivity.ACTIVITY_FINSH);
									sendBroadcast(intent);
									stopService(new Intent(
											FragmentChangeActivity.this,
											AppTimeStatisticsService.class));// 统计下关闭时间
								}
							}).setNegativeButton(com.ellavel.wb.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
			}
		}else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
}
