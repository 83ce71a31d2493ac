package com.welvirix.champions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work done on other threads has come back to it. */
public final class Waiting {

	private Waiting() {
	}

	/**
	 * Idles the main looper before every check, so results posted from other threads get run. It
	 * polls every 20 ms and fails after 10 seconds.
	 */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
