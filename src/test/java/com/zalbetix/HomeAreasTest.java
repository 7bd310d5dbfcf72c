/*
 * Robolectric tests of the home screen on its areas tab, of one area's merchant list and of the
 * detail screen it opens, all run against a stub server. The helpers work together: page finds the
 * pager child whose visible texts include an area name, fading counts that page's icon slots that
 * are animating or hidden, and tab fetches a tab's fragment by the tag built from its button id.
 * Tests that change the stub server's area list do so under the stubApi lock and restart the
 * server in finally. Location preferences are set before the screen is launched.
 */
package com.zalbetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldato.citylife.zgjkyl.R;
import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.utils.PerfHelper;
import com.zalbetix.part_activiy.DetailActivity;
import com.zalbetix.part_activiy.QuyuActivity;
import com.zalbetix.part_fragment.AreaViewpager;
import com.zalbetix.part_fragment.QuyuListFragment;
import com.zalbetix.part_fragment.TuijianListFragment;
import com.zalbetix.ui.HomeActivity;

/** The launcher, the areas tab, an area's merchants. */
public class HomeAreasTest extends AppTestCase {

	/**
	 * The nine icon slot ids of one area page; every page has all nine, so on a page with 3 areas
	 * the slots after the third are still present but empty.
	 */
	static final int[] ICONS = { R.id.listitem_icon_1, R.id.listitem_icon_2, R.id.listitem_icon_3, R.id.listitem_icon_4,
			R.id.listitem_icon_5, R.id.listitem_icon_6, R.id.listitem_icon_7, R.id.listitem_icon_8, R.id.listitem_icon_9 };

