/*
 * Robolectric tests of the nearby, recommended and pictures tabs, of the detail screen's buttons,
 * of two picture viewers and of fragments hosted in a bare FragmentActivity, all run against a
 * stub server. detail opens the 老四川火锅 detail screen from the recommended tab, tap sends one short
 * touch and idles so the viewer toggles its bars, and chooseInDialog picks a row of the latest
 * AlertDialog. State shared across tests: location preferences, the listitemfa favourites table,
 * the static WXAPIFactory flags and the stub server itself, which some tests stop to prove a cache
 * is used and then start again in finally.
 */
package com.zalbetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidumap.BaiduLocationMarkActivity;
import com.baidumap.BaiduLocationOverlayActivity;
import com.daldato.citylife.zgjkyl.R;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.utils.FileUtils;
import com.utils.PerfHelper;
import com.zalbetix.fragment.HomeFragment;
import com.zalbetix.fragment.MarketViewpager;
import com.zalbetix.part_activiy.DetailActivity;
import com.zalbetix.part_activiy.ShiChangZhuActivity;
import com.zalbetix.part_fragment.PicListFragment;
import com.zalbetix.pic.CopyOfPicInfoActivity;
import com.zalbetix.ui.HomeActivity;
import com.zalbetix.ui.PicInfoActivity;
import com.zalbetix.view.SenseTextView;

public class ListsAndPicturesTest extends AppTestCase {

	/**
	 * Clicks the 老四川火锅 row of the recommended tab and returns the DetailActivity it opened;
	 * detailButtons expects this item's phone, address and pictures.
	 */
	static Activity detail() {
		Activity home = home(R.id.m_part_3, "老四川火锅").get();
		clickRow(home, "老四川火锅");
		return open(home, DetailActivity.class);
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a tap rather than a long press or a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The 400 ms idle lets any delayed tap handling run before the caller checks visibility.
		idle(400);
	}

