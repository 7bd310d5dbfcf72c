/*
 * Binds the controls of its own layout to a SlidingMenu that also has a right menu, so each change
 * takes effect at once. Two radio groups set the mode and the above touch mode, a checkbox sets
 * the shadow width, and two seek bars set the fade degree and the behind scroll scale as
 * percentages. Each seek bar is first set from the menu's current value, then its label is filled,
 * and only then is it given a listener.
 */
package com.zalbetix.sliding;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;

/** Demo: the SlidingMenu's properties (mode, touch mode, shadow, fade, scroll scale) set live. */
public class PropertiesActivity extends SlidingDemoActivity {
	private TextView mFadeLabel;
	private TextView mScaleLabel;

	public PropertiesActivity() {
		super(R.string.properties);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the content view, so the shared demo content is not used here and mContent
		// stays unset.
		setContentView(R.layout.sliding_properties);
		final SlidingMenu sm = getSlidingMenu();
		sm.setSecondaryMenu(makeMenu(this, R.string.sliding_menu_right, sm));

		((RadioGroup) findViewById(R.id.sliding_mode)).setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.sliding_mode_right:
								sm.setMode(SlidingMenu.RIGHT);
								break;
							case R.id.sliding_mode_left_right:
								sm.setMode(SlidingMenu.LEFT_RIGHT);
								break;
							// Any other id, the left option included, falls back to LEFT.
							default:
								sm.setMode(SlidingMenu.LEFT);
								break;
						}
					}
				});
		((RadioGroup) findViewById(R.id.sliding_touch_mode)).setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.sliding_touch_fullscreen:
								sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
								break;
							case R.id.sliding_touch_none:
								sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
								break;
							default:
								sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
								break;
						}
					}
				});
		((CheckBox) findViewById(R.id.sliding_shadow_enabled)).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							sm.setShadowWidthRes(R.dimen.sliding_shadow_width);
						} else {
							sm.setShadowWidth(0);
						}
					}
				});

		mFadeLabel = (TextView) findViewById(R.id.sliding_fade_label);
		SeekBar fade = (SeekBar) findViewById(R.id.sliding_fade);
		// Progress is the degree times 100, rounded so that a float such as 0.35f becomes 35 and
		// not 34. It is set before the listener is attached, so it does not write back to the
		// menu, and the label is filled by hand on the next line.
		fade.setProgress(Math.round(sm.getFadeDegree() * 100));
		showFade(fade.getProgress());
		fade.setOnSeekBarChangeListener(new Changed() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps back the other way: progress 35 gives a degree of 0.35.
				sm.setFadeDegree(progress / 100f);
				showFade(progress);
			}
		});

		mScaleLabel = (TextView) findViewById(R.id.sliding_scroll_scale_label);
		SeekBar scale = (SeekBar) findViewById(R.id.sliding_scroll_scale);
		scale.setProgress(Math.round(sm.getBehindScrollScale() * 100));
		showScale(scale.getProgress());
		scale.setOnSeekBarChangeListener(new Changed() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sm.setBehindScrollScale(progress / 100f);
				showScale(progress);
			}
		});

		findViewById(R.id.sliding_open_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sm.toggle();
			}
		});
	}

	private void showFade(int percent) {
		// Fills the label's format string with the whole-number percentage.
		mFadeLabel.setText(getString(R.string.sliding_fade_degree, percent));
	}

	private void showScale(int percent) {
		mScaleLabel.setText(getString(R.string.sliding_scroll_scale, percent));
	}

	/**
	 * Stubs the two touch-tracking callbacks so that each seek bar listener only has to supply
	 * onProgressChanged.
	 */
	private abstract static class Changed implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
