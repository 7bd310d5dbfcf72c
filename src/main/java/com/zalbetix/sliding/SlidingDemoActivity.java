package com.zalbetix.sliding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.daldato.citylife.zgjkyl.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the SlidingMenu demos opened from ExampleListActivity: the screen's title, a left menu
 * of colours (picking one paints the content and closes the menu), the usual shadow, offset and
 * fade, and the title bar's icon toggling the menu.
 */
public abstract class SlidingDemoActivity extends SlidingFragmentActivity {
	private final int mTitleRes;
	protected View mContent;

	public SlidingDemoActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		SlidingMenu sm = getSlidingMenu();
		setBehindContentView(makeMenu(this, R.string.sliding_menu_left, sm));
		setUpMenu(sm);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Puts the standard demo content (title, open buttons) in place. */
	protected void setDemoContent() {
		mContent = makeContent(this, getTitle(), getSlidingMenu());
		setContentView(mContent);
	}

	/** The shadow, offset, fade and touch mode every demo starts with. */
	static void setUpMenu(SlidingMenu sm) {
		sm.setShadowWidthRes(R.dimen.sliding_shadow_width);
		sm.setShadowDrawable(R.drawable.sliding_shadow);
		sm.setSecondaryShadowDrawable(R.drawable.sliding_shadow);
		sm.setBehindOffsetRes(R.dimen.sliding_behind_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	/** A menu: a title and the colour list; a pick paints sm's content and shows it. */
	static View makeMenu(Context context, int titleRes, final SlidingMenu sm) {
		View menu = LayoutInflater.from(context).inflate(R.layout.sliding_menu, null);
		((TextView) menu.findViewById(R.id.sliding_menu_title)).setText(titleRes);
		final String[] names = context.getResources().getStringArray(R.array.sliding_color_names);
		final String[] codes = context.getResources().getStringArray(R.array.sliding_color_codes);
		ListView list = (ListView) menu.findViewById(R.id.sliding_menu_list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				android.R.id.text1, names) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setTextColor(Color.WHITE);
				return v;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sm.getContent().setBackgroundColor(Color.parseColor(codes[position]));
				sm.showContent();
			}
		});
		return menu;
	}

	/** The demo content: title and buttons opening sm's menus. */
	static View makeContent(Activity activity, CharSequence title, final SlidingMenu sm) {
		View content = LayoutInflater.from(activity).inflate(R.layout.sliding_content, null);
		((TextView) content.findViewById(R.id.sliding_content_title)).setText(title);
		content.findViewById(R.id.sliding_open_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sm.toggle();
			}
		});
		content.findViewById(R.id.sliding_open_secondary).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sm.showSecondaryMenu();
					}
				});
		return content;
	}
}
