package com.google.android.youtube.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.Locale;

/**
 * Small helpers for preferences, times, toasts and the device's country.
 */
public final class PreferencesUtil {

    private PreferencesUtil() {
    }

    public static void apply(SharedPreferences.Editor editor) {
        // apply writes to disk in the background, unlike commit, and reports no result.
        editor.apply();
    }

    /**
     * Formats seconds as m:ss, or h:mm:ss from one hour up; 75 gives "1:15".
     */
    public static CharSequence formatTime(int seconds) {
        int hours = seconds / 3600;
        // Minutes wrap at 60 only once hours are shown; 3725 gives "1:02:05".
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    public static Toast makeToast(Context context, String text) {
        // The toast is returned unshown; the caller must call show.
        return Toast.makeText(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /** The country of the device's locale, as an ISO 3166 code such as "IT". */
    public static String getCountry(Context context) {
        // This is empty when the locale names no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
