/*
 * Pairs a VVIPCheckAvailablePasswordDataModel with an OrderInvoiceView and exposes the reply as a
 * VVIPCheckAvailablePasswordBean. The request object is handed to the model's setData and loading
 * forwards the refresh flag; state changes and refresh do nothing here.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VVIPCheckAvailablePasswordBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.VVIPCheckAvailablePasswordDataModel;
import com.calmebex.market.order.view.OrderInvoiceView;
import com.calmebex.market.order.view.ViewBase;

/**
 * 服务密码验证显示控制器
 */
public class VVIPCheckAvailablePasswordDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.VVIPCheckAvailablePasswordDataPresenter";

    public VVIPCheckAvailablePasswordDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        // The view is built around the caller's callback; the model gets no callback from this
        // constructor.
        super(new VVIPCheckAvailablePasswordDataModel(), new OrderInvoiceView(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private VVIPCheckAvailablePasswordBean vvipCheckAvailablePassword;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // The cast fixes the body type: anything other than a VVIPCheckAvailablePasswordBean
            // or null throws ClassCastException.
            vvipCheckAvailablePassword = (VVIPCheckAvailablePasswordBean) model.getBody();
        }

        public VVIPCheckAvailablePasswordBean getVvipCheckAvailablePassword() {
            return vvipCheckAvailablePassword;
        }

        public void setVvipCheckAvailablePassword(VVIPCheckAvailablePasswordBean vvipCheckAvailablePassword) {
            this.vvipCheckAvailablePassword = vvipCheckAvailablePassword;
        }
    }

    /**
     * The state is dropped without reaching the model.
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
