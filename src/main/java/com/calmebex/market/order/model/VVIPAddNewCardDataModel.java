/*
 * Posts card_num to vvipAddVvipCardNum. The number arrives through setData as a String, and the
 * reply is typed as a single VVIPCardDetail.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.VVIPCardDetailBean;

/**
 * Adds a VVIP card by its number; the answer is the card as stored.
 */
public class VVIPAddNewCardDataModel extends BaseDataModel<VVIPCardDetailBean.VVIPCardDetail> {
    private String cardNum;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.vvipAddVvipCardNum;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        // Always put; the value is null when setData received a non-String or was never called.
        params.put("card_num", cardNum);
        return params;
    }

    @Override
    public void setData(Object data) {
        cardNum = data instanceof String ? (String) data : null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setState(int state) {
    }
}
