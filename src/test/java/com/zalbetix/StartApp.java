package com.zalbetix;

import static com.zalbetix.AppTestCase.idle;
import static com.zalbetix.AppTestCase.shownTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import android.app.Activity;

import com.zalbetix.ui.HomeActivity;

/**
 * The start command: runs the stub server and the launcher activity under Robolectric,
 * then prints what the screen shows. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(3000);
		System.out.println("== " + home.getTitle());
		for (String text : shownTexts(home)) {
			System.out.println(text);
		}
	}
}
