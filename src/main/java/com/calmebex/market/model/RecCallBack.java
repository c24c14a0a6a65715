package com.calmebex.market.model;

import android.content.Context;

import com.calmebex.market.utils.RequestFailureReason;

/**
 * Callback for the recommendation loaders; onSuccess carries no data, read results from the model
 * after it fires.
 */
public interface RecCallBack {
    /**
     * 提交即刻开始
     */
    public void onBegin();

    /**
     * 成功
     */
    public void onSuccess();

    /**
     * 失败
     *
     * @param context :Context
     * @param reason  :RequestFailureReason 失败原因
     */
    public void onFail(Context context, RequestFailureReason reason);

}
