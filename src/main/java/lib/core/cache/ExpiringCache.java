package lib.core.cache;

import android.util.LruCache;

/**
 * An in-memory cache of at most maxSize entries, dropped least recently used first, in which an
 * entry may carry a deadline (epoch milliseconds) after which it reads as absent.
 */
public class ExpiringCache<K, V> {

    private final LruCache<K, V> values;
    private final KeyExpiryMap<K, Long> deadlines = new KeyExpiryMap<K, Long>();

    public ExpiringCache(int maxSize) {
        values = new LruCache<K, V>(maxSize);
    }

    /** The value, or null when it is absent or past its deadline. */
    public synchronized V get(K key) {
        if (deadlines.getUnexpired(key) == null) {
            values.remove(key);
            return null;
        }
        return values.get(key);
    }

    /** Keeps the value until it is dropped for room or removed. */
    public synchronized void put(K key, V value) {
        put(key, value, Long.MAX_VALUE);
    }

    /** Keeps the value until the deadline, in epoch milliseconds. */
    public synchronized void put(K key, V value, long deadline) {
        values.put(key, value);
        deadlines.putWithExpiry(key, deadline);
    }

    public synchronized void remove(K key) {
        values.remove(key);
        deadlines.removeEntry(key);
    }
}