	/** The page of the areas pager that shows the given area. */
	static View page(HomeActivity home, String area) {
		// Only the pager's attached children are searched, so this returns null until the page
		// holding the area has been built; callers therefore poll it with waitFor.
		ViewPager vp = (ViewPager) home.findViewById(R.id.area_viewpager);
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (shownTexts(vp.getChildAt(i)).contains(area)) {
				return vp.getChildAt(i);
			}
		}
		return null;
	}

	/** Icons of the page that started fading. */
	static int fading(View page) {
		// Result lies between 0 and 9, one per slot in ICONS.
		int n = 0;
		for (int id : ICONS) {
			View v = page.findViewById(id);
			// An icon counts as soon as it has an animation or is no longer VISIBLE, so an icon
			// that has already faded out still adds 1.
			n += v.getAnimation() != null || v.getVisibility() != View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	static Fragment tab(HomeActivity home, int id) {
		// Tab fragments are tagged with the decimal string of their button id; the concatenation
		// with "" produces that string.
		return home.getSupportFragmentManager().findFragmentByTag(id + "");
	}

	@Test
	public void startShowsTitleBarAndTabsKeepTheirFragments() {
		// Launch side effects checked first: a seeded part_list table, an image worker, the screen
		// width stored in preferences and the statistics service started.
		assertTrue(DBHelper.getDBHelper().counts("part_list", null) > 0);
		assertNotNull(ShareApplication.mImageWorker);
		assertEquals(ShareApplication.share.getResources().getDisplayMetrics().widthPixels,
				PerfHelper.getIntData(PerfHelper.P_PHONE_W));
		// Returns the first service start recorded for the application, which must be the time
		// statistics service.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AppTimeStatisticsService.class.getName(), started.getComponent().getClassName());
		final HomeActivity home = home(R.id.m_part_1, "渝中区").get();
		View bar = home.getSupportActionBar().getCustomView();
		assertNotNull(bar.findViewById(R.id.title_back).getBackground());
		assertEquals(View.GONE, bar.findViewById(R.id.title_paizhao).getVisibility());
		// The reference is kept so that, after switching tabs and back, assertSame can prove the
		// same fragment was reattached rather than rebuilt.
		final Fragment areas = tab(home, R.id.m_part_1);
		assertTrue(areas instanceof AreaViewpager);

		home.findViewById(R.id.m_part_3).performClick();
		// Switching to tab 3 must detach the areas fragment, and its area names then disappear
		// from the screen.
		assertTrue(waitFor(() -> tab(home, R.id.m_part_3) instanceof TuijianListFragment && areas.isDetached()));
		assertFalse(shownTexts(home).contains("渝中区"));
		home.findViewById(R.id.m_part_4).performClick();
		// Only tab 4 shows the title_paizhao button; returning to tab 1 hides it again.
		assertTrue(waitFor(() -> bar.findViewById(R.id.title_paizhao).getVisibility() == View.VISIBLE));
		home.findViewById(R.id.m_part_1).performClick();
		assertTrue(waitFor(() -> !areas.isDetached() && shownTexts(home).contains("渝中区")));
		assertSame(areas, tab(home, R.id.m_part_1));
		assertEquals(View.GONE, bar.findViewById(R.id.title_paizhao).getVisibility());
	}

	@Test
	public void rotatedRightAfterLaunchShowsTabOne() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Recreating straight after setup, before the first load has finished, must still end with
		// tab 1's areas on screen.
		home.recreate();
		assertTrue(waitFor(() -> shownTexts(home.get()).contains("渝中区")));
	}

	@Test
	public void areaPagesFadeOnTheVisiblePageAndATileOpensTheArea() {
		HomeActivity home = home(R.id.m_part_1, "渝中区").get();
		ViewPager vp = (ViewPager) home.findViewById(R.id.area_viewpager);
		// 12 areas at 9 per page round up to 2 pages.
		assertEquals(2, vp.getAdapter().getCount()); // 12 areas, 9 a page
		assertTrue(waitFor(() -> page(home, "万州区") != null)); // each page loads its own areas
		final View first = page(home, "渝中区"), second = page(home, "万州区");
		// The halving assumes two shown texts per tile: for example 18 texts make 9 tiles on the
		// first page and 6 make 3 on the second.
		assertEquals(9, shownTexts(first).size() / 2);
		assertEquals(3, shownTexts(second).size() / 2);
		assertTrue(waitFor(() -> fading(first) > 0));

		vp.setCurrentItem(1);
		idle(100);
		// The first page is reset by hand, so any fading counted afterwards must come from a
		// restart, which only the visible page may do.
		for (int id : ICONS) {
			first.findViewById(id).clearAnimation();
			first.findViewById(id).setVisibility(View.VISIBLE);
		}
		assertTrue(waitFor(() -> fading(second) > 0));
		assertEquals(0, fading(first));

		// The second tile of the first page holds 江北区, whose id 500105 and name are passed on as
		// extras.
		first.findViewById(R.id.listitem_small_2).performClick();
		Intent next = next(home, QuyuActivity.class);
		assertEquals("500105", next.getStringExtra("areaId"));
		assertEquals("江北区", next.getStringExtra("title"));
	}

	@Test
	public void pagerCountsNoAreasOrMoreThanFivePages() throws Exception {
		List<Map<String, Object>> areas = stubData("areas");
		try {
			// The list is the stub server's live data, so it is changed under the server's lock.
			synchronized (stubApi()) {
				// 40 copies of the 12 areas, each with a new id and name, give 52 areas:
				// ceil(52/9) = 6 pages, and 新区39 is area 51, which falls on page index 5.
				for (int i = 0; i < 40; i++) {
					Map<String, Object> a = new LinkedHashMap<String, Object>(areas.get(i % 12));
					a.put("id", "9" + i);
					a.put("name", "新区" + i);
					areas.add(a);
				}
			}
			final HomeActivity many = home(R.id.m_part_1, "渝中区").get();
			ViewPager vp = (ViewPager) many.findViewById(R.id.area_viewpager);
			assertEquals(6, vp.getAdapter().getCount()); // 52 areas
			vp.setCurrentItem(5);
			assertTrue(waitFor(() -> page(many, "新区39") != null));

			synchronized (stubApi()) {
				// An empty list still comes back with a success code, so the pager must get an
				// adapter with a count of 0.
				areas.clear(); // counted as 0 with success code
			}
			final HomeActivity none = Robolectric.buildActivity(HomeActivity.class).setup().get();
			none.findViewById(R.id.m_part_1).performClick();
			assertTrue(waitFor(() -> ((ViewPager) none.findViewById(R.id.area_viewpager)).getAdapter() != null));
			assertEquals(0, ((ViewPager) none.findViewById(R.id.area_viewpager)).getAdapter().getCount());
		} finally {
			// The server is restarted whether or not the assertions passed, because its area list
			// was altered above.
			StubServer.stop();
			StubServer.start();
		}
	}

	@Test
	public void tilesWithoutAnAreaOpenNothingAndAClosedScreenStopsItsPages() throws Exception {
		// Threads are captured before launch so that only timer threads started by this screen are
		// collected below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<HomeActivity> c = home(R.id.m_part_1, "渝中区");
		final HomeActivity home = c.get();
		assertTrue(waitFor(() -> page(home, "万州区") != null));
		// The second page has only 3 areas, so slot 5 holds none and clicking it must start no
		// activity.
		page(home, "万州区").findViewById(R.id.listitem_small_5).performClick(); // 3 areas on this page
		assertNull(shadowOf(home).getNextStartedActivity());

		final View first = page(home, "渝中区");
		assertTrue(waitFor(() -> fading(first) > 0));
		List<Thread> timers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Timer threads get the java.util.Timer default name Timer-N, which is how the pages'
			// timers are recognised.
			if (t.getName().startsWith("Timer-") && !before.contains(t))
				timers.add(t);
		}
		assertFalse(timers.isEmpty());
		c.pause().stop().destroy(); // the pages' timers end at once, not on the pause broadcast
		for (Thread t : timers) {
			// Each timer thread gets up to one second to end after destroy.
			t.join(1000);
			assertFalse(t.isAlive());
		}
		idle(100);
		// After destroy no receiver may still be registered for the pager update action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.zalbetix.cqtravel.pagerupdate")).isEmpty());
	}

	@Test
	public void pagesKeepNoOldScreenOnRotationAndCacheTheirListsAfterProcessDeath() throws Exception {
		ActivityController<HomeActivity> c = home(R.id.m_part_1, "渝中区");
		HomeActivity old = c.get();
		final HomeActivity now = c.recreate().get();
		assertTrue(waitFor(() -> page(now, "渝中区") != null));
		// The tile layout of the rebuilt page must be bound to the new activity, not to the one
		// that was destroyed.
		View layout = ((ViewGroup) ((ViewGroup) page(now, "渝中区")).getChildAt(0)).getChildAt(0);
		assertNotSame(old, layout.getContext());
		assertNotSame(old, now.findViewById(R.id.area_viewpager).getContext());

		Bundle state = new Bundle();
		// Saved state is taken before destroy; the cached quyu2 rows are then deleted so they can
		// only reappear if the restored pages reload them.
		c.saveInstanceState(state).pause().stop().destroy();
		DBHelper.getDBHelper().delete("listinfo", "listtype=?", new String[] { "quyu2" });
		// a new process: the pages come back through the no-argument constructor
		Robolectric.buildActivity(HomeActivity.class).setup(state);
		// Polls the database cache until 万州区 is stored again.
		assertTrue(waitFor(() -> DNDataSource.list_FromDB("quyu2", 2, 9, "quyu2").contains("万州区")));
	}

	@Test
	public void areaListsItsMerchantsWithDistanceAndOpensOne() {
		// A known user position lets the list compute distances; 老四川火锅 is expected at 168m from
		// it.
		PerfHelper.setInfo("p_location_yes", true);
		PerfHelper.setInfo("p_location_long", "106.5772");
		PerfHelper.setInfo("p_location_la", "29.5570");
		HomeActivity home = home(R.id.m_part_1, "渝中区").get();
		page(home, "渝中区").findViewById(R.id.listitem_small_1).performClick();
		final QuyuActivity quyu = open(home, QuyuActivity.class);
		assertTrue(waitFor(() -> shownTexts(quyu).contains("老四川火锅")));
		List<String> texts = shownTexts(quyu);
		assertEquals("渝中区", texts.get(1));
		// The distance text is the third shown text after the merchant's title.
		assertEquals("168m", texts.get(texts.indexOf("老四川火锅") + 3));
		// a merchant without its position reads 未知
		Listitem nowhere = new Listitem();
		nowhere.title = "无坐标商户";
		QuyuListFragment frag = (QuyuListFragment) quyu.getSupportFragmentManager().findFragmentByTag("QuyuActivity");
		// Passing null as the recycled view builds a fresh row; an item with no coordinates shows
		// 未知 as its distance.
		assertTrue(shownTexts(frag.getListItemview(null, nowhere, 0)).contains("未知"));
		assertNull(quyu.getActionBar()); // its own title bar only
		ListView list = (ListView) quyu.findViewById(R.id.list_id_list);
		// 7 merchants are fewer than one page, so the list adds no load-more footer.
		assertEquals(7, list.getAdapter().getCount()); // all 7 merchants, no footer: fewer than a page
		assertEquals(0, list.getFooterViewsCount());

		// Position 1 is the second merchant, 好又来酸辣粉.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = next(quyu, DetailActivity.class);
		assertEquals("好又来酸辣粉", ((Listitem) detail.getSerializableExtra("item")).title);
		final DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
		assertTrue(waitFor(() -> shownTexts(shown).contains("好又来酸辣粉")));
	}

	@Test
	public void areaListIsKeptOnceWhenRecreated() {
		Intent i = new Intent().putExtra("areaId", "500103").putExtra("title", "渝中区");
		ActivityController<QuyuActivity> quyu = Robolectric.buildActivity(QuyuActivity.class, i).setup();
		assertTrue(waitFor(() -> shownTexts(quyu.get()).contains("老四川火锅")));
		quyu.recreate();
		// After recreate the list fragment, tagged QuyuActivity, must be added once rather than
		// once for each activity instance.
		assertEquals(1, added(quyu.get(), "QuyuActivity"));
		assertTrue(waitFor(() -> shownTexts(quyu.get()).contains("老四川火锅")));
	}
}
