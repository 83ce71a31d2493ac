package com.google.android.youtube.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The captions of one track, each shown from its start to its end time.
 */
public final class SubtitleCaptions {

    private final List<int[]> times = new ArrayList<int[]>();
    private final List<CharSequence> texts = new ArrayList<CharSequence>();

    public void add(int startMs, int endMs, CharSequence text) {
        times.add(new int[] { startMs, endMs });
        texts.add(text);
    }

    /** The caption shown at the given time, or null when none is. */
    public CharSequence getCaption(int timeMs) {
        // Scans in insertion order, so where captions overlap the first one added wins. The start
        // time counts as shown and the end time does not: a caption from 1000 to 2000 shows at
        // 1999 but not at 2000.
        for (int i = 0; i < times.size(); i++) {
            if (timeMs >= times.get(i)[0] && timeMs < times.get(i)[1]) {
                return texts.get(i);
            }
        }
        return null;
    }
}
