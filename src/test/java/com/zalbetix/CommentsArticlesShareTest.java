/*
 * Checks under Robolectric, against the stub server, how the app's comment, article, share,
 * account, keyword, cover, news and reading-time screens behave. Screens are chained the way the
 * app starts them: a click records a started intent, follow takes it, and open builds the activity
 * the manifest routes it to. The stub server's data stays in memory for the whole run, so tests
 * that count rows give their items ids made from System.nanoTime and add server data only under
 * the lock the server serves on. WXAPIFactory's static fields are put back in a finally block so
 * later tests see it as not installed.
 */
package com.zalbetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.citylife.zgjkyl.R;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.app.ShareApplication;
import com.ellavel.dao.DBHelper;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Listitem;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.utils.PerfHelper;
import com.zalbetix.entity.CityLifeApplication;
import com.zalbetix.part_activiy.DetailActivity;
import com.zalbetix.part_activiy.QuyuActivity;
import com.zalbetix.part_activiy.ZixunArticleActivity;
import com.zalbetix.part_asynctask.GetFavListId;
import com.zalbetix.setting.ST_ShareManager;
import com.zalbetix.ui.AnimArticleActivity;
import com.zalbetix.ui.ArticleActivity;
import com.zalbetix.ui.FMInfoActivity;
import com.zalbetix.ui.KeyWordActivity;

public class CommentsArticlesShareTest extends AppTestCase {

	// ---- comment list, posting

