package lib.core.cache;

/**
 * 内存缓存
 */
public class MemoryCache {

    /**
     * -1 means entries never expire; any other value is a lifetime in milliseconds, counted from each put.
     */
    private long expiryMillis = -1; // 缓存过期时间，默认是一直缓存
    /**
     * Holds at most 50 entries.
     */
    private ExpiringCache<String, Object> cache = new ExpiringCache<String, Object>(50);

    private static class MemoryCacheHolder {
        private static final MemoryCache INSTANCE = new MemoryCache();
    }

    public static MemoryCache getInstance() {
        return MemoryCacheHolder.INSTANCE;
    }

    private MemoryCache() {}

    public Object get(String key) {
        return cache.get(key);
    }

    public void put(String key, String value) {
    	if (expiryMillis != -1) {
    	    cache.put(key, value, System.currentTimeMillis() + expiryMillis);
    	} else {
    	    cache.put(key, value);
    	}
    }

    public void put(String key, byte[] value) {
    	if (expiryMillis != -1) {
    		cache.put(key, value, System.currentTimeMillis() + expiryMillis);
    	} else {
    	    cache.put(key, value);
    	}
    }
    
    public void remove(String key) {
        cache.remove(key);
    }
    
    /**
     * 设置缓存过期时间
     */
    public void setExpiry(long expiry) {
        // Stores a duration; each put computes its own deadline from the time of the put.
        this.expiryMillis = expiry;
    }
}
