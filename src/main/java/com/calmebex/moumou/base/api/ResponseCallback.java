/*
 * Receives parsed successes, flagged fresh or cached, and error statuses with raw content.
 */
package com.calmebex.moumou.base.api;

/**
 * http result invoker
 */
public interface ResponseCallback {
    void onSuccess(int requestCode, BaseResponse response, boolean fromCache, String userDef);
    void onError(int statusCode, int resultCode, String content, String userDef);
}
