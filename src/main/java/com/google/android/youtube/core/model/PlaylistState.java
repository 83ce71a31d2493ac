package com.google.android.youtube.core.model;

/**
 * The position of a playlist being played; the controller only holds a reference to it.
 */
public final class PlaylistState {
}
