/*
 * Wraps an HTTP entity so that closing its content stream writes one EventLog event with the
 * elapsed time and the bytes a UID sent and received. The constructor stores a start time and two
 * byte baselines, and close subtracts them from current readings. So startTime must come from
 * SystemClock.elapsedRealtime() and the baselines from TrafficStats for the same uid, or the
 * differences are meaningless.
 */
package com.google.android.b.a;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.EventLog;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public final class TrafficLoggingEntity extends HttpEntityWrapper {
    private final String tag;
    private final int uid;
    private final long txBaseline;
    private final long rxBaseline;
    private final long eventValue;
    private final long startTime;

    public TrafficLoggingEntity(HttpEntity entity, String tag, int uid, long txBaseline, 
            long rxBaseline, long eventValue, long startTime) {
        super(entity);
        this.tag = tag;
        this.uid = uid;
        this.txBaseline = txBaseline;
        this.rxBaseline = rxBaseline;
        this.eventValue = eventValue;
        this.startTime = startTime;
    }

    @Override
    public final InputStream getContent() throws IOException {
        // Each call wraps a new stream, so every content stream that is closed writes its own
        // event.
        InputStream content = super.getContent();
        return new LoggingInputStream(content);
    }

    private final class LoggingInputStream extends FilterInputStream {
        public LoggingInputStream(InputStream stream) {
            super(stream);
        }

        // Logs elapsed time and transferred bytes once the stream is closed
        @Override
        public final void close() throws IOException {
            try {
                // Placed in try/finally so the event is still written when closing the underlying
                // stream throws.
                super.close();
            }
            finally {
                // For example, startTime 1000 and a current clock of 1450 give 450 ms.
                long elapsed = SystemClock.elapsedRealtime() - startTime;
                // These counters cover all traffic of the uid during that time, not only this
                // entity's bytes.
                long txBytes = TrafficStats.getUidTxBytes(uid) - txBaseline;
                long rxBytes = TrafficStats.getUidRxBytes(uid) - rxBaseline;
                EventLog.writeEvent(52001, tag, eventValue, elapsed, txBytes, rxBytes);
            }
        }
    }

}
