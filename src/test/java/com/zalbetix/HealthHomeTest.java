/*
 * Drives the health home with its sliding menus, and the expert, part, hospital, city and nearby
 * screens, checking which pages, fragments and lists show after menu picks, searches, filters,
 * lifecycle restarts and recreation. The open helper opens the left menu, picks an entry and waits
 * until the title shows it; pickRow opens a picker from the intent just started and taps a row,
 * and filter adds a pause and resume of the home so its list reloads with the saved choice.
 * Choices land in PerfHelper preferences such as p_city, p_city_no and yiyuan, which the tests
 * read back.
 */
package com.zalbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.entity.Listitem;
import com.utils.PerfHelper;
import com.zalbetix.part_activiy.CityListActivity;
import com.zalbetix.part_activiy.ConvenienceActivity;
import com.zalbetix.part_activiy.NearListActivity;
import com.zalbetix.part_activiy.NearListTestActivity;
import com.zalbetix.part_activiy.QuanWeiArticleActivity;
import com.zalbetix.part_activiy.SearchListActivity;
import com.zalbetix.part_activiy.YiyuanListActivity;
import com.zalbetix.part_fragment.NearByListFragment;
import com.zalbetix.part_fragment.NearByPartFragment;
import com.zalbetix.part_fragment.NearByPartListFragment;
import com.zalbetix.part_fragment.QuanWeiListFragment;
import com.zalbetix.part_fragment.YiYuanPartFragment;
import com.zalbetix.sliding.fragments.FragmentChangeActivity;
import com.zalbetix.ui.SettingActivty;

public class HealthHomeTest extends AppTestCase {

