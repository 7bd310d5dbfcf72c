/*
 * Exercises the account and settings screens against the app's server stubs: login, registration,
 * QQ login, user center, picture upload, favourites, cache clearing, update check, feedback and
 * text size. Login state comes from PerfHelper preference keys written directly. Each test whose
 * outcome depends on that state sets it first instead of relying on an earlier test. unique()
 * supplies names and mails the server has not seen in this or earlier runs, so registrations and
 * uploads do not collide.
 */
package com.zalbetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.location.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.baidumap.BaiduSelectLocationOverlay;
import com.daldato.citylife.zgjkyl.R;
import com.ellavel.dao.DBHelper;
import com.ellavel.entity.Listitem;
import com.tencent.tauth.Tencent;
import com.utils.*;
import com.zalbetix.part_activiy.*;
import com.zalbetix.setting.*;
import com.zalbetix.ui.*;

public class UsersAndSettingsTest extends AppTestCase {

	/**
	 * Seeded from the nanosecond clock modulo a million, so separate runs start from different
	 * counters.
	 */
	private static long sUnique = System.nanoTime() % 1000000;

	private static String unique(String prefix) {
		// Increments before use, so no value repeats within a run: with sUnique at 123456,
		// unique("nobody") returns "nobody123457".
		return prefix + (++sUnique);
	}

