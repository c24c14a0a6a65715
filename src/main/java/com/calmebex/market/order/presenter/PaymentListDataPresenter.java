/*
 * Pairs a PaymentListDataModel with an OrderPanelU view and exposes the body as a
 * SubmitOrderPaymentBean. State, request data and load flags are forwarded to the model as they
 * are, and refresh does nothing.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.SubmitOrderPaymentBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.PaymentListDataModel;
import com.calmebex.market.order.view.OrderPanelU;
import com.calmebex.market.order.view.ViewBase;

/**
 * 获取支付显示列表的控制器
 */
public class PaymentListDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.PaymentListDataPresenter";

    public PaymentListDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        // Each presenter creates its own model and view, so none are shared between instances.
        super(new PaymentListDataModel(), new OrderPanelU(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private SubmitOrderPaymentBean submitOrderPayment;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // The body must be a SubmitOrderPaymentBean or null; any other type throws
            // ClassCastException here.
            submitOrderPayment = (SubmitOrderPaymentBean) model.getBody();
        }

        public SubmitOrderPaymentBean getSubmitOrderPayment() {
            return submitOrderPayment;
        }

        public void setSubmitOrderPayment(SubmitOrderPaymentBean submitOrderPayment) {
            this.submitOrderPayment = submitOrderPayment;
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
        // Wraps the given model, which need not be the presenter's own one.
        return new BodyHolder(model);
    }

    @Override
    public void refresh() {
    }

}
