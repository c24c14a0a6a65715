/*
 * Requests payment details for an order. The caller stores an OrderPayInfoBean with setData, and
 * prepareRequestBody sends its order id and pre-sale type with the base parameters. State maps
 * ordinals to action codes (CREATE 1, CANCEL 2, MODIFY 3) for getActionCode, but the body carries
 * no action key.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.OrderPayInfo;
import com.calmebex.market.order.bean.OrderPayInfoBean;

public class OrderPayInfoDataModel extends BaseDataModel<OrderPayInfo> {

    private State state = State.CREATE;
    private OrderPayInfoBean payInfoBean;

    @Override
    public String prepareRequestUrl(int pageNum) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.getorderpayinfo;
    }

    /**
     * 请求体
     */
    @Override
    public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int reqType) {
        android.support.v4.util.ArrayMap<String, Object> params = getBaseParams();
        // reqType is unused. With no bean set, only the base parameters go out.
        if (payInfoBean != null) {
            params.put("pre_sale_type", payInfoBean.getPre_sale_type());
            params.put("orderId", payInfoBean.getOrderId());
        }
        return params;
    }

    @Override
    public void setData(Object data) {
        // Any other object, including null, clears the bean.
        if (data instanceof OrderPayInfoBean)
            payInfoBean = (OrderPayInfoBean) data;
        else payInfoBean = null;
    }

    @Override
    public int getActionCode() {
        return state.getAction();
    }

    @Override
    public int getState() {
        return state.ordinal();
    }

    @Override
    public void setState(int state) {
        // Takes an ordinal. For example, 1 gives CANCEL with action code 2. Values outside 0 to 2
        // throw ArrayIndexOutOfBoundsException.
        this.state = State.values()[state];
    }

    public enum State {
        //生成订单
        CREATE(1),
        //取消订单
        CANCEL(2),
        //重新下单
        MODIFY(3);

        private int action;

        State(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

}
