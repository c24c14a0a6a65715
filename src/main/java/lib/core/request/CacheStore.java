/*
 * Two-level cache over the shared MemoryCache and DiskCache singletons: reads try memory first and
 * fall back to disk, writes go to disk and then replace the memory entry, and removal clears both.
 * The key field is derived from a version and URL, but every read, write and remove method works
 * on its own key argument instead. A separate list of integer key ids is kept for the shouldWrite
 * and supportsPolicy queries.
 */
package lib.core.request;

import java.util.ArrayList;
import lib.core.cache.DiskCache;
import lib.core.cache.MemoryCache;
import lib.core.util.StringUtils2;

public class CacheStore {
    protected String key;
    private ArrayList<Integer> keyIds;

    public CacheStore(String version, String url) {
        DiskCache cache = DiskCache.getInstance();
        this.key = cache.encryptKey(version, url);
    }

    /**
     * Leaves key null so a subclass can assign it itself without any DiskCache key being derived.
     */
    protected CacheStore(){}

    public String getKey() {
        return key;
    }

    public void setExpiry(long expiry) {
        DiskCache.getInstance().setMaxSize(expiry);
        MemoryCache.getInstance().setExpiry(expiry);
    }

    public String getString(String key) {
        String result = null;
        // Try to get the cache in memory.
        Object temp = MemoryCache.getInstance().get(key);
        if (!StringUtils2.isNull(temp)) {
            result = temp.toString();
        }
        // An empty string from memory counts as a miss, so disk is still tried.
        if (StringUtils2.isEmpty(result)) {
            // Try to get the cache in disk.
            result = DiskCache.getInstance().getString3(key);
        }
        return result;
    }

    public byte[] getBytes(String key) {
        byte[] result = null;
        Object temp = MemoryCache.getInstance().get(key);
        if (!StringUtils2.isNull(temp)) { // Get the cache in memory quickly.
            result = (byte[]) temp;
        }
        if (StringUtils2.isNull(result)) { // Get the cache in disk.
            result = DiskCache.getInstance().getBytes(key);
        }
        return result;
    }

    public void putString(String key, String value) {
        if (!StringUtils2.isEmpty(key) && !StringUtils2.isEmpty(value)) {
            DiskCache.getInstance().putString2(key, value);
            MemoryCache.getInstance().remove(key); // 清除原有的。
            MemoryCache.getInstance().put(key, value);
        }
    }

    public void putBytes(String key, byte[] value) {
        if (!StringUtils2.isEmpty(key) && !StringUtils2.isNull(value)) {
            DiskCache.getInstance().putBytes(key, value);
            MemoryCache.getInstance().remove(key);
            MemoryCache.getInstance().put(key, value);
        }
    }

    public void removeCache(String key) {
        DiskCache.getInstance().removeCache(key);
        MemoryCache.getInstance().remove(key);
    }

    public void addKeyId(int keyId) {
        // Created lazily, so supportsPolicy has to handle null; duplicate ids are kept.
        if (keyIds == null) keyIds = new ArrayList<Integer>();
        keyIds.add(keyId);
    }

    public boolean supportsPolicy(int keyId) {
        return keyIds != null? keyIds.contains(keyId): false;
    }

    public boolean shouldWrite() {
        return !StringUtils2.isEmpty(keyIds);
    }

    public void setKeyIds(ArrayList<Integer> keyIds) {
        // A null or empty list is ignored and any earlier ids stay; otherwise the caller's list
        // itself is held, not a copy.
        if (!StringUtils2.isEmpty(keyIds)) {
            this.keyIds = keyIds;
        }
    }
}
