/*
 * A stateless singleton that drains the response body and throws an HttpResponseException for any
 * status outside 200 to 299.
 */
package com.google.android.youtube.core.converter.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Reads the answer to a stats ping: only its status counts, and anything past 2xx fails.
 */
public final class PingConverter {

    private static final PingConverter INSTANCE = new PingConverter();

    private PingConverter() {
    }

    public static PingConverter getInstance() {
        return INSTANCE;
    }

    public Void convert(HttpResponse response) throws IOException {
        // The entity is consumed first, even when the status fails, so that the pooled connection
        // is freed for reuse.
        EntityUtils.consume(response.getEntity());
        int status = response.getStatusLine().getStatusCode();
        // Integer division keeps the hundreds digit: 204 / 100 is 2 and passes, while 302 / 100 is
        // 3 and throws.
        if (status / 100 != 2) {
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
        return null;
    }
}
