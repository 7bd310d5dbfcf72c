/*
 * Builds a fan-out menu over an activity's content: a center handle, count item images and a
 * background arc, all in one RelativeLayout. initialButton must run after construction, and after
 * setOnCheckedId when isMenu is true. It sizes the views from the display width, computes each
 * item's fan-out offset and builds paired out/in animation sets. Tapping the handle plays the out
 * or in sets plus a fade-scale on the background. Tapping an item collapses the menu and, 600 ms
 * later, posts its index to the handler, which highlights it and reports it through onCheckedId;
 * isloading blocks taps until the last item's move posts -1.
 */
package com.zalbetix.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldato.citylife.zgjkyl.R;

public class PathButton {

	private ImageView buttonCenter;
	public View path_layout;
	private int count = 4;
	/**
	 * Static, so every PathButton instance shares these sizes and each initialButton call
	 * overwrites them.
	 */
	private  static int width,item_width,width_center,height_center,startX,startY;
	private int[] imageIds;
	/**
	 * Each row holds two drawable resources for one item: index 0 is the normal image and index 1
	 * the selected one; rows must cover 0..count-1.
	 */
	public int[][] drawableIds;
	private ImageView[] imageViews;
	private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			0, 0);

	/**
	 * Flipped when an open or close animation starts, not when it ends.
	 */
	private Boolean isOpen = false;
	private int[] animation_duration = {300, 300, 300, 300};
	private int rotate_duration = 60,rotate_offset = 60,traslate_offset = 100;
	private AnimationSet[] set_ins, set_outs;
	private int[][] distances;
	private Activity activity;
	private ImageView path_bg;
	/**
	 * Set when an open or close starts and cleared only by handler message -1, so taps during the
	 * animation are dropped.
	 */
	private boolean isloading = false;
	private boolean isMenu = true;
	/**
	 * Last selected index; in menu mode a selection is reported only when it differs from this.
	 */
	private int old_id;
	

	public PathButton(Activity activity, int count ,boolean isMenu,int[][] drawableIds) {
		this.activity = activity;
		this.count = count;
		this.isMenu = isMenu;
		this.drawableIds = drawableIds;
	}
	
     /**
      * Needs imageViews, which only findViews creates, so it must follow initialButton.
      */
     public void setImages(){
    	 for (int i = 0; i < count; i++) {
 			 imageViews[i].setBackgroundResource(drawableIds[i][0]);
 		}
     }
	@SuppressWarnings("deprecation")
	private void findViews() {
		// Child order sets drawing order: background first, then items, then the handle on top.
		RelativeLayout layout = new RelativeLayout(activity);
		path_bg = new ImageView(activity);
		layout.addView(path_bg);
		imageViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imageViews[i] = new ImageView(activity);
			// The tag carries the item index, which the click listener reads back to know which
			// item was tapped.
			imageViews[i].setTag(i);
			layout.addView(imageViews[i]);
		}
		buttonCenter = new ImageView(activity);
		// Only the handle gets this id, which is how the shared listener tells it apart from
		// items.
		buttonCenter.setId(R.id.about);
		buttonCenter.setBackgroundResource(R.drawable.handle_n);
		layout.addView(buttonCenter);
		path_layout = layout;
		activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * id must be in 0..count-1. When isMenu is true, setOnCheckedId must be called first, because
	 * oncheckedid is called here.
	 */
	public void initialButton(int id) {

		findViews();
		Display dis = activity.getWindowManager().getDefaultDisplay(); 
		// Sizes scale from a 480-pixel-wide design; width 720 gives width_center 94, height_center
		// 90 and item_width 81.
		width = dis.getWidth();
		width_center = width*63/480;
		height_center = width*60/480;
		item_width = width*54/480;
		int margin_center = width*12/480;
		int margin_boot = width*4/480;
		// With width 720, startX = (720-81)/2 = 319 and startY = 18+6 = 24, centering items just
		// above the bottom.
		startX = (width-item_width)/2;
		startY = margin_center+margin_boot;

		// This one params object is shared by every item at first; animTranslate later gives each
		// item its own.
		params = new RelativeLayout.LayoutParams(width*54/480,width*54/480);
		params.setMargins(startX, 0, 0, startY);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int center_x = (width - width_center)/2;
		int center_y = 0;
		int center_boot = margin_center;
		RelativeLayout.LayoutParams params_center = new RelativeLayout.LayoutParams(width_center,height_center);
		params_center.setMargins(center_x, center_y, 0, center_boot);
		params_center.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_center.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonCenter.setLayoutParams(params_center);
		buttonCenter.setOnClickListener(listener);
		int path_w = width*228/480;
		// The background keeps a 228:115 aspect ratio; width 720 gives path_w 342 and path_h 172.
		int path_h = path_w*115/228;
		RelativeLayout.LayoutParams path_bg_param = new RelativeLayout.LayoutParams(path_w,path_h);
		path_bg_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		path_bg_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		path_bg.setLayoutParams(path_bg_param);
		
		
		old_id = id;
		if(isMenu){
			// Reports the initial selection at once, so oncheckedid must already be set or this
			// call throws NullPointerException.
			oncheckedid.setCheckedId(old_id);
		}
		
		for (int i = 0; i < count; i++) {
			 imageViews[i].setLayoutParams(params);
			 imageViews[i].setBackgroundResource(drawableIds[i][0]);
			 imageViews[i].setVisibility(View.INVISIBLE);
			 imageViews[i].setOnClickListener(listener);
		}
		imageViews[old_id].setBackgroundResource(drawableIds[old_id][1]);

		int radius_x = path_w/2;
		// Height of the arc above an item's resting center; width 720 gives 172-24-40 = 108.
		int radius_y = path_h-(margin_center+margin_boot)-(item_width/2);
		int x_first = width*48/480;
		int y_first = radius_y-10;
		int x_second = radius_x-10;
		int x_third = radius_x-30;
		int y_third = width*30/480;
		distances = new int[count][2];

		// Offsets are relative to the resting spot, and negative y moves up. Three items go left,
		// top and right; four items put two at the sides at resting height and two raised near the
		// center. Any other count leaves every offset zero.
		if (count == 3) {

			distances[0][0] = -x_third;
			distances[0][1] = -y_third;
			distances[1][0] = -margin_boot/2;
			distances[1][1] = -radius_y;
			distances[2][0] = x_third;
			distances[2][1] = -y_third;
		} else if (count == 4) {
			distances[0][0] = -x_second;
			distances[0][1] = 0;
			distances[1][0] = -x_first;
			distances[1][1] = -y_first;
			distances[2][0] = x_first;
			distances[2][1] = -y_first;
			distances[3][0] = x_second;
			distances[3][1] = 0;
		}
        
		// Uses distances and imageViews, so it must run last.
		initAnimation();
	}
	private View.OnClickListener listener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.about){
				// Handle taps while isloading is set are ignored, so a running animation is never
				// restarted.
				if (!isloading) {
					isloading = true;
					if (isOpen) {
						isOpen = false;
						for (int i = 0; i < count; i++) {
							imageViews[i].startAnimation(set_ins[i]);
						}
						path_bg.startAnimation(setAnimScale(path_bg,1, 0,1, 0, false));
					} else {
						isOpen = true;
						for (int i = 0; i < count; i++) {
							imageViews[i].startAnimation(set_outs[i]);
						}
						
						path_bg.startAnimation(setAnimScale(path_bg,0, 1,0, 1, true));
					}
				}
			}else{
				centerRotate((ImageView) v,(Integer) v.getTag());
			}
		}
		
	};
	/**
	 * set_out spins after rotate_offset and moves by distances[i] with overshoot; set_in moves
	 * back by the negated offset with anticipation, taking durations in reverse index order.
	 */
	private void initAnimation() {

		set_ins = new AnimationSet[count];
		set_outs = new AnimationSet[count];
		for (int i = 0; i < count; i++) {

			AnimationSet set_out = new AnimationSet(false);
			set_out.addAnimation(animRotate(360, 0.5f, 0.5f, true, rotate_offset));
			// lastX and lastY become the margins once the move ends: the left margin shifts by dx
			// and the bottom margin grows by -dy; dx -108 from startX 319 gives 211.
			set_out.addAnimation(animTranslate(distances[i][0], distances[i][1],
					distances[i][0] + startX, startY-distances[i][1], imageViews[i], i,
					animation_duration[0], true));
			AnimationSet set_in = new AnimationSet(false);
			set_in.addAnimation(animRotate(360, 0.5f, 0.5f, false, 0));
			// The item already sits at its out position through its layout params, so moving by
			// the negated offset brings it back to startX, startY.
			set_in.addAnimation(animTranslate(-distances[i][0], -distances[i][1],
					startX, startY, imageViews[i], i,
					animation_duration[count - i - 1], false));
			set_ins[i] = set_in;
			set_outs[i] = set_out;
		}

	}

	// 收起菜单，延时后选中点击的项

	private void centerRotate(ImageView button,int index) {

		// If open the background shrinks, otherwise it grows; either way every item plays set_in
		// and the menu counts as closed.
		if (!isloading) {
			if (isOpen) {
				path_bg.startAnimation(setAnimScale(path_bg,1, 0,1, 0, false));
				
			} else {
				
				path_bg.startAnimation(setAnimScale(path_bg,0, 1,0, 1, true));
				
			}
			isOpen = false;
			isloading = true;
			for (int i = 0; i < count; i++) {
					imageViews[i].startAnimation(set_ins[i]);
				
			}

			if (button != null) {
				// The helper thread sleeps 600 ms, longer than the 100 ms offset plus 300 ms
				// in-move, then posts the index to the handler's thread.
				final int lastid = index;
				new Thread() {

					@Override
					public void run() {
						try {
							sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(lastid);
					}
				}.start();

			}
		}
	}

	protected Animation animRotate(float toDegrees, float pivotXValue,
			float pivotYValue, boolean isOut, int offset) {

		Animation animationRotate = new RotateAnimation(0, toDegrees,
				Animation.RELATIVE_TO_SELF, pivotXValue,
				Animation.RELATIVE_TO_SELF, pivotYValue);
		animationRotate.setDuration(rotate_duration);
		// Three repeats mean four 60 ms turns, 240 ms of spinning in all.
		animationRotate.setRepeatCount(3);
		if (isOut) {

			animationRotate.setStartOffset(offset);
		}
		animationRotate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setFillAfter(true);

			}
		});
		return animationRotate;
	}
	
	protected Animation animTranslate(float toX, float toY,final int lastX,final int lastY,
			final ImageView button,  final int index,long durationMillis,final boolean isOut) {
		Animation animationTranslate = new TranslateAnimation(0, toX, 0, toY);
		if (isOut) {
			OvershootInterpolator oi = new OvershootInterpolator(3.0f);
			animationTranslate.setInterpolator(oi);
		} else {
			AnticipateInterpolator ai = new AnticipateInterpolator(3.0f);
			animationTranslate.setInterpolator(ai);
			animationTranslate.setStartOffset(traslate_offset);
		}
		animationTranslate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Collapsed items are invisible; an out move shows its item the moment it starts.
				if (isOut) {
					button.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The translation is made permanent by re-laying out the item at the new margins;
				// clearing the animation stops it from being offset twice.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						item_width, item_width);
				params.setMargins(lastX, 0, 0, lastY);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				button.setLayoutParams(params);
				button.clearAnimation();
				// Only the last index posts -1, which clears isloading in the handler.
				if (isOut && index == count - 1) {
					handler.sendEmptyMessage(-1);
				}
				if (!isOut && index == count - 1) {
					handler.sendEmptyMessage(-1);
				}
				if (!isOut) {
					button.setVisibility(View.INVISIBLE);
				}

			}
		});
		animationTranslate.setDuration(durationMillis);
		return animationTranslate;
	}
	
	private AnimationSet setAnimScale(ImageView button,float fromX, float toX,float fromY, float toY,boolean isOut) {
		AnimationSet animSet = new AnimationSet(false);
        
		// The scale factors double as alpha, so growing also fades in and shrinking fades out.
		AlphaAnimation alpha = new AlphaAnimation(fromX, toX);
		alpha.setDuration(300);
		alpha.setFillAfter(true);
		animSet.addAnimation(alpha); 
		Animation animationScale = new ScaleAnimation(fromX, toX,fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.45f);
		animationScale.setDuration(300);
		animationScale.setFillAfter(true);
		animSet.addAnimation(animationScale);
		animSet.setFillAfter(true);
		if(!isOut){
			// A close waits 100 ms, the same as traslate_offset on in-moves.
			animSet.setStartOffset(100);
		}
		return animSet;
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what is either an item index from centerRotate or -1 from the last item's finished
			// move.
			int id = msg.what;
			
			if (id != -1) {
				for (int i = 0; i < count; i++) {
					imageViews[i].setBackgroundResource(drawableIds[i][0]);
				}
				imageViews[id].setBackgroundResource(drawableIds[id][1]);
				 // In menu mode a repeat tap on the current item is not reported; otherwise every
				 // tap is.
				 if (!isMenu || old_id != id){
					oncheckedid.setCheckedId(id);
					old_id = id;
				}
			}else{
				isloading = false;
			}
			
			
		}
	};
	public onCheckedId oncheckedid;
	 public  interface onCheckedId {
	        
         public void setCheckedId(int id);
    }
	/**
	 * Needed before initialButton whenever isMenu is true.
	 */
	public void setOnCheckedId(onCheckedId onc) {
		oncheckedid = onc;
		
    }
}
