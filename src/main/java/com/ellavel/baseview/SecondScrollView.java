package com.ellavel.baseview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

	public SecondScrollView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		secondscroll = LayoutInflater.from(context).inflate(R.layout.secondscroll, this, false);
		second_content = (HorizontalScrollView) secondscroll.findViewById(R.id.second_content);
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
	 * Fills the strip from getParts(): one tab (getItem, tagged "part_sa#index") per part, and with
	 * animation one indicator (getItem_move, tagged "index") under each.
	 */
	public abstract void initSecondPart();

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
	}

	public LinearLayout.LayoutParams getInit_Secondlayoutparam(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	/** Selects tab (a view from getItem, tagged "part_sa#index"). */
	public void changePart(View tab) {
		String tag = tab.getTag().toString();
		int sharp = tag.lastIndexOf('#');
		int index = Integer.parseInt(tag.substring(sharp + 1));
		changeStyle(tab);
		old_item = tab;
		moveIndicator(index);
		showFragment(index, tag.substring(0, sharp));
	}

	/** Marks current as the selected tab; the subclass sets its look. */
	public abstract void changeStyle(View current);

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

	private void moveIndicator(int index) {
		if (!hasAnimation) {
			return;
		}
		View move = second_move_items.findViewWithTag(index + "");
		if (move != old_move_item) {
			old_move_item.setVisibility(View.INVISIBLE);
			TranslateAnimation slide = new TranslateAnimation(old_move_item.getLeft()
					- move.getLeft(), 0, 0, 0);
			slide.setDuration(250);
			move.startAnimation(slide);
			old_move_item = move;
		}
		move.setVisibility(View.VISIBLE);
	}

	private void showFragment(int index, String part_sa) {
		if (all_frag[index] == null) {
			all_frag[index] = initFragment(index, part_sa);
		}
		Fragment current = all_frag[index];
		FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager()
				.beginTransaction();
		for (Fragment f : all_frag) {
			if (f != null && f != current && f.isAdded() && !f.isDetached()) {
				ft.detach(f);
			}
		}
		if (current.isDetached()) {
			ft.attach(current);
		} else if (!current.isAdded()) {
			ft.add(content_id, current, content_id + "_" + index);
		}
		ft.commitAllowingStateLoss();
	}
}
