/*
 * Pairs a VVIPCheckAvailablePointDataModel with an OrderPaymentView and reads the reply as a
 * VVIPCheckAvailablePointBean. Request data is passed to setData, loading passes the refresh flag
 * on, and state and refresh are no-ops.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VVIPCheckAvailablePointBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.VVIPCheckAvailablePointDataModel;
import com.calmebex.market.order.view.OrderPaymentView;
import com.calmebex.market.order.view.ViewBase;

/**
 * 服务积分验证显示控制器
 */
public class VVIPCheckAvailablePointDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.VVIPCheckAvailablePointDataPresenter";

    public VVIPCheckAvailablePointDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new VVIPCheckAvailablePointDataModel(), new OrderPaymentView(presenterCallback));
    }

    /**
     * Inner class, so it can be created only through an instance of this presenter.
     */
    public class BodyHolder extends PresenterResult {
        private VVIPCheckAvailablePointBean vvipCheckAvailablePoint;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // A body that is not a VVIPCheckAvailablePointBean throws ClassCastException; a null
            // body leaves the field null.
            vvipCheckAvailablePoint = (VVIPCheckAvailablePointBean) model.getBody();
        }

        public VVIPCheckAvailablePointBean getVvipCheckAvailablePoint() {
            return vvipCheckAvailablePoint;
        }

        public void setVvipCheckAvailablePoint(VVIPCheckAvailablePointBean vvipCheckAvailablePoint) {
            this.vvipCheckAvailablePoint = vvipCheckAvailablePoint;
        }
    }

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
        // Each call builds a fresh holder from the model passed in, reading its body once.
        return new BodyHolder(model);
    }

    @Override
    public void refresh() {
    }

}
