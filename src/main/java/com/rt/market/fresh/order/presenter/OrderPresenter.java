package com.rt.market.fresh.order.presenter;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.order.bean.FNOrderList;
import com.rt.market.fresh.order.bean.FNShipDetails;

import lib.core.request.SimpleHttpListener;

/**
 * The order list's and the package delivery's calls for a screen. Each call is tagged with the
 * presenter, so detach drops the calls still running when the screen goes.
 */
public class OrderPresenter {

    /** Ten orders per page. */
    private static final int PAGE_SIZE = 10;

    private Object owner;

    public OrderPresenter(Object owner) {
        this.owner = owner;
    }

    /** A page of the orders; loadType comes back to the listener as its request code. */
    public void loadOrderList(int loadType, int pageNo, SimpleHttpListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageIndex", pageNo);
        params.put("pageSize", PAGE_SIZE);
        send(ApiEnvironment.getInstance().wirelessAPI.orderFnList, params, FNOrderList.class, loadType, listener);
    }

    /** The delivery of package dsNo of the order. */
    public void loadShipDetails(String orderId, String subOrdersId, int dsNo, String waybillNumber,
                                SimpleHttpListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderId", orderId);
        params.put("subOrdersId", subOrdersId);
        params.put("dsNo", dsNo);
        params.put("waybillNumber", waybillNumber);
        send(ApiEnvironment.getInstance().wirelessAPI.orderShipDetails, params, FNShipDetails.class, 0, listener);
    }

    /** Cancels the calls still running; later calls are not sent. */
    public void detach() {
        ImageLoader.cancel(this);
        owner = null;
    }

    private void send(String url, ArrayMap<String, Object> params, Class<?> responseClass, int requestId,
                      SimpleHttpListener listener) {
        if (owner == null) {
            return;
        }
        ImageLoadRequest request = new ImageLoadRequest(url);
        request.setParams(params);
        request.setResponseClass(responseClass);
        request.setRequestId(requestId);
        request.setListener(listener);
        request.setTag(this);
        request.build().execute();
    }
}