	@Test
	public void slidingHomeMenusSwitchContentAndTitleThenExit() {
		FragmentChangeActivity home = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		// The three arrays are parallel by index; entries 3 and 4 share a fragment class and are
		// told apart only by title.
		int[] entries = { R.id.main_part_1, R.id.main_part_2, R.id.main_part_3, R.id.main_part_4, R.id.main_part_5 };
		String[] titles = { "附近", "权威专家", "保健常识", "大众健康", "医院" };
		Class<?>[] pages = { NearByListFragment.class, QuanWeiListFragment.class, NearByPartFragment.class,
				NearByPartFragment.class, YiYuanPartFragment.class };
		// Picks run from the last entry to the first, and each must leave the menu closed.
		for (int i = entries.length - 1; i >= 0; i--) {
			open(home, entries[i]);
			assertEquals(titles[i], title(home).getText().toString());
			assertEquals(pages[i], content(home).getClass());
			assertFalse(home.getSlidingMenu().isMenuShowing());
		}
		// The right title button opens the menu whose frame holds the settings fragment.
		home.findViewById(R.id.title_btn_right).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		Fragment right = home.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
		assertTrue(right instanceof SettingActivty && right.getView().isShown());

		// back with a menu open only closes it; then it asks to exit
		pressBack(home);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(home.getSlidingMenu().isMenuShowing());
		// The second back asks to exit; yes finishes the home and must stop the reading-time
		// service.
		pressBack(home);
		clickDialogYes();
		assertTrue(home.isFinishing());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(AppTimeStatisticsService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void expertsKeywordSearchOpensResultsThenExpert() {
		FragmentChangeActivity home = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		Fragment list = experts(home);
		EditText keyword = (EditText) list.getView().findViewById(R.id.et_sendmessage);
		// Spaces only count as empty: a toast, and nothing is started.
		keyword.setText("   ");
		list.getView().findViewById(R.id.btn_send).performClick();
		assertTrue(toastIs("关键词不能为空"));
		assertNull(shadowOf(home).getNextStartedActivity());

		// The spaces around the keyword are trimmed before it is sent.
		keyword.setText(" 胃肠 ");
		list.getView().findViewById(R.id.btn_send).performClick();
		SearchListActivity search = open(home, SearchListActivity.class);
		assertEquals("胃肠", search.getIntent().getStringExtra("keyword"));
		assertTrue(waitFor(() -> shownTexts(search).contains("黄海")));
		// Only experts matching the keyword are listed.
		assertFalse(shownTexts(search).contains("王建国"));
		clickRow(search, "黄海");
		Intent expert = next(search, QuanWeiArticleActivity.class);
		assertEquals("黄海", ((Listitem) expert.getSerializableExtra("item")).author);
	}

	@Test
	public void expertScreenTabsFavouriteAndCall() {
		FragmentChangeActivity home = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		experts(home);
		// clickRow searches the home window for the list holding the row.
		clickRow(home, "张伟");
		ActivityController<QuanWeiArticleActivity> c = Robolectric.buildActivity(QuanWeiArticleActivity.class,
				next(home, QuanWeiArticleActivity.class)).setup();
		QuanWeiArticleActivity expert = c.get();
		assertTrue(waitFor(() -> shownTexts(expert).contains("脑卒中、头痛")));
		// Each tab swaps the content: the schedule replaces the specialties.
		expert.findViewById(R.id.button_2).performClick();
		assertTrue(waitFor(() -> shownTexts(expert).contains("星期三  上午 8:00-12:00")));
		assertFalse(shownTexts(expert).contains("脑卒中、头痛"));
		expert.findViewById(R.id.button_3).performClick();
		// The third tab's fragment is tagged with its button id as a decimal string.
		assertTrue(waitFor(() -> expert.getSupportFragmentManager().findFragmentByTag(R.id.button_3 + "").isResumed()));

		String mark = ((Listitem) expert.getIntent().getSerializableExtra("item")).n_mark;
		// The first click adds a favourites row for the expert's mark, the second removes it.
		expert.findViewById(R.id.article_fav_btn).performClick();
		assertEquals(1, favs(mark));
		expert.findViewById(R.id.article_fav_btn).performClick();
		assertEquals(0, favs(mark));

		// The call button opens the dialer with the number rather than calling.
		expert.findViewById(R.id.article_call_phone).performClick();
		Intent dial = shadowOf(expert).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:023-68755000", dial.getData().toString());

		// rotated on the second tab, the screen reopens the first tab alone
		expert.findViewById(R.id.button_2).performClick();
		assertTrue(waitFor(() -> shownTexts(expert).contains("星期三  上午 8:00-12:00")));
		// After recreate the first tab is restored alone and the second tab's schedule is gone.
		c.recreate();
		assertTrue(waitFor(() -> shownTexts(c.get()).contains("脑卒中、头痛")));
		assertFalse(shownTexts(c.get()).contains("星期三  上午 8:00-12:00"));
	}

	@Test
	public void partTabsShowOneListPerTab() {
		ActivityController<FragmentChangeActivity> controller = Robolectric.buildActivity(FragmentChangeActivity.class).setup();
		FragmentChangeActivity home = controller.get();
		open(home, R.id.main_part_3);
		assertTrue(waitFor(() -> shownTexts(home).contains("禅悦素食养生馆")));
		// back from another screen, the first tab is still the one shown
		controller.pause().stop().restart().start().resume();
		idle(500);
		assertTrue(shownTexts(home).contains("禅悦素食养生馆"));
		tab(home, "运动健身").performClick();
		assertTrue(waitFor(() -> shownTexts(home).contains("力美健健身会所")));
		assertFalse(shownTexts(home).contains("禅悦素食养生馆"));
		tab(home, "饮食保健").performClick();
		assertTrue(waitFor(() -> shownTexts(home).contains("禅悦素食养生馆")));
		assertFalse(shownTexts(home).contains("力美健健身会所"));
		// one list per tab, kept: the other tab's list is detached
		int strip = Math.abs("bjcs".hashCode());
		Fragment first = home.getSupportFragmentManager().findFragmentByTag(strip + "_0");
		Fragment second = home.getSupportFragmentManager().findFragmentByTag(strip + "_1");
		assertTrue(first instanceof NearByPartListFragment && second instanceof NearByPartListFragment);
		assertTrue(!first.isDetached() && second.isDetached());

		open(home, R.id.main_part_5);
		assertTrue(waitFor(() -> shownTexts(home).contains("中医医院")));

		// Standalone screens each load their first list.
		ConvenienceActivity convenience = Robolectric.buildActivity(ConvenienceActivity.class).setup().get();
		assertTrue(waitFor(() -> shownTexts(convenience).contains("工商银行解放碑支行")));
		NearListActivity near = Robolectric.buildActivity(NearListActivity.class).setup().get();
		assertTrue(waitFor(() -> shownTexts(near).contains("休闲娱乐")));
		NearListTestActivity test = Robolectric.buildActivity(NearListTestActivity.class).setup().get();
		assertTrue(waitFor(() -> shownTexts(test).contains("酒店住宿")));
	}

	@Test
	public void cityPickerSavesCityAndScreensRefreshOnResume() {
		ActivityController<ConvenienceActivity> convenience = Robolectric.buildActivity(ConvenienceActivity.class).setup();
		ActivityController<NearListActivity> near = Robolectric.buildActivity(NearListActivity.class).setup();
		convenience.get().findViewById(R.id.title_btn_right).performClick();
		// Picking a city saves both its name and its number: 成都市 is number 2.
		pickRow(convenience.get(), CityListActivity.class, "成都市");
		assertEquals("成都市", PerfHelper.getStringData("p_city"));
		assertEquals("2", PerfHelper.getStringData("p_city_no"));

		// Pause and resume make the screen show the new city on its button; the stub has no
		// convenience data for it, hence the toast.
		convenience.pause().resume();
		assertEquals("成都市", ((TextView) convenience.get().findViewById(R.id.title_btn_right)).getText().toString());
		assertTrue(waitFor(() -> ShadowToast.showedToast("暂无该城市便民资讯")));
		// The nearby screen rebuilds its part fragment under a tag ending in the city number,
		// nearbypart2.
		near.pause().resume();
		assertTrue(waitFor(() -> near.get().getSupportFragmentManager().findFragmentByTag("nearbypart2")
				instanceof NearByListFragment));
	}

	@Test
	public void pickersAndNearbyPartsKeepTheirFragmentOnceWhenRecreated() {
		// City number 1 fixes the tag NearListTestActivity uses, nearbypart1.
		PerfHelper.setInfo("p_city_no", "1");
		// Parallel arrays: the screen, the fragment tag it must hold once, and a text its list
		// shows.
		Class<?>[] screens = { CityListActivity.class, YiyuanListActivity.class, NearListTestActivity.class };
		String[] tags = { "citylist", "citylist", "nearbypart1" };
		String[] shown = { "成都市", "新桥医院", "酒店住宿" };
		for (int i = 0; i < screens.length; i++) {
			ActivityController<? extends FragmentActivity> c = Robolectric
					.buildActivity(screens[i].asSubclass(FragmentActivity.class)).setup();
			String text = shown[i];
			assertTrue(waitFor(() -> shownTexts(c.get()).contains(text)));
			c.recreate();
			// The screen's simple name is the failure message, so the failing screen can be told.
			assertEquals(screens[i].getSimpleName(), 1, added(c.get(), tags[i]));
			assertTrue(waitFor(() -> shownTexts(c.get()).contains(text)));
		}
	}

	@Test
	public void hospitalAndAreaFiltersAddUpAndAllResetsThem() {
		ActivityController<FragmentChangeActivity> home = Robolectric.buildActivity(FragmentChangeActivity.class).setup();
		Fragment list = experts(home.get());
		// The hospital picker saves yiyuan 3 and narrows the list to that hospital's experts.
		filter(home, list, R.id.button_3, YiyuanListActivity.class, "新桥医院");
		assertEquals("3", PerfHelper.getStringData("yiyuan"));
		assertTrue(waitFor(() -> shownTexts(home.get()).contains("张伟") && !shownTexts(home.get()).contains("王建国")));
		// 全部 clears both; the city it started with, picked again, filters again
		list.getView().findViewById(R.id.button_1).performClick();
		assertTrue(waitFor(() -> shownTexts(home.get()).contains("王建国")));
		filter(home, list, R.id.button_2, CityListActivity.class, "重庆市");
		// 王建国 shows both before and after the reload, so isloading must be false first to be sure
		// the list checked is the reloaded one.
		assertTrue(waitFor(() -> !((BaseFragment<?>) list).isloading && shownTexts(home.get()).contains("王建国")));
		// a hospital added to the city: both filters apply
		filter(home, list, R.id.button_3, YiyuanListActivity.class, "新桥医院");
		assertTrue(waitFor(() -> shownTexts(home.get()).contains("张伟") && !shownTexts(home.get()).contains("王建国")));
		// Switching the city away drops that hospital's experts.
		filter(home, list, R.id.button_2, CityListActivity.class, "成都市");
		assertTrue(waitFor(() -> !shownTexts(home.get()).contains("张伟")));
	}

	private static void filter(ActivityController<FragmentChangeActivity> home, Fragment list, int button,
			Class<? extends Activity> picker, String name) {
		// The button opens the picker; after the pick, pause and resume let the list reload with
		// the saved choice.
		list.getView().findViewById(button).performClick();
		pickRow(home.get(), picker, name);
		home.pause().resume();
	}

	/** Opens the left menu with the title button and picks entry id; waits for the page swap. */
	private static void open(FragmentChangeActivity home, int id) {
		// title_back opens the left menu on this screen.
		home.findViewById(R.id.title_back).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		View entry = home.findViewById(id);
		String name = ((TextView) entry).getText().toString();
		entry.performClick();
		// The title turning into the entry's text marks the swap; idle 100 lets the rest of it
		// settle.
		assertTrue(waitFor(() -> name.equals(title(home).getText().toString())));
		idle(100);
	}

	private static Fragment experts(FragmentChangeActivity home) {
		open(home, R.id.main_part_2);
		// Waits for the experts list to load before returning the content fragment.
		assertTrue(waitFor(() -> shownTexts(home).contains("王建国")));
		return content(home);
	}

	private static TextView title(Activity home) {
		return (TextView) home.findViewById(R.id.title_title);
	}

	private static Fragment content(FragmentActivity home) {
		// The content fragment sits in the mainroot container from the com.ellavel.wb resources.
		return home.getSupportFragmentManager().findFragmentById(com.ellavel.wb.R.id.mainroot);
	}

	private static void pressBack(Activity a) {
		// Both halves of the key press are sent, down then up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Opens the picker from started, taps the row titled name; the picker closes. */
	private static void pickRow(Activity from, Class<? extends Activity> picker, String name) {
		Activity a = open(from, picker);
		assertTrue(waitFor(() -> shownTexts(a).contains(name)));
		clickRow(a, name);
		// The picker must finish after the tap.
		assertTrue(a.isFinishing());
	}

	/** The shown second-level tab with text name. */
	private static View tab(Activity a, String name) {
		// Returns null when no shown TextView has exactly that text, so a missing tab fails at
		// performClick.
		return find(a.getWindow().getDecorView(), TextView.class, t -> name.equals(t.getText().toString()));
	}
}
