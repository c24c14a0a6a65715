/*
 * Pairs an OrderListSearchDataModel with an OrderPanelS view, reading results as the same
 * OrderList type the plain list presenter uses. Calls for state, request data and loading are
 * handed to the model; refresh does nothing, and destroy clears the view's presenter callback.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.common.bean.newbean.OrderList;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.OrderListSearchDataModel;
import com.calmebex.market.order.view.OrderPanelS;
import com.calmebex.market.order.view.ViewBase;

/**
 * 订单列表搜索显示控制器
 */
public class OrderListSearchDataPresenter extends BasePresenter {

    /**
     * Taken from the class itself, so it tracks renames and moves.
     */
    public static final String TAG = OrderListSearchDataPresenter.class.getName();

    public OrderListSearchDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new OrderListSearchDataModel(), new OrderPanelS(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {

        private OrderList orderList;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // Non-OrderList bodies fail here with ClassCastException; null is kept as null.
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
        getModel().loadData(isRefresh);
    }

    @Override
    public PresenterResult createResult(BaseDataModel model) {
        // Each call builds a new holder from the model passed in.
        return new BodyHolder(model);
    }

    @Override
    public void refresh() {
    }

    public void destroy() {
        getView().clearPresenterCallback();
    }
}
