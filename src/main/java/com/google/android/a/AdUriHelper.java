/*
 * Recognizes ad request URIs by host and path, and appends screen height, screen width, time zone
 * offset and current time to a URI as query parameters. The instance method matches compares
 * against the stored host and path, while the static addDeviceParameters needs only a URI and a
 * Context, so the two can be used separately.
 */
package com.google.android.a;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.Calendar;

public final class AdUriHelper {
    /**
     * Names checked by addDeviceParameters before it appends; each must match a name appended
     * there, or a duplicate value could get through unchecked.
     */
    private static final String[] PARAMETERS = new String[] {"u_h", "u_w", "u_tz", "dt"};
    private String host;
    private String path;

    public AdUriHelper() {
        this("googleads.g.doubleclick.net", "/pagead/ads");
    }

    public AdUriHelper(String host, String path) {
        this.host = host;
        this.path = path;
    }

    /**
     * Exact, case-sensitive comparison of both parts; scheme and query are ignored, and a URI with
     * no host fails because equals(null) is false.
     */
    public final boolean matches(Uri uri) {
        return this.host.equals(uri.getHost()) && this.path.equals(uri.getPath());
    }

    /**
     * Throws before changing anything if any of the four names is already present, so the result
     * never carries two values for one of them.
     */
    public static Uri addDeviceParameters(Uri uri, Context context) throws IllegalStateException {
        for(String param : PARAMETERS) {
            if(uri.getQueryParameter(param) != null) {
                throw new IllegalStateException("Query parameter already exists: " + param);
            }
        }

        Uri.Builder builder = uri.buildUpon();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        builder.appendQueryParameter("u_h", Integer.toString(metrics.heightPixels));
        builder.appendQueryParameter("u_w", Integer.toString(metrics.widthPixels));
        // Both offsets are in milliseconds; for example, UTC+5:30 with no daylight saving gives
        // (19800000 + 0) / 60000 = 330.
        Calendar calendar = Calendar.getInstance();
        // Time zone offset in minutes, including daylight saving time
        builder.appendQueryParameter("u_tz", Integer.toString((calendar.get(Calendar.ZONE_OFFSET) + 
                calendar.get(Calendar.DST_OFFSET)) / 60000));
        // Milliseconds since the epoch, read from a fresh Calendar rather than the one used for
        // the offset.
        builder.appendQueryParameter("dt", Long.toString(Calendar.getInstance().getTime().getTime()));
        return builder.build();
    }
}
