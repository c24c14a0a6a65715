/*
 * Base class for the cart request data types, adding two flags, from-cache and high-priority,
 * which are both false until their setters are called.
 */
package com.calmebex.market.shopcart.bean.Request;

public class RequestData {
    private boolean isFromCache;

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    private boolean mUseHighPriority;

    public boolean isUseHighPriority() {
        return mUseHighPriority;
    }

    public void setUseHighPriority(boolean useHighPriority) {
        mUseHighPriority = useHighPriority;
    }
}
