/*
 * Extends BaseModel directly. submit stores the order id and the two picture strings in fields,
 * then posts request code 0 with both flags false. prepareRequestBody copies those fields under
 * orderId, iDCardPic1 and iDCardPic2.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.order.bean.EmptyBean;

/**
 * Submits the two identity card pictures (front and back) of an overseas order.
 */
public class UploadIdCardModel extends BaseModel<EmptyBean> {
    private String orderId;
    private String frontPic;
    private String backPic;

    @Override
    protected String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderSubmitOrderIDCardInfo;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("orderId", orderId);
        // The front picture goes to iDCardPic1 and the back to iDCardPic2; swapped arguments are
        // sent swapped.
        params.put("iDCardPic1", frontPic);
        params.put("iDCardPic2", backPic);
        return params;
    }

    /**
     * All three fields are overwritten on each call, so no value from an earlier submit is reused.
     */
    public boolean submit(String orderId, String frontPic, String backPic) {
        this.orderId = orderId;
        this.frontPic = frontPic;
        this.backPic = backPic;
        return postRequest(0, false, false);
    }
}
