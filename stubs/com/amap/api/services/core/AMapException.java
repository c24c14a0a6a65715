// Stand-in for AMap's search error codes: the stand-in searches answer CODE_AMAP_SUCCESS, or CODE_AMAP_CLIENT_INVALID_PARAMETER for a search that names nothing to look for.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    public AMapException(String message) {
        super(message);
    }
}
