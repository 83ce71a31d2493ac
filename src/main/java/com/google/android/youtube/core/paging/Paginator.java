package com.google.android.youtube.core.paging;

import com.google.android.youtube.core.async.SubtitleCallback;

/**
 * Walks a sequence of values one position at a time, delivering each through the callback set with
 * setCallback.
 */
public abstract interface Paginator<R, V> {

   public abstract void setCallback(SubtitleCallback<R, V> callback);
   
   abstract void next();

   abstract void previous();

   abstract void first();

   abstract boolean hasNext();

   abstract boolean hasPrevious();

   abstract void reset();
}
