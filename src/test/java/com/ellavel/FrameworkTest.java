/*
 * Runs the home screens in Robolectric against a local stub server and checks four rules. Cached
 * lists show first and are replaced by the first network load; pages load through the footer until
 * a short page arrives; the distance text follows the location setting; and two quick Back presses
 * exit and close every screen. The static helpers build items and area screens and read rows and
 * the footer from the list's adapter.
 */
package com.ellavel;

import static org.junit.Assert.*;

import java.security.Permission;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.utils.PerfHelper;
import com.zalbetix.AppTestCase;
import com.zalbetix.part_activiy.QuyuActivity;
import com.zalbetix.part_fragment.QuyuListFragment;
import com.zalbetix.ui.HomeActivity;

/** The framework rules the home screens rest on. */
public class FrameworkTest extends AppTestCase {

	static Listitem item(String nid, String title, String showType) {
		Listitem i = new Listitem();
		i.nid = nid;
		i.title = title;
		i.show_type = showType;
		i.getMark();
		return i;
	}

	static ActivityController<QuyuActivity> area(String areaId) {
		return Robolectric.buildActivity(QuyuActivity.class,
				new Intent().putExtra("areaId", areaId).putExtra("title", "t")).setup();
	}

	static ListView list(QuyuActivity a) {
		return (ListView) a.findViewById(R.id.list_id_list);
	}

	static int rows(QuyuActivity a) {
		ListView l = list(a);
		// Counts data rows only, leaving out any footer; a list with no adapter counts as zero.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	/** The footer row, as the list's adapter hands it out. */
	static View footer(QuyuActivity a) {
		ListView l = list(a);
		assertEquals(1, l.getFooterViewsCount());
		// The footer is the adapter's last position, so it is fetched from there after checking
		// that there is exactly one.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
	}

	@Test
	public void cacheShowsFirstAndTheFirstNetworkLoadReplacesIt() {
		DBHelper db = DBHelper.getDBHelper();
		String cached = "{\"responseCode\":0,\"lists\":[{\"id\":\"c1\",\"featureName\":\"缓存商户\"}]}";
		// Caches two pages under keys made of the area id followed by 0 and 1.
		db.insert("5001050", cached, "500105");
		db.insert("5001051", cached, "500105");
		// With the server down, the cache is the only source, so its row shows along with the
		// network-failure toast. The server is restarted in finally so that later tests have it.
		StubServer.stop();
		final QuyuActivity a;
		try {
			a = area("500105").get();
			assertTrue(waitFor(() -> shownTexts(a).contains("缓存商户")
					&& "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			StubServer.start();
		}
		footer(a).performClick();
		assertTrue(waitFor(() -> shownTexts(a).contains("北滨路江湖菜") && !shownTexts(a).contains("缓存商户")));
		// The first network load drops the cached second page and rewrites the first page with
		// fresh data.
		assertNull(db.select("listinfo", "json", "listkey=?", new String[] { "5001051" }));
		assertTrue(db.select("listinfo", "json", "listkey=?", new String[] { "5001050" }).contains("北滨路江湖菜"));
	}

	@Test
	public void pagesLoadThroughTheFooterUntilAShortPage() {
		final QuyuActivity a = area("500103").get();
		QuyuListFragment f = (QuyuListFragment) QuyuListFragment.newInstance("500103", "QuyuActivity");
		// Uses pages of 3 rows. This area's data arrives as 3, 3 and then 1 row, and the short
		// last page removes the footer.
		f.mLength = 3;
		f.mFooter_limit = 3;
		a.getSupportFragmentManager().beginTransaction().replace(com.ellavel.controll.R.id.part_content, f).commit();
		assertTrue(waitFor(() -> rows(a) == 3 && list(a).getFooterViewsCount() == 1));
		View footer = footer(a);
		footer.performClick();
		assertEquals("正在加载...", ((TextView) footer.findViewById(R.id.base_footer_text)).getText().toString());
		assertTrue(waitFor(() -> rows(a) == 6));
		footer(a).performClick();
		assertTrue(waitFor(() -> rows(a) == 7 && list(a).getFooterViewsCount() == 0));
		HashSet<String> titles = new HashSet<String>();
		for (Object o : f.mlistAdapter.datas) {
			titles.add(((Listitem) o).title);
		}
		// Seven distinct titles show that no page was loaded twice.
		assertEquals(7, titles.size());
	}

	@Test
	public void distanceTextFollowsTheLocationSetting() {
		final QuyuActivity a = area("500103").get();
		assertTrue(waitFor(() -> rows(a) > 0));
		QuyuListFragment f = (QuyuListFragment) a.getSupportFragmentManager().findFragmentByTag("QuyuActivity");
		Listitem it = item("9", "距离", null);
		it.longitude = "106.5";
		it.latitude = "29.5";
		PerfHelper.setInfo("p_location_long", "106.5");
		// Each case is a latitude and the expected text; location is off for the first case and on
		// for the rest. A difference of 0.0135 degrees of latitude is about 1.50 km, while a full
		// degree, about 111 km, shows as unknown.
		String[][] cases = { { "29.5", "未知" }, { "29.5135", "1.50km" }, { "30.5", "未知" } };
		for (int i = 0; i < cases.length; i++) {
			PerfHelper.setInfo("p_location_yes", i > 0);
			PerfHelper.setInfo("p_location_la", cases[i][0]);
			View row = f.getListItemview(null, it, 0);
			assertEquals(cases[i][1], ((TextView) row.findViewById(R.id.listitem_juli)).getText().toString());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndClosesEveryScreen() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		QuyuActivity other = area("500103").get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Moves the last press 2.1 s into the past, so the next press comes more than 2 s later
		// and only shows the toast again.
		ReflectionHelpers.setField(home, "exitTime", System.currentTimeMillis() - 2100);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());
		SecurityManager old = System.getSecurityManager();
		// Turns System.exit into an exception so the test process survives. Every other permission
		// is allowed so that the old manager can be restored.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// Lets queued work run before checking that both screens are finishing.
		idle(100);
		assertTrue(home.isFinishing());
		assertTrue(other.isFinishing());
	}
}
