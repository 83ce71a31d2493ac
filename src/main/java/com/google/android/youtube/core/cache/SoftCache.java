/*
 * Two-tier cache: entries that leave the strong LRU tier, by eviction or remove(), are kept under
 * soft references the garbage collector may clear, and a get() that misses the strong tier revives
 * a still-live soft entry into it. Cleared references are enqueued on referenceQueue, and put()
 * drains that queue to drop their stale map entries.
 */
package com.google.android.youtube.core.cache;

import com.google.android.youtube.core.Logger;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class SoftCache<K, E> extends LruCache<K, E>
{
    final Map<K, SoftEntry<K, E>> softEntries;
    /**
     * Receives each SoftEntry once its referent is cleared; only SoftEntry instances are
     * registered with it, which makes the cast in put() hold.
     */
    private final ReferenceQueue<E> referenceQueue;

    public SoftCache(int maxSize)
    {
        super(maxSize);
        int capacity = (int) Math.ceil(maxSize / 0.75F);
        softEntries = new HashMap<K, SoftEntry<K, E>>(capacity + 1, 0.75F);
        referenceQueue = new ReferenceQueue<E>();
    }

    public synchronized E get(K key)
    {
        E result = super.get(key);
        if (result == null)
        {
            SoftEntry<K, E> entry = softEntries.get(key);
            if (entry != null)
            {
                result = entry.get();
                if (result != null)
                {
                    // Promotion is an ordinary put, so it can push another least recently used
                    // entry down into the soft tier.
                    super.put(key, result);
                }
                // Removed whether or not the referent survived: a live one now sits in the strong
                // tier, and a cleared one is useless.
                softEntries.remove(key);
            }
        }
        return result;
    }

    public synchronized void put(K key, E element)
    {
        super.put(key, element);
        int softEntrySizeBefore = softEntries.size();
        for (SoftEntry<K, E> entry; (entry = (SoftEntry<K, E>) referenceQueue.poll()) != null;)
        {
            softEntries.remove(entry.key);
        }

        int entriesPurged = softEntrySizeBefore - softEntries.size();
        if (entriesPurged > 0)
        {
            Logger.error(entriesPurged + " out of " + softEntrySizeBefore + " soft entries purged. "
                + "SoftMap size is now " + softEntries.size());
        }
    }

    public synchronized E remove(K key)
    {
        E element = super.remove(key);
        if (element != null)
        {
            // Also reached from LruCache's eviction, so an evicted element lands here instead of
            // being dropped, and an explicit remove() keeps the element softly too.
            softEntries.put(key, new SoftEntry<K, E>(key, element, referenceQueue));
        }
        return element;
    }

    public final synchronized String toString()
    {
        return super.toString() + softEntries.toString();
    }

    /**
     * Carries the key so an entry polled from the reference queue can be found and removed from
     * softEntries.
     */
    private static final class SoftEntry<K, E> extends SoftReference<E>
    {
        private final K key;

        public SoftEntry(K key, E referent, ReferenceQueue<E> queue)
        {
            super(referent, queue);
            this.key = key;
        }
    }
}
