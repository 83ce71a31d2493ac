/*
 * Stand-in for the push client library (the push service can't be had here). It behaves as a
 * device with the push service: registering gives the app a registration id, kept in the app's
 * preferences, and hands it to the app's <package>.GCMIntentService as the push service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "com.google.android.gcm";

	private GCMRegistrar() {
	}

	/** This device has the push service. */
	public static void checkDevice(Context context) {
	}

	/** The app's manifest is taken as it is. */
	public static void checkManifest(Context context) {
	}

	/** The registration id, or "" before the app has registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(EXTRA_REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// Ignores sender ids and stores a random id at once, while the library waits for the
		// service.
		String registrationId = UUID.randomUUID().toString();
		preferences(context).edit().putString(EXTRA_REGISTRATION_ID, registrationId).commit();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
