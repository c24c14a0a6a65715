/*
 * Sends the order detail request tagged with the presenter itself, so that cancel can drop it
 * through ImageLoader.cancel; once the presenter is cancelled, further requests are ignored.
 */
package com.rt.market.fresh.order.presenter;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.order.bean.FNNetOrderDetail;

import lib.core.request.SimpleHttpListener;

/**
 * The order detail call for a screen; cancel drops the calls still running.
 */
public class OrderDetailPresenter {

    private Object owner;

    public OrderDetailPresenter(Object owner) {
        this.owner = owner;
    }

    public void requestOrderDetail(String orderId, SimpleHttpListener listener) {
        // owner becomes null only in cancel, so a cancelled presenter sends nothing.
        if (owner == null) {
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderId", orderId);
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.orderFnDetail);
        request.setParams(params);
        request.setResponseClass(FNNetOrderDetail.class);
        request.setListener(listener);
        // Tagging with this pairs the request with the ImageLoader.cancel(this) call in cancel.
        request.setTag(this);
        request.build().execute();
    }

    public void cancel() {
        ImageLoader.cancel(this);
        // Clearing owner after cancelling makes later requestOrderDetail calls return early.
        owner = null;
    }
}
