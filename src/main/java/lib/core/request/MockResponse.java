/*
 * Same memory-then-disk cache as CacheStore, but every override sends the disk layer to
 * DiskCache2. MemoryCache stays the same singleton CacheStore uses, so both share in-memory
 * entries for equal keys. The key is built by DiskCache2.buildKey from a label and key, and key-id
 * tracking is inherited unchanged.
 */
package lib.core.request;

import lib.core.cache.DiskCache2;
import lib.core.cache.MemoryCache;
import lib.core.util.StringUtils2;

/**
 * 包含内存缓存和硬盘缓存
 *
 */
public class MockResponse extends CacheStore {

    /**
     * Runs the protected no-arg CacheStore constructor, so no DiskCache key is derived before
     * DiskCache2 sets the field.
     */
    public MockResponse(String label, String key) {

        DiskCache2 diskCache = DiskCache2.getInstance();
        this.key = diskCache.buildKey(label, key);

    }

    @Override
    public void setExpiry(long expiry) {
        DiskCache2.getInstance().setExpiry(expiry);
        MemoryCache.getInstance().setExpiry(expiry);
    }

    @Override
    public String getString(String key) {
        String result = null;
        // Try to get the cache in memory.
        Object temp = MemoryCache.getInstance().get(key);
        if (!StringUtils2.isNull(temp)) {
            result = temp.toString();
        }
        if (StringUtils2.isEmpty(result)) {
            // Try to get the cache in disk.
            result = DiskCache2.getInstance().getString(key);
        }
        return result;
    }

    @Override
    public byte[] getBytes(String key) {
        byte[] result = null;
        Object temp = MemoryCache.getInstance().get(key);
        if (!StringUtils2.isNull(temp)) { // Get the cache in memory quickly.
            result = (byte[]) temp;
        }
        if (StringUtils2.isNull(result)) { // Get the cache in disk.
            result = DiskCache2.getInstance().getBytes(key);
        }
        return result;
    }

    @Override
    public void putString(String key, String value) {
        if (!StringUtils2.isEmpty(key) && !StringUtils2.isEmpty(value)) {
            // Disk is written first, and the in-memory copy is dropped and replaced only after
            // that call returns; an empty key or value skips both layers.
            DiskCache2.getInstance().putString(key, value);
            MemoryCache.getInstance().remove(key);
            MemoryCache.getInstance().put(key, value);
        }
    }

    @Override
    public void putBytes(String key, byte[] value) {
        if (!StringUtils2.isEmpty(key) && !StringUtils2.isNull(value)) {
            DiskCache2.getInstance().putBytes(key, value);
            MemoryCache.getInstance().remove(key); // 清除原有的。
            MemoryCache.getInstance().put(key, value);
        }
    }

    @Override
    public void removeCache(String key) {
        DiskCache2.getInstance().removeCache(key);
        MemoryCache.getInstance().remove(key);
    }

}
