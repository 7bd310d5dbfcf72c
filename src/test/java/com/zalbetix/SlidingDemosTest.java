/*
 * Drives the sliding-menu demo list and its options menu. Every list row must launch the demo
 * class listed at the same position, and that demo must carry the row's text as its title. An
 * entry that maps to no demo must launch nothing. The menu items must open a browser view intent,
 * an about dialog, a licence dialog, or a toast when no mail app can take the contact intent.
 */
package com.zalbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.view.Window;
import android.widget.ListView;

import com.daldato.citylife.zgjkyl.R;
import com.zalbetix.anim.CustomScaleAnimation;
import com.zalbetix.anim.CustomSlideAnimation;
import com.zalbetix.anim.CustomZoomAnimation;
import com.zalbetix.sliding.AttachExample;
import com.zalbetix.sliding.ExampleListActivity;
import com.zalbetix.sliding.LeftAndRightActivity;
import com.zalbetix.sliding.PropertiesActivity;
import com.zalbetix.sliding.SlidingContent;
import com.zalbetix.sliding.SlidingTitleBar;
import com.zalbetix.sliding.ViewPagerActivity;

public class SlidingDemosTest extends AppTestCase {

	@Test
	public void eachListEntryOpensItsDemo() {
		ExampleListActivity list = Robolectric.buildActivity(ExampleListActivity.class).setup().get();
		// Order must match the adapter's rows; the count check below fails if the list gains or
		// loses an entry without this array changing.
		Class<?>[] expected = { PropertiesActivity.class, AttachExample.class,
				LeftAndRightActivity.class, ViewPagerActivity.class, SlidingTitleBar.class,
				SlidingContent.class, CustomZoomAnimation.class, CustomScaleAnimation.class,
				CustomSlideAnimation.class };
		ListView listView = list.getListView();
		assertEquals(expected.length, listView.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			// The row text serves both as the assertion message and as the expected title of the
			// launched demo.
			String title = listView.getAdapter().getItem(i).toString();
			// Position and id are both i, and the row view is built fresh with no view to recycle.
			listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			Intent intent = shadowOf(list).getNextStartedActivity();
			assertEquals(title, expected[i].getName(), intent.getComponent().getClassName());
			// The cast is needed because buildActivity requires a Class of an Activity subtype
			// while the array holds Class<?>.
			@SuppressWarnings("unchecked")
			Activity demo = Robolectric.buildActivity((Class<Activity>) expected[i], intent)
					.setup().get();
			assertEquals(title, demo.getTitle().toString());
		}
		// an entry that names no demo here opens nothing
		Preference entry = new Preference(list);
		entry.setTitle(R.string.changing_fragments);
		// Called directly with a preference that is not on the screen, so only the title decides
		// whether a demo is looked up.
		list.onPreferenceTreeClick(list.getPreferenceScreen(), entry);
		// Null means no intent was recorded after the click.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void menuItems() {
		ExampleListActivity list = Robolectric.buildActivity(ExampleListActivity.class).setup().get();
		Window window = list.getWindow();

		// Dispatches the item as if chosen from the options menu, without the menu having to be
		// shown.
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.github, 0);
		Intent browser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(list.getString(R.string.sliding_github_url), browser.getDataString());

		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.about, 0);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Each dialog-opening item must replace the latest alert dialog with one bearing its own
		// title.
		assertEquals("关于", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.licenses, 0);
		assertEquals("许可协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// no mail app installed: a toast instead of a crash
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.contact, 0);
		assertEquals(list.getString(R.string.no_email), ShadowToast.getTextOfLatestToast());
	}
}
