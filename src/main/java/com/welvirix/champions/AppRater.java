/*
 * Counts launches in the apprater preferences and, from the seventh launch once three days have
 * passed since the first, shows a dialog on each launch until the user rates or declines. Either
 * answer stores dontshowagain, which stops all further counting; Remind me later only closes the
 * dialog, so the prompt comes back on the next launch.
 */
package com.welvirix.champions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days, and
 * remembers when the user has answered for good.
 */
public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		// Each launch adds one; on the seventh call launchCount is 7 and the count test passes.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no first launch is recorded, so this launch becomes the first.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
		// The dialog does not block, so this commit saves the counts at once; the button handlers
		// later commit dontshowagain through the same editor.
		editor.commit();
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		final String appName = context.getString(R.string.app_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate " + appName);
		builder.setMessage("If you enjoy using " + appName + ", please take a moment to rate it.");
		builder.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			}
		});
		builder.setNeutralButton("Remind me later", null);
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true).commit();
			}
		});
		builder.show();
	}
}
