/*
 * Bounded LRU cache over an access-ordered LinkedHashMap, so get() refreshes an entry's recency;
 * every public method locks the instance, and keys and elements are checked non-null through
 * Preconditions.
 */
package com.google.android.youtube.core.cache;

import com.google.android.youtube.core.utils.Preconditions;

import java.util.LinkedHashMap;

public class LruCache<K, E> implements Cache<K, E>
{
    private final int maxSize;
    final LinkedHashMap<K, E> map;

    public LruCache(final int maxSize)
    {
        this.maxSize = maxSize;

        // Sized so maxSize entries stay under the 0.75 load factor: maxSize 3 gives ceil(4.0) = 4,
        // plus 1 = 5.
        int capacity = (int) Math.ceil(maxSize / 0.75F);
        map = new LinkedHashMap<K, E>(capacity + 1, 0.75F, true)
        {
            protected final boolean removeEldestEntry(java.util.Map.Entry<K, E> eldest)
            {
                if (map.size() > maxSize)
                {
                    LruCache.this.remove(eldest.getKey());
                }
                // Eviction goes through the overridable remove() instead of returning true, so a
                // subclass sees each evicted entry; returning false stops the map from removing it
                // a second time.
                return false;
            }

            
        };
    }

    public synchronized E get(K key)
    {
        Preconditions.checkNotNull(key, "key may not be null");
        return map.get(key);
    }

    public synchronized void put(K key, E element)
    {
        Preconditions.checkNotNull(key, "key may not be null");
        Preconditions.checkNotNull(element, "element may not be null");
        map.put(key, element);
    }

    public synchronized E remove(K key)
    {
        Preconditions.checkNotNull(key, "key may not be null");
        return map.remove(key);
    }

    public synchronized String toString()
    {
        return map.toString();
    }


}
