/*
 * Pairs an OrderPayInfoDataModel with an OrderPanelT view and exposes the model's body as an
 * OrderPayInfo. State, request data and loads are passed on to the model; refresh is empty.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.OrderPayInfo;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.OrderPayInfoDataModel;
import com.calmebex.market.order.view.OrderPanelT;
import com.calmebex.market.order.view.ViewBase;

/**
 * 列表中待付款的订单的付款数据显示控制器
 */
public class OrderPayInfoDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.OrderPayInfoDataPresenter";

    public OrderPayInfoDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new OrderPayInfoDataModel(), new OrderPanelT(presenterCallback));
    }

    /**
     * Inner class: holders are created through an enclosing presenter instance.
     */
    public class BodyHolder extends PresenterResult {
        private OrderPayInfo orderPayInfo;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // Cast at construction; a mismatched body type throws ClassCastException and null
            // stays null.
            orderPayInfo = (OrderPayInfo) model.getBody();
        }

        public OrderPayInfo getOrderPayInfo() {
            return orderPayInfo;
        }

        public void setOrderPayInfo(OrderPayInfo orderPayInfo) {
            this.orderPayInfo = orderPayInfo;
        }
    }

    @Override
    protected void setModelState(int state) {
        // Unlike several sibling presenters, the state here does reach the model.
        getModel().setState(state);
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
        // Builds a new holder on every call, holding the body the model has at that moment.
        return new BodyHolder(model);
    }

    @Override
    public void refresh() {
    }

}
