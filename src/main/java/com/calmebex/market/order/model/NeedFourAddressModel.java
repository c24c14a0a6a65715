/*
 * Posts cityCode, countyCode and from to addressIsNeedFourAddress, plus four order settings when
 * the FourLevelRequest carries a NeedFourOrderBean. The request comes through setData, not
 * setRequestData. The state set by the presenter is kept and returned.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.NeedFourAddressBean;
import com.calmebex.market.order.bean.NeedFourOrderBean;

/**
 * Asks whether the chosen city and county need a fourth address level (the town); when the
 * address is made while submitting an order, the order's settings go along.
 */
public class NeedFourAddressModel extends BaseDataModel<NeedFourAddressBean> {
    private int state;
    /**
     * Null unless setData got a FourLevelRequest; then only the base parameters are posted.
     */
    private FourLevelRequest request;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.addressIsNeedFourAddress;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        if (request != null) {
            params.put("cityCode", request.cityCode);
            params.put("countyCode", request.countyCode);
            // from is sent as given, null included.
            params.put("from", request.from);
            NeedFourOrderBean order = request.orderBean;
            if (order != null) {
                // The first three keys are NeedFourOrderBean's constants, so those wire names
                // follow that class, while pay_code is written literally here.
                params.put(NeedFourOrderBean.SEPARATE, order.getIsSeperate());
                params.put(NeedFourOrderBean.OVERSEAS, order.getOverseas());
                params.put(NeedFourOrderBean.CARD_USED, order.getCardUsed());
                params.put("pay_code", order.getPayCode());
            }
        }
        return params;
    }

    @Override
    public void setData(Object data) {
        request = data instanceof FourLevelRequest ? (FourLevelRequest) data : null;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Immutable and built in one constructor call; the order bean may be null, and then no order
     * keys are sent.
     */
    public static class FourLevelRequest {
        private final String cityCode;
        private final String countyCode;
        private final String from;
        private final NeedFourOrderBean orderBean;

        public FourLevelRequest(String cityCode, String countyCode, String from, NeedFourOrderBean orderBean) {
            this.cityCode = cityCode;
            this.countyCode = countyCode;
            this.from = from;
            this.orderBean = orderBean;
        }
    }
}
