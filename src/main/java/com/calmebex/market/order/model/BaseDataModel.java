package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.common.location.BaseModel;

/**
 * Request model of the order screens: a state the presenter sets, the data of the next request
 * and one load that posts prepareRequestBody(getActionCode()) to prepareRequestUrl.
 */
public abstract class BaseDataModel<T> extends BaseModel<T> {

    public abstract int getState();

    public abstract void setState(int state);

    public void setData(Object data) {
    }

    public void setRequestData(Object data) {
    }

    protected int getRequestType() {
        return 0;
    }

    protected int getActionCode() {
        return getRequestType();
    }

    /**
     * A new body for each request; the common fields are added when the request is built.
     */
    protected ArrayMap<String, Object> getBaseParams() {
        return new ArrayMap<String, Object>();
    }

    protected ArrayMap<String, Object> createBaseRequestBody() {
        return getBaseParams();
    }

    public void loadData(boolean useCache) {
        postRequest(getActionCode(), false, useCache);
    }
}
