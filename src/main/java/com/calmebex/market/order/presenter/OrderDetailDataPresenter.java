/*
 * Pairs an OrderDetailDataModel with an OrderPanelP view and reads the model's body as an
 * OrderDetailResponse. Request data and loads are forwarded to the model, state changes and
 * refresh are ignored, and destroy asks the view to clear its presenter callback.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.common.bean.newbean.OrderDetailResponse;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.OrderDetailDataModel;
import com.calmebex.market.order.view.OrderPanelP;
import com.calmebex.market.order.view.ViewBase;

/**
 * 订单详情显示控制器
 */
public class OrderDetailDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.OrderDetailDataPresenter";

    public OrderDetailDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new OrderDetailDataModel(), new OrderPanelP(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private OrderDetailResponse orderDetail;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // The holder keeps the body reference read here; it is not re-read if the model's body
            // changes later.
            orderDetail = (OrderDetailResponse) model.getBody();
        }

        public OrderDetailResponse getOrderDetail() {
            return orderDetail;
        }

        public void setOrderDetail(OrderDetailResponse orderDetail) {
            this.orderDetail = orderDetail;
        }
    }

    /**
     * Ignores the state, unlike the presenters that call setState on the model.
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

    /**
     * Only the view is touched; the model is left as it is.
     */
    public void destroy() {
        getView().clearPresenterCallback();
    }
}
