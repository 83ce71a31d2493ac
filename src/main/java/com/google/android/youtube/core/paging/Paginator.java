package com.google.android.youtube.core.paging;

import com.google.android.youtube.core.async.SubtitleCallback;

/**
 * Walks a sequence of values one position at a time, delivering each through the callback set with
 * setCallback.
 */
public interface Paginator<R, V> {

   void setCallback(SubtitleCallback<R, V> callback);
   
   void next();

   void previous();

   void first();

   boolean hasNext();

   boolean hasPrevious();

   void reset();
}
