package com.welvirix.champions;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvirix.champions.activities.MainActivity;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The start, not a test: runs the app from its launcher in Robolectric with the stand-in server,
 * follows the screen the launcher opens and prints what it shows. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 80 serves the tests' http URLs, which carry no port.
		StubServer server = new StubServer(Paths.get("stubs/data"), 80);
		server.start();
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			// Robolectric records the started intent but does not launch it, so MainActivity is
			// built by hand from that intent.
			Intent next = shadowOf(splash).getNextStartedActivity();
			System.out.println("SplashScreen opened " + next.getComponent().getShortClassName());
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			print((ViewGroup) main.findViewById(R.id.container), "");
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first and prints only TextView text. The indent is passed on unchanged,
	 * so nested views print flat.
	 */
	private static void print(ViewGroup group, String indent) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				System.out.println(indent + ((TextView) child).getText());
			} else if (child instanceof ViewGroup) {
				print((ViewGroup) child, indent);
			}
		}
	}
}
