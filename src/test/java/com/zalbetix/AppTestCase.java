package com.zalbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.dao.DBHelper;
import com.zalbetix.ui.HomeActivity;

/**
 * Base of the app's tests: Robolectric with the stub server running, and helpers to let the
 * main looper and the app's worker threads run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private final Set<Thread> mThreadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** Lets the app's worker threads of this test end, so none posts into the next test's start. */
	@After
	public void joinWorkers() throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!mThreadsBefore.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}

	/** Runs the main looper, delayed tasks included, until ms milliseconds of real time and of its clock have passed. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms, until = SystemClock.uptimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		} while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < until);
	}

	/** Runs the main looper until the condition holds (true) or 10 s pass (false). */
	public static boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
			} catch (Exception e) {
				// not yet
			}
			sleep(20);
		}
		return false;
	}

	/** The texts the activity's window shows, in layout order. */
	public static List<String> shownTexts(Activity activity) {
		return shownTexts(activity.getWindow().getDecorView());
	}

	/** The texts of the TextViews of the tree that are shown, in layout order. */
	public static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** HomeActivity set up with the tab clicked, once it shows text. */
	public static ActivityController<HomeActivity> home(int tab, String text) {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(tab).performClick();
		assertTrue(waitFor(() -> shownTexts(home.get()).contains(text)));
		return home;
	}

	/** The activity started last from from, which must be a cls. */
	public static Intent next(Activity from, Class<? extends Activity> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The activity started last from from, which must be a cls, set up. */
	public static <A extends Activity> A open(Activity from, Class<A> cls) {
		return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
	}

	/** Taps the row of a shown list whose view shows text, scrolled into view or not. */
	public static void clickRow(Activity a, String text) {
		ListView lv = find(a.getWindow().getDecorView(), ListView.class, l -> row(l, text) >= 0);
		assertNotNull(text, lv);
		int i = row(lv, text);
		assertTrue(lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getItemIdAtPosition(i)));
	}

	/** The position of the list's row whose view shows text, or -1. */
	private static int row(ListView lv, String text) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (shownTexts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Presses the latest dialog's positive button. */
	public static void clickDialogYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		idle(100);
	}

	/** Whether the latest toast comes to show text. */
	public static boolean toastIs(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The favourites kept under the mark. */
	public static int favs(String mark) {
		return DBHelper.getDBHelper().counts("listitemfa", "n_mark='" + mark + "'");
	}

	/** The stub server's endpoints with their data; its requests are served locked on it. */
	public static Object stubApi() throws Exception {
		return field(StubServer.start(), "api");
	}

	/** The stub server's data of that name, as it keeps it in memory for the run. */
	@SuppressWarnings("unchecked")
	public static <T> T stubData(String name) throws Exception {
		return (T) field(stubApi(), name);
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** How many times the activity's fragment manager lists the fragment tagged tag as added. */
	public static int added(FragmentActivity a, String tag) {
		StringWriter dump = new StringWriter();
		a.getSupportFragmentManager().dump("", null, new PrintWriter(dump), new String[0]);
		String added = dump.toString().split("Added Fragments:")[1].split("\n[^ ]")[0];
		return added.split(" " + tag + "}", -1).length - 1;
	}

	/** The first shown view of the tree that is a cls. */
	public static <T extends View> T find(View v, Class<T> cls) {
		return find(v, cls, t -> true);
	}

	/** The first shown view of the tree that is a cls and matches. */
	public static <T extends View> T find(View v, Class<T> cls, Predicate<T> matches) {
		if (cls.isInstance(v) && v.isShown() && matches.test(cls.cast(v)))
			return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls, matches);
			if (t != null)
				return t;
		}
		return null;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
