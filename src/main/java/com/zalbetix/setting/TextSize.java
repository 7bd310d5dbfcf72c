/*
 * Lets the user choose small, medium or big reading text, stored as "s", "m" or "b" under
 * p_text_setting. The chosen size's image is highlighted and the sample text is set to 15, 17 or
 * 19. onCreate restores the stored choice, and onClick saves a new choice at once and redraws the
 * same way.
 */
package com.zalbetix.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

public class TextSize extends BaseActivity implements View.OnClickListener {

	ImageView big, middle, samll;

	TextView textview;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is when window
		// features must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_st_textsize);
		big = ((ImageView) findViewById(R.id.big));
		middle = ((ImageView) findViewById(R.id.middle));
		samll = ((ImageView) findViewById(R.id.samll));
		big.setOnClickListener(this);
		middle.setOnClickListener(this);
		// Medium is highlighted up front, so when no valid choice is stored (none of "s", "m",
		// "b") the medium image stays lit while the text keeps its layout size.
		middle.setBackgroundResource(R.drawable.middle_h);
		samll.setOnClickListener(this);
		textview = ((TextView) findViewById(R.id.text));
		String p_textsize = PerfHelper.getStringData("p_text_setting");
		if ("s".equals(p_textsize)) {
			big.setBackgroundResource(R.drawable.big_n);
			middle.setBackgroundResource(R.drawable.middle_n);
			samll.setBackgroundResource(R.drawable.small_h);
			textview.setTextSize(15.0F);
		} else if ("m".equals(p_textsize)) {
			big.setBackgroundResource(R.drawable.big_n);
			samll.setBackgroundResource(R.drawable.small_n);
			middle.setBackgroundResource(R.drawable.middle_h);
			textview.setTextSize(17.0F);
		} else if ("b".equals(p_textsize)) {
			big.setBackgroundResource(R.drawable.big_h);
			middle.setBackgroundResource(R.drawable.middle_n);
			samll.setBackgroundResource(R.drawable.small_n);
			textview.setTextSize(19.0F);
		}
	}

	/**
	 * Only the title back button is handled; the size images use onClick instead.
	 */
	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each branch saves the choice before any redraw, so leaving right after a tap keeps the new
	 * size; the three branches set all three images, keeping exactly one highlighted.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.big) {
			PerfHelper.setInfo("p_text_setting", "b");
			big.setBackgroundResource(R.drawable.big_h);
			samll.setBackgroundResource(R.drawable.small_n);
			middle.setBackgroundResource(R.drawable.middle_n);
			textview.setTextSize(19.0F);
		} else if (v.getId() == R.id.middle) {
			PerfHelper.setInfo("p_text_setting", "m");
			middle.setBackgroundResource(R.drawable.middle_h);
			big.setBackgroundResource(R.drawable.big_n);
			samll.setBackgroundResource(R.drawable.small_n);
			textview.setTextSize(17.0F);
		} else if (v.getId() == R.id.samll) {
			PerfHelper.setInfo("p_text_setting", "s");
			textview.setTextSize(15.0F);
			big.setBackgroundResource(R.drawable.big_n);
			middle.setBackgroundResource(R.drawable.middle_n);
			samll.setBackgroundResource(R.drawable.small_h);

		}
	}
}
