/*
 * Hosts a row of second-level tabs, backed by one FavoritSecondViews (a SecondScrollView), for the
 * part type passed to newInstance. The tabs are read from the part_list table, and each one's
 * content is a NearByPartListFragment. main_view is built once and reattached to a new
 * LinearLayout whenever the fragment's view is recreated, and onViewCreated runs its
 * onFinishInflate setup only the first time. onResume re-applies the last selected tab while the
 * saved city is unchanged.
 */
package com.zalbetix.part_fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.baseview.SecondScrollView;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.part;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */

public class NearByPartFragment extends Fragment {
	/**
	 * Bundle key under which parttype survives instance-state saving.
	 */
	private static final String KEY_CONTENT = "FJPartFragment:parttype";
	private View mview;   //  暂存选择中的栏目view，如果选择中的栏目不变，取该值，设置二级栏目标签,
	String parttype;
	
	public static NearByPartFragment newInstance(String type) {
		NearByPartFragment tf = new NearByPartFragment();
		tf.init(type);
		return tf;
	}
	
	/**
	 * Guards the one-time onFinishInflate call, because main_view and its tabs persist across view
	 * recreation.
	 */
	boolean isfirst=false;
	public void init(String type){
		parttype = type;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if(!isfirst){
			main_view.onFinishInflate();
			isfirst=true;
		}
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores parttype only when init was not called, as when the fragment is recreated with
		// its default constructor.
		if (parttype == null&& savedInstanceState != null&& savedInstanceState.containsKey(KEY_CONTENT)) {
			parttype = savedInstanceState.getString(KEY_CONTENT);
		}
		// A view can have only one parent, so the old container is emptied before main_view is
		// added to a new one; otherwise addView would throw IllegalStateException.
		if(main_view==null){
			main_view = new FavoritSecondViews(getActivity());
			containers=new LinearLayout(getActivity());
			containers.addView(main_view);
		}else{
			if(containers!=null){
				containers.removeAllViews();
			}
			containers=new LinearLayout(getActivity());
			containers.addView(main_view);
		}
		return containers;
	}

