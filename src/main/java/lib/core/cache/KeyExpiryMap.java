/*
 * Map from keys to absolute expiry times in epoch milliseconds, built on ConcurrentHashMap. get,
 * put and remove are routed to synchronized methods that cast the values to Long. A key whose time
 * is not later than the current time counts as absent and is removed when it is checked.
 */
package lib.core.cache;

import java.util.concurrent.ConcurrentHashMap;

public class KeyExpiryMap<K, V> extends ConcurrentHashMap {
    private static final int DEFAULT_CAPACITY = 16;
    private static final long serialVersionUID = 1L;

    @Override
    public Object get(Object key) {
        return getUnexpired(key);
    }

    @Override
    public Object put(Object key, Object expiryTime) {
        return putWithExpiry((K) key, (Long) expiryTime);
    }

    @Override
    public Object remove(Object key) {
        return removeEntry(key);
    }

    public KeyExpiryMap(int capacity, float loadFactor, int concurrencyLevel) {
        super(capacity, loadFactor, concurrencyLevel);
    }

    public KeyExpiryMap(int capacity, float loadFactor) {
        // The third argument, 16, is passed as the concurrency level.
        super(capacity, loadFactor, DEFAULT_CAPACITY);
    }


    public KeyExpiryMap(int capacity) {
        super(capacity);
    }


    public KeyExpiryMap() {
    }


    public synchronized Long getUnexpired(Object key) {
        // containsKey runs first, so an expired entry is dropped and null returned.
        return (containsKey(key) ? (Long) super.get(key) : null);
    }

    public synchronized Long putWithExpiry(K key, Long expiryTime) {
        // Any earlier entry is removed before the put, by this branch or by containsKey itself, so
        // the value returned is always null.
        if (containsKey(key)) {
            removeEntry(key);
        }
        return (Long) super.put(key, expiryTime);
    }

    // A key counts as present only while its stored expiry time lies in the future;
    // expired keys are removed on lookup.
    @Override
    public synchronized boolean containsKey(Object key) {
        Long timeout = (Long) super.get(key);
        if (timeout != null && System.currentTimeMillis() < timeout) {
            return true;
        } else {
            removeEntry(key);
            return false;
        }
    }

    public synchronized Long removeEntry(Object key) {
        return (Long) super.remove(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }
}
