/*
 * Base class for callers of AsyncHttpClient: onDataOK and onDataNG are the entry points the client
 * calls, and each forwards to onSuccess or onFail unless cancel has been called.
 */
package com.calmebex.market.track.http;

import android.content.Context;

import com.calmebex.market.utils.RequestFailureReason;

/**
 * <ul>
 * <li>功能说明：用于通知调用端数据获取结果</li>
 * </ul>
 */
public abstract class DataCallback {

    /**
     * One-way flag; nothing clears it, so a cancelled callback stays silent for good.
     */
    private boolean canceled = false;

    public abstract void onBegin();

    /**
     * <ul>
     * <li>功能说明：请求成功回调</li>
     * </ul>
     */
    public abstract void onSuccess(Object obj, boolean updateDataIfRealTimeExists);

    /**
     * <ul>
     * <li>功能说明：请求失败回调</li>
     * </ul>
     */
    public void onFail(Context context, RequestFailureReason reason) {

    }

    public String callback;

    /**
     * <ul>
     * <li>功能说明：回调数据</li>
     * </ul>
     */
    public void onDataOK(Object obj, boolean updateDataIfRealTimeExists) {
        if (!canceled) {
            onSuccess(obj, updateDataIfRealTimeExists);
        }
    }

    /**
     * <ul>
     * <li>功能说明：回调数据(失败)</li>
     * </ul>
     */
    public void onDataNG(Context context, RequestFailureReason reason) {
        if (!canceled) {
            // The reason must be non-null here; its callback field is overwritten with this
            // object's tag.
            reason.callback = callback;
            onFail(context, reason);
        }
    }

    /**
     * 取消回调（之后不再通知结果）
     */
    public void cancel() {
        canceled = true;
    }


}
