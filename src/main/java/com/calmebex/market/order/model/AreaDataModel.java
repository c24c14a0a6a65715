/*
 * Requests the next level of areas for a given area code. setData stores the code and
 * prepareRequestBody sends it with the base parameters. The MANUAL or AUTO state is kept only for
 * getState and setState.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.AreaBean;

/**
 * 城市-省-市-区选择
 */
public class AreaDataModel extends BaseDataModel<AreaBean> {
    public String areaCode;
    private State state = State.MANUAL;

    @Override
    public String prepareRequestUrl(int pageNum) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.citylistGetNextAddress;
    }

    @Override
    public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int reqType) {
        android.support.v4.util.ArrayMap<String, Object> params = getBaseParams();
        // reqType is unused; if setData got a non-String, the code is sent as null.
        params.put("areaCode", areaCode);
        return params;
    }

    @Override
    public void setData(Object data) {
        if (data instanceof String)
            areaCode = (String) data;
        else areaCode = null;
    }

    @Override
    protected int getActionCode() {
        // Always 0, whatever the state; the enum action values are never read here.
        return 0;
    }

    @Override
    public int getState() {
        return state.ordinal();
    }

    @Override
    public void setState(int state) {
        // Takes an ordinal: 0 MANUAL, 1 AUTO; other values throw ArrayIndexOutOfBoundsException.
        this.state = State.values()[state];
    }

    public enum State {
        //手动选择
        MANUAL(1),
        //新定位
        AUTO(2);

        private int action;

        State(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }

    }
}
