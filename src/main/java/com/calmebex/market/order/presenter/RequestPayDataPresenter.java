/*
 * Pairs a RequestPayDataModel with an OrderPanelW view and exposes the body as a PaymentDataInfo
 * imported from outside this package. Request data and loads are forwarded; state and refresh are
 * no-ops.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.RequestPayDataModel;
import com.calmebex.market.order.view.OrderPanelW;
import com.calmebex.market.order.view.ViewBase;
import com.wellavia.datamodel.valuebean.bean.PaymentDataInfo;

/**
 * 支付显示控制器
 */
public class RequestPayDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.RequestPayDataPresenter";

    public RequestPayDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new RequestPayDataModel(), new OrderPanelW(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private PaymentDataInfo paymentData;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // Casting here means a body of another type throws ClassCastException when the result
            // is built.
            paymentData = (PaymentDataInfo) model.getBody();
        }

        public PaymentDataInfo getPaymentData() {
            return paymentData;
        }

        public void setPaymentData(PaymentDataInfo paymentData) {
            this.paymentData = paymentData;
        }
    }

    /**
     * State values are ignored, so the model never sees them from this presenter.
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
        // The refresh flag goes straight to the model.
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
