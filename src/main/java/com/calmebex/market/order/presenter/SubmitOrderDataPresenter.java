/*
 * Pairs a SubmitOrderDataModel with its view and reads the reply body as a
 * SubmitOrderResponseInfo. State, request data and load flags are forwarded to the model in the
 * same form they arrive, and refresh is a no-op. Results come from createResult, which wraps
 * whichever model it is given.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.SubmitOrderDataModel;
import com.calmebex.market.order.view.OrderPanelG;
import com.calmebex.market.order.view.ViewBase;

/**
 * 提交订单显示控制器
 */
public class SubmitOrderDataPresenter extends BasePresenter {

    /**
     * A literal, not derived from the class name.
     */
    public static final String TAG = "com.calmebex.market.order.presenter.SubmitOrderDataPresenter";

    /**
     * Pairs a SubmitOrderDataModel with an OrderPanelG, which serves as this presenter's
     * view. The callback goes only to that view.
     */
    public SubmitOrderDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new SubmitOrderDataModel(), new OrderPanelG(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private SubmitOrderResponseInfo submitOrderResponse;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // Any body type other than SubmitOrderResponseInfo throws ClassCastException here; a
            // null body is kept as null.
            submitOrderResponse = (SubmitOrderResponseInfo) model.getBody();
        }

        public SubmitOrderResponseInfo getSubmitOrderResponse() {
            return submitOrderResponse;
        }

        public void setSubmitOrderResponse(SubmitOrderResponseInfo submitOrderResponse) {
            this.submitOrderResponse = submitOrderResponse;
        }
    }

    @Override
    protected void setModelState(int state) {
        // Unlike the VVIP presenters, this one passes state on to the model.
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
        return new BodyHolder(model);
    }

    @Override
    public void refresh() {
    }

}
