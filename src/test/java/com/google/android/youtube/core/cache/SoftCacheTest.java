/*
 * Checks that a two-entry LruCache drops its least recently used key when a third is put, while a
 * SoftCache of the same capacity, given the same calls, still returns the dropped value.
 */
package com.google.android.youtube.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftCacheTest {

	@Test
	public void theLeastRecentlyUsedEntryIsEvictedAndASoftCacheStillFindsIt() {
		LruCache<String, String> lru = new LruCache<String, String>(2);
		SoftCache<String, String> soft = new SoftCache<String, String>(2);
		// Both caches get the same steps: reading "a" leaves "b" as the least recently used entry,
		// so putting "c" pushes "b" out of the LRU order.
		for (LruCache<String, String> cache : new LruCache[] { lru, soft }) {
			cache.put("a", "A");
			cache.put("b", "B");
			cache.get("a");
			cache.put("c", "C");
		}

		assertNull(lru.get("b"));
		assertEquals("A", lru.get("a"));
		assertEquals("C", lru.get("c"));
		assertEquals("B", soft.get("b"));
		assertEquals("C", soft.get("c"));
	}
}
