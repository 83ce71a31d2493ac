package com.google.android.b.a;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.EventLog;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an entity so that closing its content stream writes a traffic and timing event.
 */
public final class b extends HttpEntityWrapper {
    private final String a;
    private final int b_3;
    private final long c;
    private final long d;
    private final long e;
    private final long f;

    /**
     * The baselines are the uid's byte counters and the clock reading taken before the request,
     * used to compute deltas on close.
     */
    public b(HttpEntity entity, String tag, int uid, long txBaseline, 
            long rxBaseline, long eventValue, long startTime) {
        super(entity);
        this.a = tag;
        this.b_3 = uid;
        this.c = txBaseline;
        this.d = rxBaseline;
        this.e = eventValue;
        this.f = startTime;
    }

    @Override
    public final InputStream getContent() throws IOException {
        InputStream content = super.getContent();
        // Every call returns a new wrapper, so each stream logs its own event when closed.
        return new a(content);
    }

    private final class a extends FilterInputStream {
        public a(InputStream stream) {
            super(stream);
        }

        // Logs elapsed time and transferred bytes once the stream is closed
        @Override
        public final void close() throws IOException {
            try {
                // The event is written in finally, so it is logged even if closing the underlying
                // stream throws.
                super.close();
            }
            finally {
                long elapsed = SystemClock.elapsedRealtime() - b.this.f;
                // Counts are for the whole uid, so traffic from other connections of that uid
                // since the baseline is included.
                long txBytes = TrafficStats.getUidTxBytes(b.this.b_3) - b.this.c;
                long rxBytes = TrafficStats.getUidRxBytes(b.this.b_3) - b.this.d;
                EventLog.writeEvent(52001, new Object[]{b.this.a, Long.valueOf(b.this.e), Long.valueOf(elapsed), Long.valueOf(txBytes), Long.valueOf(rxBytes)});
            }
        }
    }

}
