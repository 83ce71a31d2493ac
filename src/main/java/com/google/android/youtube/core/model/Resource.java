package com.google.android.youtube.core.model;

/**
 * A resource fetched by address, as the type of stats listener answers.
 */
public final class Resource {
}
