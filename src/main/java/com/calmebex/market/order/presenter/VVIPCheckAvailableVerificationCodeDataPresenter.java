/*
 * Pairs a VvipCheckVerificationCodeModel with an OrderDeliveryView and exposes the reply as a
 * VVIPCheckAvailableVerificationCodeBean. Unlike the password and point checks, request data
 * reaches the model through setRequestData rather than setData. Loading forwards the refresh flag,
 * while state and refresh are ignored.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VVIPCheckAvailableVerificationCodeBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.VvipCheckVerificationCodeModel;
import com.calmebex.market.order.view.OrderDeliveryView;
import com.calmebex.market.order.view.ViewBase;

/**
 * 验证码显示控制器
 */
public class VVIPCheckAvailableVerificationCodeDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.VVIPCheckAvailableVerificationCodeDataPresenter";

    public VVIPCheckAvailableVerificationCodeDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new VvipCheckVerificationCodeModel(), new OrderDeliveryView(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private VVIPCheckAvailableVerificationCodeBean vvipCheckAvailableVerificationCode;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // Any body type other than VVIPCheckAvailableVerificationCodeBean throws
            // ClassCastException here; null is kept.
            vvipCheckAvailableVerificationCode = (VVIPCheckAvailableVerificationCodeBean) model.getBody();
        }

        public VVIPCheckAvailableVerificationCodeBean getVvipCheckAvailableVerificationCode() {
            return vvipCheckAvailableVerificationCode;
        }

        public void setVvipCheckAvailableVerificationCode(VVIPCheckAvailableVerificationCodeBean vvipCheckAvailableVerificationCode) {
            this.vvipCheckAvailableVerificationCode = vvipCheckAvailableVerificationCode;
        }
    }

    /**
     * State is dropped; the model's state is never set from this presenter.
     */
    @Override
    protected void setModelState(int state) {

    }

    @Override
    protected void setRequestData(Object requestData) {
        // The model's setRequestData is used here, not setData as in most other presenters.
        getModel().setRequestData(requestData);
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
