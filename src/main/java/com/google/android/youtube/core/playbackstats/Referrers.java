package com.google.android.youtube.core.playbackstats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Referrers of a video play. Their values are sent in VSS pings as the
 * "sourceid" and "sdetail" query parameters.
 */
public final class Referrers {

    /**
     * The intent strings must be unique; the tracker rejects duplicates when it registers them.
     */
    public static final ReferrerInfo UPLOADER_NOTIFICATION = new ReferrerInfo(
            "uploader_notification", "y", "f:uploader_notification");
    
    public static final ReferrerInfo UNKNOWN = new ReferrerInfo("unknown", null, null);

    private static final List<ReferrerInfo> ALL_REFERRERS;
    static {
        List<ReferrerInfo> referrers = new ArrayList<ReferrerInfo>();

        // Add referrers to this list
        referrers.add(UPLOADER_NOTIFICATION);
        referrers.add(UNKNOWN);

        // The list is read-only, so the set of referrers is fixed once the class loads.
        ALL_REFERRERS = Collections.unmodifiableList(referrers);
    }

    /** Returns the list of all available referrers. */
    public static List<ReferrerInfo> getReferrers() {
        return ALL_REFERRERS;
    }

}
