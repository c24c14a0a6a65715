/*
 * Pairs a DefaultAddressDataModel2 with an OrderPanelQ view and exposes the model's body as an
 * OrderErrorBean. Request data and load calls go straight to the model; the state hook and refresh
 * do nothing.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.OrderErrorBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.DefaultAddressDataModel2;
import com.calmebex.market.order.view.OrderPanelQ;
import com.calmebex.market.order.view.ViewBase;

/**
 * 订单获取默认地址显示控制器
 */
public class DefaultAddressDataPresenter2 extends BasePresenter {

    /**
     * A literal, so renaming the class leaves it unchanged.
     */
    public static final String TAG = "com.calmebex.market.order.presenter.DefaultAddressDataPresenter";

    public DefaultAddressDataPresenter2(ViewBase.PresenterCallback presenterCallback) {
        super(new DefaultAddressDataModel2(), new OrderPanelQ(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private OrderErrorBean orderError;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // Cast once when the holder is built: a body of another type throws
            // ClassCastException, and a null body gives a null field.
            orderError = (OrderErrorBean) model.getBody();
        }

        public OrderErrorBean getOrderError() {
            return orderError;
        }

        public void setOrderError(OrderErrorBean orderError) {
            this.orderError = orderError;
        }
    }

    /**
     * The state is discarded, so nothing reaches the model from here.
     */
    @Override
    protected void setModelState(int state) {

    }

    @Override
    protected void setRequestData(Object requestData) {
        getModel().setData(requestData);
    }


    @Override
    protected void loadData(boolean isRefresh) {
        getModel().loadData(isRefresh);
    }

    @Override
    public PresenterResult createResult(BaseDataModel model) {
        return new BodyHolder(model);
    }

    @Override
    public void refresh() {
    }

}
