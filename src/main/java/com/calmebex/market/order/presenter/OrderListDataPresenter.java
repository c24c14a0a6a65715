/*
 * Pairs an OrderListDataModel with an OrderPanelR view and exposes the loaded body as an
 * OrderList. State, request data and load-with-refresh flags are forwarded to the model, refresh
 * itself is a no-op, and destroy detaches the presenter callback from the view.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.common.bean.newbean.OrderList;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.OrderListDataModel;
import com.calmebex.market.order.view.OrderPanelR;
import com.calmebex.market.order.view.ViewBase;

/**
 * 订单列表显示控制器
 */
public class OrderListDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.OrderListDataPresenter";

    public OrderListDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new OrderListDataModel(), new OrderPanelR(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private OrderList orderList;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // A body of another type throws ClassCastException when the holder is created; a null
            // body yields a null list.
            orderList = (OrderList) model.getBody();
        }

        public OrderList getOrderList() {
            return orderList;
        }

        public void setOrderList(OrderList orderList) {
            this.orderList = orderList;
        }
    }

    @Override
    protected void setModelState(int state) {
        getModel().setState(state);
    }

    @Override
    protected void setRequestData(Object requestData) {
        getModel().setData(requestData);
    }


    @Override
    protected void loadData(boolean isRefresh) {
        // The isRefresh flag is passed on untouched; how it changes loading is up to the model.
        getModel().loadData(isRefresh);
    }

    @Override
    public PresenterResult createResult(BaseDataModel model) {
        return new BodyHolder(model);
    }

    @Override
    public void refresh() {
    }

    public void destroy() {
        getView().clearPresenterCallback();
    }
}