	LinearLayout containers;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
	}
	FavoritSecondViews main_view;
	/**
	 * City captured when the fragment is created, and compared in onResume.
	 */
	String nowcity = PerfHelper.getStringData("p_city");
	
	public class FavoritSecondViews extends SecondScrollView {
		public FavoritSecondViews(Context context) {
			super(context);
		}

		@Override
		public void initSecondPart() {
			second_items = (LinearLayout) secondscroll
					.findViewById(com.ellavel.wb.R.id.second_items);
			second_move_items = (LinearLayout) secondscroll
					.findViewById(com.ellavel.wb.R.id.move_items);

			second_move_items.removeAllViews();
			second_items.removeAllViews();
			this.removeAllViews();
			// Needs at least one part row, since parts.get(0) supplies the content id; an empty
			// list throws IndexOutOfBoundsException.
			parts = getParts();
			int count = parts.size();
			content_id = Math.abs(parts.get(0).part_type.hashCode());
			content.setId(content_id);
			addLayout();
			all_frag = new Fragment[count];
			boolean isfirst=true;
			for (int i = 0; i < count; i++) {
				final View v = getItem(i, parts.get(i));
				// Tag is part_sa plus "#" and the index, e.g. "abc#0".
				v.setTag( parts.get(i).part_sa+"#"+i);
				if(isfirst){
					// The first tab is remembered in mview, and changePart is applied to it 300 ms
					// later through a Handler.
					mview=v;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							changePart(v);//设置第一个选项的二级栏目背景
						}
					}, 300);
					
					isfirst=false;	
				}
				/*
				 * 添加初始需要显示的控件
				 */
				second_items.addView(v);

				v.setOnClickListener(this);

				/*
				 * 添加需要移动的控件
				 */
				if (hasAnimation) {

					// Each moving indicator gets the measured width of its tab and a tag equal to
					// its index, and starts hidden.
					v.measure(init_w, init_h);

					int width = v.getMeasuredWidth();
					int height = v.getMeasuredHeight();

					/*
					 * 设置将要加入移动界面的控件的长宽 得到用于加入移动界面控件的长宽布局属性
					 */
					init_layoutparam = getInit_Secondlayoutparam(width,LayoutParams.WRAP_CONTENT);
					/*
					 * 从子类中得到将要加入界面的控件,并设置长宽属性
					 */
					View v_Move = getItem_move(i, parts.get(i));
					v_Move.setLayoutParams(init_layoutparam);
					v_Move.setTag(i + "");

					/*
					 * 设置为隐藏加入移动界面
					 */
					v_Move.setVisibility(View.INVISIBLE);

					second_move_items.addView(v_Move);
				}

			}

			// Only indicator "0", under the first tab, is shown initially.
			old_move_item = second_move_items.findViewWithTag("0");
			if (old_move_item != null) {
				old_move_item.setVisibility(View.VISIBLE);
			}
			if (second_canscroll) {
				final GestureDetector mGestureDetector = new GestureDetector(
						new GestureDetector.SimpleOnGestureListener() {
							public boolean onScroll(MotionEvent e1,
									MotionEvent e2, float distanceX,
									float distanceY) {
								if (second_items.getWidth() == second_content
										.getScrollX()
										+ second_content.getWidth()) { // 向左滚动
									second_right.setVisibility(View.INVISIBLE);
								} else if (second_content.getScrollX() == 0) {
									// 向右滚动
									second_left.setVisibility(View.INVISIBLE);
								} else {
									second_left.setVisibility(View.VISIBLE);
									second_right.setVisibility(View.VISIBLE);
								}
								return super
										.onScroll(e1, e2, distanceX, distanceY);
							}

						});
				second_content.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mGestureDetector.onTouchEvent(event);
						return false;
					}
				});
			}
		}

		@Override
		public void onFinishInflate() {
			// Both flags are set before super.onFinishInflate() runs. hasAnimation decides whether
			// initSecondPart adds the moving indicators.
			setsecond_HasAnimation(true);
			setsecond_Canscroll(false);
			super.onFinishInflate();

		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Remembers the clicked tab so onResume can select it again.
			mview=v;
		}

		@Override
		public View getItem(int index, part info) {
			TextView vi = (TextView) LayoutInflater.from(getContext()).inflate(com.ellavel.wb.R.layout.second_text, null);
			vi.setText(info.part_name);
			vi.setPadding(45, 7,45, 5);
			return vi;
		}

		@Override
		public View getItem_move(int index, part info) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setImageResource(R.drawable.second_banner_moves);
			return iv;
		}

		/**
		 * Colours the current tab green and returns the previously selected tab to second_color.
		 */
		@Override
		public void changeStyle(View current) {
			((TextView) current).setTextColor(getResources().getColor(R.color.green));
			if (old_item != null) {
				((TextView) old_item).setTextColor(getResources().getColor(R.color.second_color));
			}
			
			if (old_item != null && current.getTag().equals(old_item.getTag())) {

			}
		}

		@Override
		public List<part> getParts() { 
			List<part> parts = new ArrayList<part>();
			try {
				// parttype is placed directly into the SQL condition. On any exception the empty
				// list is returned after logging.
				parts = DBHelper.getDBHelper().select("part_list",
						part.class, "part_type='" + parttype + "'", 0, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return parts;
		}

		@Override
		public Fragment initFragment(int index, String fragmentinfo) {
			// Each tab's content fragment receives that tab's info plus this fragment's parttype.
			return NearByPartListFragment.newInstance(fragmentinfo,parttype);
		}
	} 

	@Override
	public void onResume() {
		super.onResume();
		if(main_view!=null){
			// The last tab is re-selected only if the city is unchanged. The TextView cast holds
			// because getItem inflates TextViews.
			if(nowcity.equals(PerfHelper.getStringData("p_city"))){//城市未变化
				if(mview!=null){
					main_view.changePart(mview);
					((TextView)mview).setTextColor(getResources().getColor(R.color.green));
				}
			}
		}
	}
}
