package com.calmebex.market.net;

import java.util.Map;

/**
 * One pending request of a data model: address, parameters, the model's request code, whether it
 * is kept in the cache, and when it was made (so it can time out) or cancelled.
 */
public class RequestParam {

    public String url;
    public Map<String, Object> params;
    public Map<String, Object> requestBody;
    public int requestCode;

    private final Object owner;
    private final long createdAt = System.currentTimeMillis();
    private boolean useHttps;
    private boolean useCache;
    private boolean canceled;

    public RequestParam(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUseCache() {
        return useCache;
    }

    /**
     * True once more than timeoutMs passed since the request was made.
     */
    public boolean isTimeout(long timeoutMs) {
        return System.currentTimeMillis() - createdAt > timeoutMs;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
