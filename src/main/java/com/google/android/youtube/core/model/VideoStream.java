/*
 * Holds one stream as an immutable value: its address, a quality type and a format number, which
 * is 0 when the two-argument constructor is used. toBuilder copies a stream into a Builder where
 * only the address can be replaced, so build returns a stream with the same type and format at a
 * new address.
 */
package com.google.android.youtube.core.model;

import android.net.Uri;

/**
 * One stream of a video: its address, quality and format number (the itag).
 */
public final class VideoStream {

    public enum Type {
        UNKNOWN, MOBILE, SD, HD
    }

    public final Uri uri;
    public final Type type;
    public final int format;

    public VideoStream(Uri uri, Type type) {
        this(uri, type, 0);
    }

    public VideoStream(Uri uri, Type type, int format) {
        this.uri = uri;
        this.type = type;
        this.format = format;
    }

    public boolean isHd() {
        return type == Type.HD;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static final class Builder {

        private Uri uri;
        private final Type type;
        private final int format;

        private Builder(VideoStream stream) {
            uri = stream.uri;
            type = stream.type;
            format = stream.format;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public VideoStream build() {
            return new VideoStream(uri, type, format);
        }
    }
}
