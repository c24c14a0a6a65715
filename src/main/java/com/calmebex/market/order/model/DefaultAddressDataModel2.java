/*
 * Posts is_prompt, type and row_list from an OrderErrorRequestBean to adminshopcart. Its input
 * comes through setData, so a call to setRequestData reaches the base no-op and leaves the stored
 * bean as it is.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.OrderErrorBean;
import com.calmebex.market.order.bean.OrderErrorRequestBean;

/**
 * Sends the user's answer to the goods errors found when submitting an order (the cart action
 * of the order check).
 */
public class DefaultAddressDataModel2 extends BaseDataModel<OrderErrorBean> {
    /**
     * Null unless setData received an OrderErrorRequestBean; in that case only the base parameters
     * are posted.
     */
    private OrderErrorRequestBean requestBean;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.adminshopcart;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        if (requestBean != null) {
            params.put("is_prompt", requestBean.getIs_prompt());
            params.put("type", requestBean.getType());
            // row_list is put exactly as the bean returns it, with no conversion here.
            params.put("row_list", requestBean.getRow_list());
        }
        return params;
    }

    @Override
    public void setData(Object data) {
        requestBean = data instanceof OrderErrorRequestBean ? (OrderErrorRequestBean) data : null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }
}
