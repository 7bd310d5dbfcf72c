package com.zalbetix;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

	/** Runs the main looper, delayed tasks included, for about ms milliseconds of real time. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		} while (System.currentTimeMillis() < end);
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
		return StartApp.shownTexts(activity.getWindow().getDecorView());
	}

	/** The shown texts of one view tree. */
	public static List<String> shownTexts(View view) {
		return StartApp.shownTexts(view);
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
