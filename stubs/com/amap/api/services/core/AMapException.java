// Stand-in for AMap's search error codes; the stand-in searches answer CODE_AMAP_CLIENT_NETWORK_EXCEPTION.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1802;

    public AMapException(String message) {
        super(message);
    }
}
