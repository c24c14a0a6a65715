/*
 * Fetches the frequently bought goods for the current shop and lets the caller cancel that fetch.
 * requestFrequentBuy tags the running task with this instance, and cancelRequest passes the same
 * object to ImageLoader.cancel, so cancellation is matched to this instance.
 */
package com.rt.market.fresh.account.api;

import com.rt.market.fresh.account.bean.FrequentBuyBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.AppSession;

import lib.core.request.Task;
import lib.core.request.base.Listener;

public class FrequentBuyApi {

    /**
     * 请求常购商品数据
     */
    public void requestFrequentBuy(Listener<FrequentBuyBean> listener) {
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(getUrl());
        imageLoadRequest.setResponseClass(FrequentBuyBean.class);
        imageLoadRequest.setParams(buildStoreParams());
        imageLoadRequest.setListener(listener);
        Task task = imageLoadRequest.build().execute();
        // execute may give back no task; in that case no tag is set.
        if (task != null) {
            task.setTag(this);
        }
    }

    private String getUrl() {
        return ApiEnvironment.getInstance().wirelessAPI.goodsoftenbuy;
    }


    private android.support.v4.util.ArrayMap<String, Object> buildStoreParams() {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<String, Object>();
        // The shop id is read from the session when the request is built, so a later shop change
        // needs a new request.
        String shopId = AppSession.getInstance().loadShopInfo().shopId;
        params.put("storeCode", shopId);
        return params;
    }

    public void cancelRequest() {
        ImageLoader.cancel(this);
    }
}
