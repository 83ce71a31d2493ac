package com.google.android.youtube.core.converter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one answer of a server into its value.
 */
public interface Parser<T> {

    T parse(InputStream in) throws IOException;
}