	@Test
	public void detailCommentButtonOpensListWhosePostedCommentReloadsIt() {
		// A fresh nid keeps the comment count at zero, since comments posted by earlier tests stay
		// on the stub server.
		Listitem m = item("cm" + System.nanoTime(), "老四川火锅");
		Intent start = new Intent().putExtra("item", m).putExtra("title", m.title);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, start).setup().get();
		detail.findViewById(R.id.article_comment_btn).performClick();
		// peek leaves the intent queued so follow can still take it, and keeps it to hand back to
		// the detail screen as the request being answered.
		Intent toList = shadowOf(detail).peekNextStartedActivity();
		final Activity list = follow(detail);
		// The count label reads 0条 before anything is posted.
		assertTrue(waitFor(() -> shownTexts(list).contains("0条")));
		list.findViewById(R.id.article_comment_img).performClick();
		// Kept, like toList, for receiveResult once the write screen finishes.
		Intent post = shadowOf(list).peekNextStartedActivity();
		Activity write = follow(list);
		((EditText) write.findViewById(R.id.form_content)).setText("毛肚很新鲜");
		write.findViewById(R.id.form_send).performClick();
		assertTrue(waitFor(() -> write.isFinishing()));
		// The write screen finishes with result code 2; handing the list that code for its request
		// makes it reload, now showing the new comment and a count of one.
		assertEquals(2, shadowOf(write).getResultCode());
		shadowOf(list).receiveResult(post, 2, null);
		assertTrue(waitFor(() -> shownTexts(list).contains("毛肚很新鲜") && shownTexts(list).contains("1条")));
		// back on the merchant: 评论已发表
		shadowOf(detail).receiveResult(toList, shadowOf(list).getResultCode(), null);
		// The detail screen gets whatever code the list finished with and must then show its
		// posted notice.
		assertTrue(shownTexts(detail).contains("评论已发表"));
	}

	@Test
	public void postingRefusesEmptyText() {
		// The comment screen is reached by its action string from resources, routed through the
		// manifest, with a fresh id.
		Activity write = open(new Intent(str(com.ellavel.wb.R.string.activity_article_comment)).putExtra("id", "x" + System.nanoTime()));
		((EditText) write.findViewById(R.id.form_content)).setText("   ");
		write.findViewById(R.id.form_send).performClick();
		// Text of only spaces counts as empty: the screen toasts instead of sending and stays
		// open.
		assertTrue(toastIs("评论内容不能为空"));
		assertFalse(write.isFinishing());
	}

	// ---- article screen, count label, ads

	@Test
	public void articleIntentShowsArticleDropsAdRowAndWiresTitleAndPathButtons() throws Exception {
		Listitem a = item("401", "轨道交通"), b = item("402", "南滨路");
		Listitem ad = item("ad", "广告");
		ad.isad = "true";
		// articleIntent(2, a, ad, b) makes b (nid 402) the chosen item; with the ad row dropped b
		// moves to index 1, which is why its WebView is tagged 1_wb.
		ArticleActivity act = (ArticleActivity) open(articleIntent(2, a, ad, b));
		// ShareApplication.items is static; a size of two shows the ad row was left out.
		assertEquals(2, ShareApplication.items.size());
		WebView wv = (WebView) act.getWindow().getDecorView().findViewWithTag("1_wb");
		assertTrue(waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("南滨路美食节开幕")));
		act.findViewById(R.id.title_comment).performClick();
		// The comment button targets the shown article, nid 402.
		assertEquals("402", shadowOf(act).getNextStartedActivity().getStringExtra("id"));
		// The view tagged with the Integer 2, not the String, must put b's mark among the
		// favourites.
		act.getWindow().getDecorView().findViewWithTag(2).performClick();
		assertTrue(waitFor(() -> favs(b.n_mark) > 0));
		// Slot 6 has a pop-up ad whose button opens its link; slot 5 has none
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// Yes on the pop-up ad must start a view of its link, the article URL of 402.
		assertEquals("南滨路美食节", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		clickDialogYes();
		assertEquals(StubServer.BASE + "article?id=402", shadowOf(act).getNextStartedActivity().getDataString());
		assertFalse(shownTexts(act).contains("关闭"));
	}

	@Test
	public void adAfterTheChosenArticleLeavesItChosen() {
		Listitem a = item("401", "轨道交通"), b = item("402", "南滨路"), ad = item("ad", "广告");
		ad.isad = "true";
		// Here the ad comes after the chosen b, so dropping it moves nothing: b stays at index 1
		// both in the WebView tag and as the paged screen's current item.
		ArticleActivity act = (ArticleActivity) open(articleIntent(1, a, b, ad));
		WebView wv = (WebView) act.getWindow().getDecorView().findViewWithTag("1_wb");
		assertNotNull(wv);
		assertTrue(waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("南滨路美食节开幕")));
		AnimArticleActivity anim = Robolectric.buildActivity(AnimArticleActivity.class, articleIntent(1, a, b, ad)).setup().get();
		assertEquals(1, ((android.support.v4.view.ViewPager) anim.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void commentCountLabelShowsNinehundredNinetyNinePlusPastThousand() throws Exception {
		// Counts of 1000 and 1001 bound the label switch: exactly 1000 is shown as is, one more
		// becomes 999+, on both the plain and the paged screen.
		String few = "n" + System.nanoTime(), many = "m" + System.nanoTime();
		addComments(few, 1000);
		addComments(many, 1001);
		final Activity a1 = open(articleIntent(0, item(few, "t")));
		assertTrue(waitFor(() -> "1000".equals(label(a1))));
		final Activity a2 = open(articleIntent(0, item(many, "t")));
		assertTrue(waitFor(() -> "999+".equals(label(a2))));
		final Activity a3 = Robolectric.buildActivity(AnimArticleActivity.class, articleIntent(0, item(many, "t"))).setup().get();
		assertTrue(waitFor(() -> "999+".equals(label(a3))));
	}

	// ---- paged articles

	@Test
	public void animArticlePagesToggleDayNightAndBackStepsThroughLinks() throws Exception {
		Listitem a = item("403", "a"), b = item("404", "b");
		// One comment and a favourites row for a set what the first page must show: label 1 and
		// the faved background.
		addComments(a.nid, 1);
		DBHelper.getDBHelper().insertObject(a, "listitemfa");
		// setClass names the paged screen directly; type 0 is the show_type the favourite saved
		// below must carry.
		Intent i = articleIntent(0, a, b).setClass(RuntimeEnvironment.getApplication(), AnimArticleActivity.class).putExtra("type", "0");
		AnimArticleActivity act = Robolectric.buildActivity(AnimArticleActivity.class, i).setup().get();
		View root = act.getWindow().getDecorView();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) act.findViewById(R.id.view_pager);
		// both pages loaded: each keeps a readitem row, the one shown is read
		assertTrue(waitFor(() -> "true".equals(readitem(a, "read")) && "".equals(readitem(b, "shorturl"))
				&& "1".equals(label(act))));
		// b already has a readitem row with an empty shorturl, yet its read column stays unset
		// until its page is shown.
		assertNull(readitem(b, "read"));
		assertEquals(R.drawable.faved_btn, shadowOf(act.findViewById(R.id.title_fav).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(1);
		// idle 300 lets the page change settle before its state is read.
		idle(300);
		// assertSame checks the screen's current item is the very instance b, not an equal copy.
		assertSame(b, act.getCurrentItem());
		assertEquals("true", readitem(b, "read"));
		assertEquals(R.drawable.fav_btn, shadowOf(act.findViewById(R.id.title_fav).getBackground()).getCreatedFromResId());
		assertTrue(waitFor(() -> "0".equals(label(act))));
		// Day is set first so the click has a known mode to flip: it must save night and push it
		// into the shown page's WebView through a javascript URL.
		PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "day");
		act.findViewById(R.id.title_date).performClick();
		assertEquals("night", PerfHelper.getStringData(PerfHelper.P_DATE_MODE));
		assertEquals("javascript:dayMode('night')", shadowOf((WebView) root.findViewWithTag("1_wb")).getLastLoadedUrl());
		// Tag 2 again is the favourite control; the row must carry show_type 0 from the intent's
		// type.
		root.findViewWithTag(2).performClick();
		assertTrue(waitFor(() -> DBHelper.getDBHelper().counts("listitemfa", "n_mark='" + b.n_mark + "' and show_type='0'") > 0));
		// Entry 1 of o_items gives the shown page one followed link: the first back steps back
		// through it and keeps the screen, the second has nothing left and finishes.
		act.o_items.put("1", new ArrayList<String>(java.util.Arrays.asList(StubServer.BASE + "article?id=404")));
		act.findViewById(R.id.title_back).performClick();
		assertFalse(act.isFinishing());
		act.findViewById(R.id.title_back).performClick();
		assertTrue(act.isFinishing());
	}

	// ---- sharing, accounts

	@Test
	public void shareDialogRoutesByShareName() throws Exception {
		Listitem a = item("405", "夏季");
		ArticleActivity act = (ArticleActivity) open(articleIntent(0, a));
		// The screen opens a dialog of its own; waiting for it and the current item comes before
		// sharing.
		assertTrue(waitFor(() -> act.getCurrentItem() != null && ShadowAlertDialog.getLatestAlertDialog() != null));
		// With WXAPIFactory reporting not installed, item 0 yields a prompt dialog titled 提示.
		pickShare(act, 0);
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// installed and lastRequest are static and seen by every test, hence the finally below.
		WXAPIFactory.installed = true;
		try {
			pickShare(act, 1);
			assertTrue(waitFor(() -> WXAPIFactory.lastRequest != null));
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			// Item 1 sends to the timeline scene with the stub's short URL for 405.
			assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
			assertEquals(StubServer.BASE + "s/405", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			// the short URL is kept with the read article: a second share takes it from there
			String[] mark = { a.n_mark };
			// The short URL is saved on the readitem row under the article's mark.
			assertEquals(StubServer.BASE + "s/405", DBHelper.getDBHelper().select("readitem", "shorturl", "n_mark=?", mark));
			// Overwriting the saved URL with a marked value proves the second share reads it from
			// the database rather than fetching it again.
			DNDataSource.updateRead("readitem", a.n_mark, "shorturl", StubServer.BASE + "s/405?kept");
			WXAPIFactory.lastRequest = null;
			pickShare(act, 1);
			assertTrue(waitFor(() -> WXAPIFactory.lastRequest != null));
			req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			assertEquals(StubServer.BASE + "s/405?kept", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		} finally {
			WXAPIFactory.installed = false;
			WXAPIFactory.lastRequest = null;
		}
		// Item 5 hands off to the system chooser; item 2 opens the share screen with sname sina
		// and the article id as aid.
		pickShare(act, 5);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
		pickShare(act, 2);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals("sina", share.getStringExtra("sname"));
		assertEquals("405", share.getStringExtra("aid"));
	}

	@Test
	public void unboundShareOffersAccountsWhereBindingThenSharingAndUnbindingWork() throws Exception {
		// A unique title keeps shares from earlier tests out of the repeat-share check below.
		Intent i = new Intent(str(com.ellavel.wb.R.string.activity_share)).putExtra("sname", "renren")
				.putExtra("title", "t" + System.nanoTime()).putExtra("shorturl", StubServer.BASE + "s/406");
		Activity share = open(i);
		share.findViewById(R.id.form_send).performClick();
		// The wait skips the progress dialog for the one offering to bind; yes on it starts the
		// accounts screen.
		assertTrue(waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)));
		clickDialogYes();
		Activity manager = follow(share);
		assertTrue(shownTexts(manager).contains("人人网"));
		bind(manager, "renren");
		assertTrue(PerfHelper.getBooleanData("p_share_state_settingrenren"));
		// The accounts screen is built again from the same intent; its controller is dropped.
		Robolectric.buildActivity(manager.getClass(), manager.getIntent()).setup();
		share = open(i);
		share.findViewById(R.id.form_send).performClick();
		final Activity sent = share;
		assertTrue(waitFor(() -> sent.isFinishing() && "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// Sending the same intent again must toast 文章已分享 instead of sharing.
		share = open(i);
		share.findViewById(R.id.form_send).performClick();
		assertTrue(toastIs("文章已分享"));
		// Tapping a bound account's view unbinds it and clears its preference flag.
		manager.getWindow().getDecorView().findViewWithTag("renren").performClick();
		assertTrue(toastIs("解除绑定成功"));
		assertFalse(PerfHelper.getBooleanData("p_share_state_settingrenren"));
		// unbinding an account the server no longer has clears the local state too
		PerfHelper.setInfo("p_share_state_settingqq", true);
		manager.getWindow().getDecorView().findViewWithTag("qq").performClick();
		assertTrue(waitFor(() -> !PerfHelper.getBooleanData("p_share_state_settingqq")));
		// a weibo share (share_article) to an account not bound is offered the accounts too
		open(new Intent(i).putExtra("sname", "sina")).findViewById(R.id.form_send).performClick();
		// The sina prompt is checked by the dialog's message, not its title.
		assertTrue(waitFor(() -> "请先绑定微博账号，是否现在绑定？"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
	}

	@Test
	public void qqWeiboBindingShowsTheBoundAccountsOwnName() throws Exception {
		// p_user_setting is 2 before binding; the rebuilt screen must show the account name the
		// stub returns.
		PerfHelper.setInfo("p_user_setting", "2");
		Activity manager = Robolectric.buildActivity(ST_ShareManager.class).setup().get();
		bind(manager, "qq");
		// Built anew so the screen reads the binding bind saved.
		manager = Robolectric.buildActivity(ST_ShareManager.class).setup().get();
		assertTrue(shownTexts(manager).contains("火锅控"));
	}

	/** Binds the account sname from the accounts screen: its bind page, then the callback with the code. */
	private static void bind(Activity manager, String sname) throws Exception {
		// The account's view is found by its sname tag.
		manager.getWindow().getDecorView().findViewWithTag(sname).performClick();
		Activity bind = follow(manager);
		WebView wv = (WebView) bind.findViewById(R.id.bind_webview);
		// The bind page's URL is fetched directly with redirects off, so the stub server's
		// Location header, the callback carrying the code, can be read.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(wv).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		// Handing that callback to the page's WebViewClient is how the redirect reaches the app
		// here; the client must claim it (true) and the bind screen must then finish.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, c.getHeaderField("Location")));
		assertTrue(waitFor(() -> bind.isFinishing()));
	}

	// ---- keyword, past issues, news

	@Test
	public void areaMerchantTagOpensKeywordList() {
		Intent i = new Intent().putExtra("areaId", "500103").putExtra("title", "渝中区");
		Activity area = Robolectric.buildActivity(QuyuActivity.class, i).setup().get();
		assertTrue(waitFor(() -> shownTexts(area).contains("老四川火锅")));
		// find returns the first shown ListView of the window.
		ListView list = find(area.getWindow().getDecorView(), ListView.class);
		TextView tag = null;
		// Only rows laid out as children are scanned; if none shows the merchant, tag stays null
		// and the test fails at getText.
		for (int k = 0; k < list.getChildCount(); k++)
			if (shownTexts(list.getChildAt(k)).contains("老四川火锅"))
				tag = (TextView) list.getChildAt(k).findViewById(R.id.listitem_tag);
		assertEquals("火锅", tag.getText().toString());
		tag.performClick();
		// The keyword screen is titled with the tag text and lists both merchants that share it.
		Activity kw = follow(area);
		assertEquals("火锅", ((TextView) kw.findViewById(R.id.title_text)).getText().toString());
		assertTrue(waitFor(() -> shownTexts(kw).containsAll(java.util.Arrays.asList("老四川火锅", "北碚三花石老火锅"))));
	}

	@Test
	public void coverShowsPastIssuesThatOpenTheirCover() {
		Listitem n = item("401", "轨道交通三号线延伸段开通");
		// other, other1, other2 and icon are filled along with the title, as again in the recreate
		// test.
		n.other = "2013"; n.other1 = "6"; n.other2 = "20"; n.icon = "img/n401.png";
		Activity cover = Robolectric.buildActivity(FMInfoActivity.class, new Intent().putExtra("item", n)).setup().get();
		assertTrue(shownTexts(cover).contains(n.title));
		assertTrue(waitFor(() -> shownTexts(cover).contains("南滨路美食节周末开幕")));
		ListView list = (ListView) cover.findViewById(R.id.list_id_list);
		// Position 0 with id 0; the started screen must show the title of the item it was handed.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity next = follow(cover);
		assertTrue(shownTexts(next).contains(((Listitem) next.getIntent().getSerializableExtra("item")).title));
	}

	/** Rotated twice, each screen holds one fragment of its own again. */
	@Test
	public void recreatedArticleKeywordAndCoverScreensHoldOneFragment() {
		ActivityController<KeyWordActivity> kw = Robolectric.buildActivity(KeyWordActivity.class,
				new Intent().putExtra("parttpye", "火锅")).setup();
		// Two recreates in a row: a screen that added its fragment again on each restore would
		// list it two or three times.
		kw.recreate().recreate();
		assertTrue(waitFor(() -> shownTexts(kw.get()).contains("老四川火锅")));
		// added counts the tag's occurrences in the fragment manager's dump; the keyword screen's
		// tag is the part type.
		assertEquals(1, added(kw.get(), "火锅"));
		Listitem n = item("401", "封面");
		n.other = "2013"; n.other1 = "6"; n.other2 = "20"; n.icon = "img/n401.png";
		ActivityController<FMInfoActivity> fm = Robolectric.buildActivity(FMInfoActivity.class,
				new Intent().putExtra("item", n)).setup();
		fm.recreate().recreate();
		assertTrue(waitFor(() -> shownTexts(fm.get()).contains("南滨路美食节周末开幕")));
		// The cover screen's fragment tag is its container id written as a decimal string.
		assertEquals(1, added(fm.get(), R.id.part_from_left + ""));
		ActivityController<ArticleActivity> ar = Robolectric.buildActivity(ArticleActivity.class,
				articleIntent(0, item("402", "南滨路"))).setup();
		ar.recreate().recreate();
		assertEquals(1, added(ar.get(), "article_activity"));
		// Position 0 here, so the page's WebView carries tag 0_wb.
		WebView wv = (WebView) ar.get().getWindow().getDecorView().findViewWithTag("0_wb");
		assertTrue(waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("南滨路美食节开幕")));
	}

	@Test
	public void newsDetailTogglesFavourite() {
		Listitem n = item("407", "新闻");
		n.des = "正文内容";
		Activity z = Robolectric.buildActivity(ZixunArticleActivity.class, new Intent().putExtra("item", n)).setup().get();
		assertTrue(shownTexts(z).contains("正文内容"));
		// show_type 10 is the kind the news screen's favourite must carry.
		String where = "n_mark='" + n.n_mark + "' and show_type='10'";
		z.findViewById(R.id.title_btn_right).performClick();
		assertEquals(1, DBHelper.getDBHelper().counts("listitemfa", where));
		z.findViewById(R.id.title_btn_right).performClick();
		// favs counts by mark alone, so zero means the second click removed the row whatever its
		// show_type.
		assertEquals(0, favs(n.n_mark));
	}

	// ---- reading times and favourite ids

	@Test
	public void appTimeIsRecordedAndFavouriteIdsRefreshed() throws Exception {
		// The list is the stub's live store, so records sent while the service runs appear in it.
		List<Map<String, Object>> times = stubData("apptimes");
		int before = times.size();
		Robolectric.buildService(AppTimeStatisticsService.class).create().destroy();
		// one record on close, with the app's open and close times
		assertTrue(waitFor(() -> times.size() > before));
		// idle 200 lets any later posts land, so a second app record would be caught.
		idle(200);
		List<Map<String, Object>> app = new ArrayList<Map<String, Object>>();
		// Only records added during this test are looked at.
		for (Map<String, Object> r : times.subList(before, times.size()))
			if ("app".equals(r.get("type")))
				app.add(r);
		assertEquals(1, app.size());
		assertEquals("0", app.get(0).get("flag"));
		assertTrue(app.get(0).get("end").toString().length() > 0);
		PerfHelper.setInfo("p_user_login", true);
		PerfHelper.setInfo("p_user_setting", "1");
		// collects maps the user setting id to the ids the stub returns; a LinkedHashSet keeps 101
		// before 103, which matters because the check compares with an ordered List.
		Map<String, Object> collects = stubData("collects");
		java.util.Set<String> set = new java.util.LinkedHashSet<String>(java.util.Arrays.asList("101", "103"));
		collects.put("1", set);
		new GetFavListId().execute();
		assertTrue(waitFor(() -> java.util.Arrays.asList("101", "103").equals(CityLifeApplication.fav_list_id)));
		// Logged out, the refresh must leave fav_list_id null.
		PerfHelper.setInfo("p_user_login", false);
		new GetFavListId().execute();
		assertTrue(waitFor(() -> CityLifeApplication.fav_list_id == null));
	}

	// ---- helpers

	private static Listitem item(String id, String title) {
		Listitem i = new Listitem();
		i.nid = id; i.title = title; i.des = ""; i.address = "渝中区"; i.phone = "023-1";
		i.longitude = "106.57"; i.latitude = "29.55"; i.level = "4"; i.icon = ""; i.img_list_1 = "";
		// getMark is called last, once every field is set; later lookups go by n_mark.
		i.getMark();
		return i;
	}

	/**
	 * position picks the item extra and is sent with the whole list; a position outside items
	 * throws ArrayIndexOutOfBoundsException. For example articleIntent(1, a, b, ad) sends all
	 * three with b as item.
	 */
	private static Intent articleIntent(int position, Listitem... items) {
		return new Intent(str(com.ellavel.wb.R.string.activity_article)).putExtra("position", position)
				.putExtra("items", new ArrayList<Listitem>(java.util.Arrays.asList(items))).putExtra("item", items[position]);
	}

	/**
	 * Reads one column of the readitem row keyed by the item's n_mark.
	 */
	private static String readitem(Listitem item, String column) {
		return DBHelper.getDBHelper().select("readitem", column, "n_mark=?", new String[] { item.n_mark });
	}

	/**
	 * The title bar's comment count as text, for example 999+.
	 */
	private static String label(Activity a) {
		return ((TextView) a.findViewById(R.id.title_comment_num)).getText().toString();
	}

	/**
	 * Opens the share dialog from the title bar and taps item which; idle 100 lets the chosen
	 * route run.
	 */
	private static void pickShare(Activity act, int which) {
		act.findViewById(R.id.title_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle(100);
	}

	/**
	 * Resolved against the test application's resources.
	 */
	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The activity the intent names or routes to (by the manifest), created and shown. */
	private static Activity open(Intent i) {
		try {
			// resolveActivity matches the intent against the manifest and returns null when
			// nothing does, which fails here.
			String cls = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
			// A copy of the intent is passed so each activity opened from one intent gets its own.
			return (Activity) Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), new Intent(i)).setup().get();
		} catch (ClassNotFoundException e) {
			// A manifest name with no class fails the test rather than surfacing a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	private static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so a second follow for one
		// start fails at assertNotNull.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		return open(next);
	}

	private static void addComments(String aid, int n) throws Exception {
		List<Map<String, Object>> comments = stubData("comments");
		// The server handles requests while locked on this object, so adding under it keeps a
		// request from seeing the list half filled.
		synchronized (stubApi()) {
			for (int k = 0; k < n; k++) {
				Map<String, Object> c = new java.util.HashMap<String, Object>();
				c.put("aid", aid);
				comments.add(c);
			}
		}
	}
}
