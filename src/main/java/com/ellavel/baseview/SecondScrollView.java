package com.ellavel.baseview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.view.animation.TranslateAnimation;

import com.daldato.citylife.zgjkyl.R;
import com.ellavel.entity.part;

import java.util.List;

/**
 * A strip of second-level tabs (one per part row) above a content area. Picking a tab marks it
 * (changeStyle), slides the indicator under it, and shows that tab's fragment (initFragment, made
 * once per tab) in the content area through the host activity's fragment manager.
 * Tab views carry the tag "part_sa#index".
 */
public abstract class SecondScrollView extends LinearLayout implements View.OnClickListener {
	/** The inflated strip (layout secondscroll). */
	public View secondscroll;
	public HorizontalScrollView second_content;
	public LinearLayout second_items;
	public LinearLayout second_move_items;
	public View second_left;
	public View second_right;
	/** The fragment container below the strip; its id is content_id. */
	public View content;
	public int content_id;
	public List<part> parts;
	public Fragment[] all_frag;
	public boolean hasAnimation = true;
	public boolean second_canscroll = false;
	/** Measure specs used to measure a tab before it is laid out. */
	public int init_w;
	public int init_h;
	public LinearLayout.LayoutParams init_layoutparam;
	public View old_item;
	public View old_move_item;
	private int mCurrentIndex = -1;

	public SecondScrollView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		secondscroll = LayoutInflater.from(context).inflate(R.layout.secondscroll, this, false);
		second_content = (HorizontalScrollView) secondscroll.findViewById(R.id.second_content);
		second_items = (LinearLayout) secondscroll.findViewById(R.id.second_items);
		second_move_items = (LinearLayout) secondscroll.findViewById(R.id.second_move_items);
		// Subclasses look the indicator row up by the id move_items.
		second_move_items.setId(R.id.move_items);
		second_left = secondscroll.findViewById(R.id.second_left);
		second_right = secondscroll.findViewById(R.id.second_right);
		content = new FrameLayout(context);
		init_w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		init_h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	/** Builds the strip; the subclass calls it once its flags are set (public: hosts call it). */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initSecondPart();
	}

	/**
	 * Fills the strip from getParts(): one tab (getItem) per part, and with animation one indicator
	 * (getItem_move) under each; the first tab is selected.
	 */
	public void initSecondPart() {
		second_move_items.removeAllViews();
		second_items.removeAllViews();
		removeAllViews();
		parts = getParts();
		if (parts == null || parts.size() == 0) {
			return;
		}
		content_id = Math.abs(parts.get(0).part_type.hashCode());
		content.setId(content_id);
		addLayout();
		all_frag = new Fragment[parts.size()];
		for (int i = 0; i < parts.size(); i++) {
			View v = getItem(i, parts.get(i));
			v.setTag(parts.get(i).part_sa + "#" + i);
			v.setOnClickListener(this);
			second_items.addView(v);
			if (hasAnimation) {
				v.measure(init_w, init_h);
				init_layoutparam = getInit_Secondlayoutparam(v.getMeasuredWidth(),
						LayoutParams.WRAP_CONTENT);
				View move = getItem_move(i, parts.get(i));
				move.setLayoutParams(init_layoutparam);
				move.setTag(i + "");
				move.setVisibility(View.INVISIBLE);
				second_move_items.addView(move);
			}
		}
		old_move_item = second_move_items.findViewWithTag("0");
		if (old_move_item != null) {
			old_move_item.setVisibility(View.VISIBLE);
		}
		final View first = second_items.getChildAt(0);
		post(new Runnable() {
			@Override
			public void run() {
				changePart(first);
			}
		});
	}

	/** Puts the strip and, below it, the content area into this view. */
	public void addLayout() {
		if (secondscroll.getParent() == null) {
			addView(secondscroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		if (content.getParent() == null) {
			addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		int arrows = second_canscroll ? View.VISIBLE : View.GONE;
		if (second_left != null) {
			second_left.setVisibility(arrows);
		}
		if (second_right != null) {
			second_right.setVisibility(arrows);
		}
	}

	public LinearLayout.LayoutParams getInit_Secondlayoutparam(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	/** Selects tab (a view from getItem, tagged "part_sa#index"). */
	public void changePart(View tab) {
		if (tab == null || tab.getTag() == null || parts == null) {
			return;
		}
		String tag = tab.getTag().toString();
		int sharp = tag.lastIndexOf('#');
		int index;
		try {
			index = Integer.parseInt(tag.substring(sharp + 1));
		} catch (NumberFormatException e) {
			return;
		}
		if (index < 0 || index >= parts.size()) {
			return;
		}
		changeStyle(tab);
		old_item = tab;
		moveIndicator(index, tab);
		showFragment(index, tag.substring(0, Math.max(0, sharp)));
		mCurrentIndex = index;
	}

	/** Marks current as the selected tab; the subclass sets its look. */
	public void changeStyle(View current) {
	}

	@Override
	public void onClick(View v) {
		changePart(v);
	}

	public void setsecond_HasAnimation(boolean hasAnimation) {
		this.hasAnimation = hasAnimation;
	}

	public void setsecond_Canscroll(boolean canscroll) {
		this.second_canscroll = canscroll;
	}

	public abstract View getItem(int index, part info);

	public abstract View getItem_move(int index, part info);

	public abstract List<part> getParts();

	/** The fragment shown for tab index; fragmentinfo is the tab's part_sa. */
	public abstract Fragment initFragment(int index, String fragmentinfo);

	private void moveIndicator(int index, View tab) {
		if (!hasAnimation) {
			return;
		}
		View move = second_move_items.findViewWithTag(index + "");
		if (move == null || move == old_move_item) {
			if (move != null) {
				move.setVisibility(View.VISIBLE);
			}
			return;
		}
		if (old_move_item != null) {
			old_move_item.setVisibility(View.INVISIBLE);
			TranslateAnimation slide = new TranslateAnimation(old_move_item.getLeft()
					- move.getLeft(), 0, 0, 0);
			slide.setDuration(250);
			move.startAnimation(slide);
		}
		move.setVisibility(View.VISIBLE);
		old_move_item = move;
		if (second_content != null) {
			// keep the picked tab in sight
			second_content.smoothScrollTo(Math.max(0, tab.getLeft() - tab.getWidth()), 0);
		}
	}

	private void showFragment(int index, String part_sa) {
		if (!(getContext() instanceof FragmentActivity) || all_frag == null) {
			return;
		}
		FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
		if (all_frag[index] == null) {
			all_frag[index] = initFragment(index, part_sa);
		}
		Fragment current = all_frag[index];
		if (current == null || (index == mCurrentIndex && current.isAdded() && !current.isDetached())) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < all_frag.length; i++) {
			Fragment f = all_frag[i];
			if (i != index && f != null && f.isAdded() && !f.isDetached()) {
				ft.detach(f);
			}
		}
		if (current.isDetached()) {
			ft.attach(current);
		} else {
			ft.add(content_id, current, content_id + "_" + index);
		}
		ft.commitAllowingStateLoss();
	}
}
