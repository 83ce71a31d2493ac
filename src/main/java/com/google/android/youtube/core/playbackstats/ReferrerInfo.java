/*
 * Holds one referrer: its intent string, which must not be null and serves as both its lookup key
 * and its toString, plus an optional sourceid and sdetail.
 */
package com.google.android.youtube.core.playbackstats;

import com.google.android.youtube.core.utils.Preconditions;

public final class ReferrerInfo {

    public final String intentString;
    public final String sourceId;
    public final String sourceDetail;

    public ReferrerInfo(String intentString, String sourceId, String sourceDetail) {
        this.intentString = Preconditions.checkNotNull(intentString, "intentString cannot be null");
        this.sourceId = sourceId;
        this.sourceDetail = sourceDetail;
    }
    
    @Override
    public final String toString() {
        return this.intentString;
    }

}
