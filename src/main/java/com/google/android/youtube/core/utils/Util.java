package com.google.android.youtube.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the running application.
 */
public final class Util {

    private Util() {
    }

    /** The version name of the app, or "unknown" when the package can't be read. */
    public static String getAppVersion(Context context) {
        // Reads the running package's own info; flags 0 asks for no extra fields.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }
}
