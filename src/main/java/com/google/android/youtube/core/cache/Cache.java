/*
 * Minimal keyed store contract: look up an element by key, or store one.
 */
package com.google.android.youtube.core.cache;

public interface Cache<K, E>
{

    E get(K key);

    void put(K key, E element);
}
