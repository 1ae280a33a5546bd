package com.zalrilix.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrilix.v2.activity.HomePageActivity;

import org.junit.Test;
import stubserver.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: starts the server stand-in (stubs/server), then launches HomePageActivity under Robolectric and prints the texts the screen shows.
 * Run by the README's start command (not part of the test suite: its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchHome {

	@Test
	public void start() throws Exception {
		// Listens on the "port" system property, or 8080 without it. A busy port makes the start
		// fail, unlike ServerTest's free port.
		StubServer server = StubServer.start(Integer.getInteger("port", 8080));
		// Set before the activity is built, so the home screen's first requests already go to this
		// server.
		System.setProperty("zalrilix.server", "http://127.0.0.1:" + server.getPort() + "/");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		print(home.getWindow().getDecorView());
	}

	private static void print(View v) {
		// Skips INVISIBLE and GONE views together with everything under them.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Prints depth-first in child order and leaves out empty texts.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
