package com.torsano.lib.core.ible;

import java.util.Map;

/**
 * Network callbacks of a screen: the request parameters for a request code, then its result.
 */
public interface ExNetIble {

    /** The query parameters of the request with this code. */
    Map<String, String> onInitNet(int what);

    /** result is the parsed object, or the raw text when no result class was given. */
    void onSuccess(int what, Object result, boolean fromCache, String userDef);

    void onError(int what, int code, String message, String userDef);
}