	/**
	 * Writes the user id, display name and logged-in flag the screens read, without any server
	 * round trip.
	 */
	private static void login(String id, String name) {
		PerfHelper.setInfo("p_user_setting", id);
		PerfHelper.setInfo("p_share_name_setting", name);
		PerfHelper.setInfo("p_user_login", true);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void picturesCameraButtonAsksForLoginElseOpensUpload() {
		PerfHelper.setInfo("p_user_login", false);
		HomeActivity home = home(R.id.m_part_4, "茶山竹海").get();
		View camera = home.getWindow().getDecorView().findViewById(R.id.title_paizhao);
		assertEquals(View.VISIBLE, camera.getVisibility());
		// the title bar shows its custom view only, so the button lies inside the window
		int[] at = new int[2];
		camera.getLocationInWindow(at);
		assertTrue(at[0] > 0 && at[0] + camera.getWidth() <= home.getWindow().getDecorView().getWidth());
		// Logged out, the camera button asks for a login first; accepting the dialog opens
		// UserLogin.
		camera.performClick();
		clickDialogYes();
		next(home, UserLogin.class);
		login("1", "山城小张");
		// Once logged in, the same button opens the upload screen directly, with no dialog.
		camera.performClick();
		next(home, PaiZhaoUploadActivity.class);
	}

	@Test
	public void settingsRowsFollowLoginStateAndOpenTheirScreens() {
		PerfHelper.setInfo("p_user_login", false);
		ActivityController<HomeActivity> controller = home(R.id.m_part_5, "清除缓存");
		HomeActivity home = controller.get();
		assertTrue(shownTexts(home).containsAll(Arrays.asList("登陆", "用户登录")));
		View panel = home.findViewById(R.id.setting_geren);
		// Climbs from the row to the ancestor that sits directly in a RelativeLayout, whose width
		// must then equal that layout's width.
		while (!(panel.getParent() instanceof RelativeLayout))
			panel = (View) panel.getParent();
		assertEquals(((View) panel.getParent()).getWidth(), panel.getWidth());
		click(home, R.id.setting_feedback);
		next(home, FeedBack.class);
		click(home, R.id.setting_about);
		Version version = open(home, Version.class);
		// The about screen shows the stored user id after the UID label.
		assertTrue(shownTexts(version).contains("UID: " + PerfHelper.getStringData("p_user_setting")));
		assertTrue(shownTexts(version).contains("版本号: 1.0.0"));

		click(home, R.id.setting_geren);
		// The login screen is closed without logging in; login() then sets the state as a
		// successful login would.
		open(home, UserLogin.class).finish();
		login("3", "南山看雾");
		// Pausing and resuming makes the home screen read the login state again, so its row labels
		// switch to the logged-in texts.
		controller.pause().resume();
		assertTrue(shownTexts(home).containsAll(Arrays.asList("注销", "个人中心")));
		// While logged in, the same row logs out instead of opening the login screen, and its
		// label reverts.
		click(home, R.id.setting_geren);
		assertFalse(PerfHelper.getBooleanData("p_user_login"));
		assertTrue(shownTexts(home).contains("登陆"));
	}

	@Test
	public void clearCacheEmptiesFilesImageCacheAndTables() throws Exception {
		// A 2048-byte file inside a subdirectory makes the shown size non-zero and requires
		// clearing to descend into folders.
		File cached = new File(FileUtils.sdPath, "sub/cached.bin");
		cached.getParentFile().mkdirs();
		java.nio.file.Files.write(cached.toPath(), new byte[2048]);
		DBHelper.getDBHelper().insert("test0", "{}", "test");
		HomeActivity home = home(R.id.m_part_5, "清除缓存").get();
		TextView size = (TextView) home.findViewById(R.id.st_clear_size);
		assertNotEquals("0kb", size.getText().toString());
		click(home, R.id.setting_clear);
		clickDialogYes();
		// The cleared size shows as "0kb", and the file and the listinfo table must be empty too.
		assertTrue(waitFor(() -> "0kb".equals(size.getText().toString())));
		assertFalse(cached.exists());
		assertEquals(0, DBHelper.getDBHelper().counts("listinfo", null));
		assertTrue(toastIs("缓存清理完毕"));
	}

	@Test
	public void updateCheckShowsDialogForNewVersionElseToasts() throws Exception {
		// The map the stub answers from is edited in place, so each change alters the next reply;
		// the finally block restores versionCode for later tests.
		Map<String, Object> update = stubData("update");
		Object code = update.get("versionCode");
		HomeActivity home = home(R.id.m_part_5, "清除缓存").get();
		View row = home.findViewById(R.id.setting_update);
		try {
			// MFUpdateService checks on a worker thread and answers on the UI thread, hence
			// waiting for the dialog.
			row.performClick();
			assertTrue(waitFor(() -> "发现新版本，是否更新".equals(
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
			clickDialogYes();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(update.get("apk"), view.getDataString());
			// The check reports a newer version only when the reply's versionCode exceeds the
			// installed one, so 100 must not exceed it.
			update.put("versionCode", 100);
			row.performClick();
			assertTrue(toastIs("你目前的版本是最新版不需要更新"));
			// Without versionCode, reply.getInt throws, and the service answers onFailed.
			update.remove("versionCode");
			row.performClick();
			assertTrue(toastIs("检查失败..."));
			// The failure path must leave the dialog from the first check dismissed.
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			update.put("versionCode", code);
		}
	}

	@Test
	public void loginChecksFormAndServerCodesThenSavesProfile() {
		PerfHelper.setInfo("p_user_login", false);
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		// Empty fields are refused with a toast before any request is sent.
		click(login, R.id.btn_login);
		assertTrue(toastIs("用户名和密码不能为空"));
		// Three attempts reach three server answers in turn: an unknown name, a known name with a
		// wrong password, then the right password.
		type(login, R.id.edit_login_name, unique("nobody"));
		type(login, R.id.edit_login_pwd, "123456");
		click(login, R.id.btn_login);
		assertTrue(toastIs("登录失败，用户不存在"));
		type(login, R.id.edit_login_name, "火锅控");
		click(login, R.id.btn_login);
		assertTrue(toastIs("登录失败，密码错误"));
		type(login, R.id.edit_login_pwd, "654321");
		click(login, R.id.btn_login);
		// Success finishes the login screen and stores the server's id "2" and sex for this user.
		assertTrue(waitFor(login::isFinishing));
		assertTrue(PerfHelper.getBooleanData("p_user_login"));
		assertEquals("2", PerfHelper.getStringData("p_user_setting"));
		assertEquals("女", PerfHelper.getStringData("p_share_sex_setting"));
		UserCenter center = open(login, UserCenter.class);
		assertTrue(shownTexts(center).contains("火锅控"));
	}

	/**
	 * Fills mail, nickname, password and confirmation in that order, then submits.
	 */
	private static void register(UserRegister reg, String mail, String name, String pwd, String again) {
		type(reg, R.id.editt_user_register_postbox, mail);
		type(reg, R.id.editt_user_register_nickName, name);
		type(reg, R.id.editt_user_register_pwd, pwd);
		type(reg, R.id.editt_user_register_pwd_affirm, again);
		click(reg, R.id.btn_user_register_accomplish_register);
	}

	@Test
	public void registerFromLoginSavesProfileAndOpensUserCenter() {
		PerfHelper.setInfo("p_user_login", false);
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		click(login, R.id.txt_login_register);
		UserRegister reg = open(login, UserRegister.class);
		String name = unique("新人");
		// The same unique name forms both the nickname and the mail, so neither is taken.
		register(reg, name + "@demo.cn", name, "abcdef", "abcdef");
		// Valid input first brings up a confirmation dialog; only accepting it sends the
		// registration.
		clickDialogYes();
		assertTrue(waitFor(reg::isFinishing));
		assertEquals(name, PerfHelper.getStringData("p_share_name_setting"));
		assertTrue(PerfHelper.getBooleanData("p_user_login"));
		next(reg, UserCenter.class);
	}

	@Test
	public void registerRefusesBadFormsAndTakenNamesOrMails() {
		// Each row holds mail, password, confirmation and expected toast, with the nickname fixed.
		// Passwords of 5 and 17 characters are refused, so accepted lengths are 6 to 16.
		String[][] cases = {
				{ "", "abcdef", "abcdef", "注册信息不能为空" },
				{ "a.b@cn", "abcdef", "abcdef", "请注意输入正确的邮箱" },
				{ "a@b.cn", "abcde", "abcde", "注意：密码 的长度不能低于6位" },
				{ "a@b.cn", "abcdefghijklmnopq", "abcdefghijklmnopq", "注意：密码的长度不能高于16位" },
				{ "a@b.cn", "abcdef", "abcdeg", "注意：两次输入的密码必须一致" } };
		UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
		for (String[] c : cases) {
			register(reg, c[0], "n", c[1], c[2]);
			// The mail serves as the message that identifies the failing row; a refused form must
			// not reach the confirmation dialog.
			assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// A taken nickname with a fresh mail, then a taken mail with a fresh nickname: each is
		// refused by the server after confirmation.
		register(reg, unique("x") + "@demo.cn", "山城小张", "abcdef", "abcdef");
		clickDialogYes();
		assertTrue(toastIs("注册失败，昵称已经存在"));
		register(reg, "zhang@cq-demo.cn", unique("新名"), "abcdef", "abcdef");
		clickDialogYes();
		assertTrue(toastIs("注册失败，邮箱已经存在"));
	}

	@Test
	public void qqLoginBindsTheQqAccountAndSavesProfile() throws Exception {
		PerfHelper.setInfo("p_user_login", false);
		UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
		click(login, R.id.txt_login_qq);
		Intent intent = next(login, QQLoginActivity.class);
		// No test account stands for a cancelled QQ sign-in: the screen closes and nobody is
		// logged in.
		Tencent.testAccount = null;
		Activity cancelled = Robolectric.buildActivity(QQLoginActivity.class, intent).setup().get();
		assertTrue(waitFor(cancelled::isFinishing));
		assertFalse(PerfHelper.getBooleanData("p_user_login"));
		// signed in to QQ, but its profile request fails: told so, and the screen closes
		Tencent.testAccount = new JSONObject().put("access_token", "t").put("openid", unique("o"));
		Activity failed = Robolectric.buildActivity(QQLoginActivity.class, intent).setup().get();
		assertTrue(waitFor(failed::isFinishing));
		assertTrue(toastIs("登录失败，请稍后再试"));
		assertFalse(PerfHelper.getBooleanData("p_user_login"));
		String nick = unique("企鹅");
		// A full profile with empty picture addresses; its nickname and gender must end up as the
		// stored name and sex.
		Tencent.testAccount = new JSONObject().put("access_token", "t").put("openid", unique("o"))
				.put("userinfo", new JSONObject().put("nickname", nick).put("gender", "女").put("figureurl", "")
						.put("figureurl_1", "").put("figureurl_2", "").put("figureurl_qq_1", "").put("figureurl_qq_2", ""));
		try {
			Activity qq = Robolectric.buildActivity(QQLoginActivity.class, intent).setup().get();
			assertTrue(waitFor(qq::isFinishing));
		} finally {
			// Reset in finally so a signed-in QQ account cannot leak into later tests.
			Tencent.testAccount = null;
		}
		assertTrue(PerfHelper.getBooleanData("p_user_login"));
		assertEquals(nick, PerfHelper.getStringData("p_share_name_setting"));
		assertEquals("女", PerfHelper.getStringData("p_share_sex_setting"));
	}

	@Test
	public void userCenterShowsUserAndOpensItsScreens() {
		login("1", "山城小张");
		UserCenter center = Robolectric.buildActivity(UserCenter.class).setup().get();
		assertTrue(shownTexts(center).contains("山城小张"));
		click(center, R.id.txtv_user_center_usercollect_id);
		next(center, FavActivity.class);

		// Registered as the last known GPS fix; the position row must store it as strings and set
		// the location flag before opening the map overlay.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(106.5);
		fix.setLatitude(29.5);
		shadowOf((LocationManager) center.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		click(center, R.id.txtv_user_center_nowposition_id);
		open(center, BaiduSelectLocationOverlay.class);
		assertEquals("106.5", PerfHelper.getStringData("p_location_long"));
		assertEquals("29.5", PerfHelper.getStringData("p_location_la"));
		assertTrue(PerfHelper.getBooleanData("p_location_yes"));

		// The picture icon becomes visible only once the user's pictures have loaded; its click
		// passes all three image addresses.
		assertTrue(waitFor(() -> center.findViewById(R.id.listitem_icon_1).getVisibility() == View.VISIBLE));
		click(center, R.id.listitem_icon_1);
		assertEquals(3, next(center, PicInfoActivity.class).getStringArrayExtra("img_list").length);

		// Quitting logs out and finishes the user center.
		click(center, R.id.quit_user_center);
		assertFalse(PerfHelper.getBooleanData("p_user_login"));
		assertTrue(center.isFinishing());
	}

	@Test
	public void uploadSendsPictureWithProgressAndItShowsInOwnPictures() throws Exception {
		login("2", "火锅控");
		PaiZhaoUploadActivity up = Robolectric.buildActivity(PaiZhaoUploadActivity.class).setup().get();
		// Sending before a picture is chosen is refused with a toast.
		click(up, R.id.btn_upload_send);
		assertTrue(toastIs("请先选择或拍摄一张图片"));
		click(up, R.id.btn_upload_pick);
		// The pick request is answered with the Uri of a 40x30 PNG written to a temporary file.
		Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
		File png = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		String des = unique("火锅上传");
		type(up, R.id.edit_upload_title, "我的火锅");
		type(up, R.id.edit_upload_des, des);
		click(up, R.id.btn_upload_send);
		assertTrue(waitFor(up::isFinishing));
		ProgressBar bar = up.findViewById(R.id.upload_progress);
		// The progress bar counts bytes: its maximum is the file length and it ends full.
		assertEquals(png.length(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());

		UserCenter center = Robolectric.buildActivity(UserCenter.class).setup().get();
		// A fresh user center must list the upload, found by its unique description.
		assertTrue(waitFor(() -> shownTexts(center).contains(des)));
	}

	@Test
	public void favouritesListByKindAndDeleteOnLongPress() throws Exception {
		Listitem fav = new Listitem();
		fav.nid = unique("fav");
		fav.title = unique("收藏商家");
		fav.show_type = "12";
		// getMark runs before the insert; n_mark later identifies this favourite when counting the
		// remaining rows.
		fav.getMark();
		DBHelper.getDBHelper().insertObject(fav, "listitemfa");
		HomeActivity home = home(R.id.m_part_5, "清除缓存").get();
		click(home, R.id.setting_fav);
		// Rebuilt through a controller from the intent the home screen sent, so the lifecycle can
		// be replayed below.
		ActivityController<FavActivity> c = Robolectric.buildActivity(FavActivity.class, next(home, FavActivity.class)).setup();
		FavActivity favs = c.get();
		assertTrue(waitFor(() -> shownTexts(favs).contains(fav.title)));
		assertTrue(longPress(favs, fav));
		clickDialogYes();
		// A short idle lets the list refresh after the deletion before it is checked.
		idle(100);
		assertFalse(shownTexts(favs).contains(fav.title));
		assertEquals(0, favs(fav.n_mark));

		// a favourite added on another screen shows on return
		DBHelper.getDBHelper().insertObject(fav, "listitemfa");
		// Replays leaving and returning to the screen; the list must reload and show the row
		// inserted meanwhile.
		c.pause().stop().restart().start().resume();
		assertTrue(waitFor(() -> shownTexts(favs).contains(fav.title)));

		// the experts' and the news tabs consume the long press too, so no row click follows it
		String[][] tabs = { { "11", "专家" }, { "10", "资讯" } };
		for (String[] tab : tabs) {
			Listitem other = new Listitem();
			other.nid = unique("fav");
			other.title = other.author = unique("收藏");
			other.show_type = tab[0];
			other.getMark();
			DBHelper.getDBHelper().insertObject(other, "listitemfa");
			// The tab is found by its exact label text and clicked to switch the list.
			find(favs.getWindow().getDecorView(), TextView.class, t -> tab[1].contentEquals(t.getText())).performClick();
			assertTrue(waitFor(() -> shownTexts(favs).contains(other.title)));
			// True means the tab's long-press listener consumed the press.
			assertTrue(longPress(favs, other));
			clickDialogYes();
		}
	}

	/** Long-presses the favourites list's row of item; whether the press was consumed. */
	private static boolean longPress(FavActivity favs, Listitem item) {
		ListView l = find(favs.getWindow().getDecorView(), ListView.class);
		int p = 0;
		// Linear search by Listitem.equals; the item must already be in the list.
		while (!item.equals(l.getItemAtPosition(p)))
			p++;
		// Calls the listener directly with no row view and position used as id, returning whether
		// it consumed the press.
		return l.getOnItemLongClickListener().onItemLongClick(l, null, p, p);
	}

	@Test
	public void feedbackRefusesEmptyAndSendsText() throws Exception {
		// Feedback sends while logged out, and the stored entry then has an empty userId.
		PerfHelper.setInfo("p_user_login", false);
		FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
		click(feedback, R.id.form_send);
		assertTrue(toastIs("反馈内容不能为空"));
		type(feedback, R.id.form_content, "希望增加更多商家");
		click(feedback, R.id.form_send);
		assertTrue(toastIs("提交成功，感谢您的反馈"));
		assertTrue(feedback.isFinishing());
		// The last entry in the stub's feedback list is the one just sent.
		List<Map<String, Object>> all = stubData("feedback");
		assertEquals("", all.get(all.size() - 1).get("userId"));
	}

	@Test
	public void textSizeSavesChoiceAndPreviewsIt() {
		TextSize size = Robolectric.buildActivity(TextSize.class).setup().get();
		click(size, R.id.samll);
		// The small choice is saved as "s".
		assertEquals("s", PerfHelper.getStringData("p_text_setting"));
		TextSize again = Robolectric.buildActivity(TextSize.class).setup().get();
		TextView preview = (TextView) again.findViewById(R.id.text);
		// A new screen previews the saved choice at 15 sp, which is 15 times scaledDensity in
		// pixels: 15 px at a scaledDensity of 1.
		assertEquals(15f * again.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);
	}
}
