package com.zalbetix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;

import com.zalbetix.ui.HomeActivity;

public class SmokeTest extends AppTestCase {

	@Test
	public void homeShowsAreasFromServer() {
		final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(waitFor(() -> shownTexts(home).contains("渝中区")));
	}
}