	static void chooseInDialog(int which) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// which is the row position in the dialog's list; no row view is needed to fire the item
		// click.
		d.getListView().performItemClick(null, which, 0);
		idle(100);
	}

	@Test
	public void nearbyTabRowOpensDetail() {
		Activity home = home(R.id.m_part_2, "好又来酸辣粉").get();
		clickRow(home, "好又来酸辣粉");
		Activity d = open(home, DetailActivity.class);
		assertTrue(shownTexts(d).contains("渝中区八一路好吃街12号"));
	}

	@Test
	public void recommendedTabListsOnlyRecommended() {
		Activity home = home(R.id.m_part_3, "老四川火锅").get();
		// The recommended tab shows 老四川火锅 but not 好又来酸辣粉, which the nearby tab lists.
		assertFalse(shownTexts(home).contains("好又来酸辣粉"));
	}

	@Test
	public void picturesTabRowsOfFourOpenDetail() {
		Activity home = home(R.id.m_part_4, "茶山竹海").get();
		ListView lv = find(home.getWindow().getDecorView(), ListView.class);
		// Header views come first, so the first data item sits at the header count; it is one row
		// holding four pictures.
		Pictorial row = (Pictorial) lv.getItemAtPosition(lv.getHeaderViewsCount());
		assertEquals(4, row.piclist.size());
		View first = lv.getChildAt(lv.getHeaderViewsCount());
		// Assumes one shown text per slot, so the fourth text is the fourth picture's title.
		assertEquals(row.piclist.get(3).title, shownTexts(first).get(3));
		// Slot 2 opens the detail screen of piclist index 1.
		first.findViewById(R.id.listitem_icon_2).performClick();
		Activity d = open(home, DetailActivity.class);
		assertTrue(shownTexts(d).contains(row.piclist.get(1).title));

		// the row's view recycled for a row of two: its last two slots are empty and open nothing
		PicListFragment pics = (PicListFragment) HomeAreasTest.tab((HomeActivity) home, R.id.m_part_4);
		Pictorial two = new Pictorial();
		two.piclist.addAll(row.piclist.subList(0, 2));
		// The four-picture row view is passed back as the recycled view for a two-picture item; it
		// must end up showing the same texts as a freshly built row, so slots 3 and 4 must have
		// been cleared.
		View recycled = pics.getListItemview(first, two, 0);
		assertEquals(shownTexts(pics.getListItemview(null, two, 0)), shownTexts(recycled));
		recycled.findViewById(R.id.listitem_icon_3).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void detailButtons() {
		// The user position is set so the map and route screens have a starting point.
		PerfHelper.setInfo("p_location_long", "106.5772");
		PerfHelper.setInfo("p_location_la", "29.5570");
		DetailActivity d = (DetailActivity) detail();
		Listitem item = (Listitem) d.getIntent().getSerializableExtra("item");
		// The favourite row is deleted first, so the first click must add it (count 1) and the
		// second must remove it (count 0).
		DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[] { item.n_mark });
		d.findViewById(R.id.article_fav_btn).performClick();
		assertEquals(1, favs(item.n_mark));
		d.findViewById(R.id.article_fav_btn).performClick();
		assertEquals(0, favs(item.n_mark));
		d.findViewById(R.id.article_call_phone).performClick();
		// The phone button must open the dialer with the number, not place a call.
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:023-63712345", call.getDataString());
		d.findViewById(R.id.article_share_btn).performClick();
		// Share starts a chooser; the actual send intent is wrapped in its EXTRA_INTENT extra.
		Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("老四川火锅,地址:渝中区八一路168号"));
		d.findViewById(R.id.article_dingwei).performClick();
		// The marker screen shows the shop's longitude 106.5781, which differs from the user's
		// 106.5772.
		assertTrue(shownTexts(open(d, BaiduLocationMarkActivity.class)).toString().contains("106.5781"));
		d.findViewById(R.id.article_xianlu_btn).performClick();
		// Route option 1 must open the overlay screen with 驾车路线 shown.
		chooseInDialog(1);
		Activity route = open(d, BaiduLocationOverlayActivity.class);
		assertTrue(shownTexts(route).contains("驾车路线"));
		d.findViewById(R.id.article_title_img).performClick();
		Intent pic = shadowOf(d).getNextStartedActivity();
		assertEquals(3, pic.getStringArrayExtra("img_list").length);
	}

	@Test
	public void routeNeedsBothPositions() {
		// Empty user coordinates make any route choice end in the toast with no activity started.
		PerfHelper.setInfo("p_location_long", "");
		PerfHelper.setInfo("p_location_la", "");
		Activity d = detail();
		d.findViewById(R.id.article_xianlu_btn).performClick();
		chooseInDialog(0);
		assertEquals("对不起由于无法获取相关定位信息，无法使用该功能", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
		Listitem noPlace = new Listitem();
		noPlace.title = "无坐标";
		// The text "null" and a blank string both count as missing coordinates, so option 2 starts
		// nothing.
		noPlace.longitude = "null";
		noPlace.latitude = " ";
		PerfHelper.setInfo("p_location_long", "106.5772");
		PerfHelper.setInfo("p_location_la", "29.5570");
		d = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("item", noPlace)).setup().get();
		d.findViewById(R.id.article_xianlu_btn).performClick();
		chooseInDialog(2);
		assertNull(shadowOf(d).getNextStartedActivity());
		// a shop whose coordinates are missing gets the toast too
		noPlace.longitude = null;
		noPlace.latitude = null;
		// The toast is reset so the next assertion sees a toast shown for this screen rather than
		// the earlier one.
		ShadowToast.reset();
		d = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("item", noPlace)).setup().get();
		d.findViewById(R.id.article_xianlu_btn).performClick();
		chooseInDialog(1);
		assertEquals("对不起由于无法获取相关定位信息，无法使用该功能", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void pictureViewerIndexBarsFavouriteDownload() {
		Activity d = detail();
		d.findViewById(R.id.article_title_img).performClick();
		final PicInfoActivity p = open(d, PicInfoActivity.class);
		final View pager = p.findViewById(R.id.view_pager);
		// The index bar shows the 1-based position over the count, so page index 2 reads 3/3.
		assertTrue(waitFor(() -> shownTexts(p).contains("1/3")));
		((android.support.v4.view.ViewPager) pager).setCurrentItem(2);
		assertTrue(waitFor(() -> shownTexts(p).contains("3/3")));
		// Each tap toggles content_view between GONE and VISIBLE.
		tap(pager);
		assertEquals(View.GONE, p.findViewById(R.id.content_view).getVisibility());
		tap(pager);
		assertEquals(View.VISIBLE, p.findViewById(R.id.content_view).getVisibility());
		Listitem item = (Listitem) p.getIntent().getSerializableExtra("item");
		DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[] { item.n_mark });
		p.findViewById(R.id.title_fav).performClick();
		assertEquals(1, favs(item.n_mark));
		String third = p.getIntent().getStringArrayExtra("img_list")[2];
		// Download is only tried once the third picture is in the memory cache.
		assertTrue(waitFor(() -> PicInfoActivity.mImageWorker.mImageCache.getBitmapFromMemCache(third) != null));
		p.findViewById(R.id.title_download).performClick();
		// The saved file sits under the image folder of FileUtils.sdPath, named from the picture's
		// URL by converPathToName, and must not be empty.
		assertTrue(new File(FileUtils.sdPath + "image/" + FileUtils.converPathToName(third)).length() > 0);
		// The latest dialog, shown while saving, must be closed by the end.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pictureViewerRotatedKeepsItsIndexWhilePaging() {
		Activity d = detail();
		d.findViewById(R.id.article_title_img).performClick();
		// The started intent is used to build a controller so that the viewer can be recreated.
		ActivityController<PicInfoActivity> p = Robolectric.buildActivity(PicInfoActivity.class, next(d, PicInfoActivity.class)).setup();
		assertTrue(waitFor(() -> shownTexts(p.get()).contains("1/3")));
		((android.support.v4.view.ViewPager) p.get().findViewById(R.id.view_pager)).setCurrentItem(1);
		assertTrue(waitFor(() -> shownTexts(p.get()).contains("2/3")));
		// The page index must survive recreate (2/3), and paging must still update the bar
		// afterwards (3/3).
		p.recreate();
		assertTrue(waitFor(() -> shownTexts(p.get()).contains("2/3")));
		((android.support.v4.view.ViewPager) p.get().findViewById(R.id.view_pager)).setCurrentItem(2);
		assertTrue(waitFor(() -> shownTexts(p.get()).contains("3/3")));
	}

	@Test
	public void pictureSetPagesBarsAndWeChat() throws Exception {
		Listitem item = new Listitem();
		item.nid = "202";
		item.title = "洪崖洞吊脚楼";
		// getMark is called before launch; item.n_mark is later used as the favourites key.
		item.getMark();
		List<Map<String, Object>> times = stubData("apptimes");
		// The size before the visit marks where this visit's reading-time records begin.
		int before = times.size();
		ActivityController<CopyOfPicInfoActivity> visit = Robolectric.buildActivity(CopyOfPicInfoActivity.class,
				new Intent().putExtra("item", item)).setup();
		final CopyOfPicInfoActivity c = visit.get();
		// The picture set loads as two pages, and the loading view is hidden once it is shown.
		assertTrue(waitFor(() -> c.mViewPager.getAdapter() != null && c.mViewPager.getAdapter().getCount() == 2));
		assertFalse(c.findViewById(R.id.loading).isShown());
		tap(c.mViewPager);
		// One tap hides both the title bar and content_view; a second tap brings the title back.
		assertEquals(View.GONE, c.title.getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.content_view).getVisibility());
		tap(c.mViewPager);
		assertEquals(View.VISIBLE, c.title.getVisibility());
		DBHelper.getDBHelper().delete("listitemfa", "n_mark=?", new String[] { item.n_mark });
		c.findViewById(R.id.title_fav).performClick();
		assertEquals(1, favs(item.n_mark));
		// The fake WeChat factory reports itself installed so sharing proceeds, and it records the
		// last request; installed is reset in finally so other tests see it absent.
		WXAPIFactory.installed = true;
		WXAPIFactory.lastRequest = null;
		try {
			c.findViewById(R.id.title_share).performClick();
			chooseInDialog(0);
			assertTrue(waitFor(() -> WXAPIFactory.lastRequest != null));
		} finally {
			WXAPIFactory.installed = false;
		}
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals("洪崖洞吊脚楼", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.length() > 0);

		// the visit is recorded once per pause and once on close
		visit.pause().stop().destroy();
		// Only records added since the visit began are checked, and their sorted flags must be
		// exactly 0 and 1.
		assertTrue(waitFor(() -> flags(times.subList(before, times.size()), "202").equals(Arrays.asList("0", "1"))));
		// opened again without the server, the set comes from the cache
		StubServer.stop();
		try {
			final CopyOfPicInfoActivity again = Robolectric.buildActivity(CopyOfPicInfoActivity.class,
					new Intent().putExtra("item", item)).setup().get();
			assertTrue(waitFor(() -> again.mViewPager.getAdapter() != null && again.mViewPager.getAdapter().getCount() == 2));
		} finally {
			StubServer.start();
		}
	}

	/** The flags of the reading-time records of item id, sorted. */
	private static List<String> flags(List<Map<String, Object>> records, String id) {
		// The loop reads a copy of the list, so records appended meanwhile are neither seen nor
		// disturb it.
		List<String> l = new ArrayList<String>();
		for (Map<String, Object> r : new ArrayList<Map<String, Object>>(records))
			if (id.equals(r.get("id")))
				l.add(r.get("flag").toString());
		// Sorting makes the comparison independent of the order in which the records arrived.
		java.util.Collections.sort(l);
		return l;
	}

	@Test
	public void hostlessHomeListMarketAndStalls() {
		// A bare FragmentActivity lets these fragments run without HomeActivity around them.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment home = HomeFragment.newInstance("zixun", "");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The list is ready once its 更新时间： label appears.
		assertTrue(waitFor(() -> shownTexts(home.getView()).toString().contains("更新时间：")));
		ListView lv = find(home.getView(), ListView.class);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent article = shadowOf(host).getNextStartedActivity();
		// A row click starts the article action named by a string resource and passes the clicked
		// position, 0 here.
		assertEquals(host.getString(com.ellavel.wb.R.string.activity_article), article.getAction());
		assertEquals(0, article.getIntExtra("position", -1));

		final MarketViewpager market = new MarketViewpager(1);
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, market).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(waitFor(() -> shownTexts(market.getView()).contains("食")));
		GridView grid = find(market.getView(), GridView.class);
		// The first grid cell's image opens the stalls screen, which lists 老四川火锅 under 美食.
		grid.getChildAt(0).findViewById(R.id.imagev_img).performClick();
		final Activity stalls = open(host, ShiChangZhuActivity.class);
		assertTrue(waitFor(() -> shownTexts(stalls).contains("老四川火锅")));
		assertTrue(shownTexts(stalls).contains("美食"));

		// SenseTextView is laid out at 100x30 and drawn into a bitmap of the same size; the test
		// only needs drawing not to throw.
		SenseTextView sense = new SenseTextView(host);
		sense.setLayoutParams(new android.view.ViewGroup.LayoutParams(100, 30));
		sense.setText("镜像");
		sense.layout(0, 0, 100, 30);
		sense.draw(new Canvas(Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void hostlessMarketReportsAnEmptyPageSwitchesPagesAndKeepsNoOldScreen() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = c.get();
		final MarketViewpager market = new MarketViewpager(2); // 8 markets, 9 a page
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Page 2 has no markets, so the fragment shows the no_data toast and keeps
		// refurbish_linear hidden.
		assertTrue(toastIs(host.getString(com.ellavel.wb.R.string.no_data)));
		assertEquals(View.GONE, market.getView().findViewById(R.id.refurbish_linear).getVisibility());

		// Switching to page 1 loads its markets and fills the cache used offline below.
		market.update_new(1);
		assertTrue(waitFor(() -> shownTexts(market.getView()).contains("食")));
		FragmentActivity old = host;
		host = c.recreate().get();
		GridView grid = find(market.getView(), GridView.class);
		// After recreate, both the grid and its cells must be bound to the new activity rather
		// than the destroyed one.
		assertNotSame(old, grid.getContext());
		assertNotSame(old, grid.getChildAt(0).getContext());
		// With the server stopped, a new page-1 fragment can only show 食 from the cache; the
		// server is started again in finally.
		StubServer.stop();
		try {
			// page 1 again, offline: the cache the switch filled
			final MarketViewpager cached = new MarketViewpager(1);
			host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, cached).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			assertTrue(waitFor(() -> shownTexts(cached.getView()).contains("食")));
		} finally {
			StubServer.start();
		}
	}
}
