package com.google.android.youtube.core.cache;

/**
 * Key-value store; what get returns for a missing key is up to the implementation.
 */
public abstract interface Cache<K, E>
{

    public abstract E get(K key);

    public abstract void put(K key, E element);
}
