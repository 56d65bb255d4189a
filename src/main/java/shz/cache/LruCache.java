/*
 * Bounded in-memory Cache: evicts the least recently used entry and discards an entry on read once
 * its stored expiry has passed.
 */
package shz.cache;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用缓存
 */
public class LruCache<K, V> implements Cache<K, V> {
    /**
     * Each entry's getKey holds the value and getValue its expiry in epoch milliseconds.
     */
    private final Map<K, SimpleImmutableEntry<V, Long>> map;

    public LruCache(int capacity) {
        // Access order (true) makes get move an entry last, which is also why get is synchronized;
        // with capacity 2, putting a and b, reading a, then putting c evicts b.
        map = new LinkedHashMap<K, SimpleImmutableEntry<V, Long>>(16, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, SimpleImmutableEntry<V, Long>> eldest) {
                return size() > capacity;
            }
        };
    }

    @Override
    public synchronized void put(K key, V value, long expireTimestamp) {
        map.put(key, new SimpleImmutableEntry<>(value, expireTimestamp));
    }

    /**
     * Null for a missing key or an expired entry, which is dropped.
     */
    @Override
    public synchronized V get(K key, long expireTimestamp) {
        SimpleImmutableEntry<V, Long> entry = map.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.getValue() <= System.currentTimeMillis()) {
            map.remove(key);
            return null;
        }
        return entry.getKey();
    }

    @Override
    public synchronized void delete(K key) {
        map.remove(key);
    }
}
