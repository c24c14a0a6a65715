/*
 * Pairs a NeedFourAddressModel with an OrderPanelO view and wraps the model's body as a
 * NeedFourAddressBean. State, request data and load requests are all forwarded to the model
 * unchanged; refresh does nothing.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.NeedFourAddressBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.NeedFourAddressModel;
import com.calmebex.market.order.view.OrderPanelO;
import com.calmebex.market.order.view.ViewBase;

/**
 * 获取地址的显示控制器
 */
public class NeedFourAddressPresenter extends BasePresenter {

    public NeedFourAddressPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new NeedFourAddressModel(), new OrderPanelO(presenterCallback));
    }

    /**
     * Inner class, so a holder needs an enclosing presenter instance to be created.
     */
    public class BodyHolder extends PresenterResult {
        private NeedFourAddressBean needFourAddress;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // A body of another type fails this cast with ClassCastException; null passes through.
            needFourAddress = (NeedFourAddressBean) model.getBody();
        }

        public NeedFourAddressBean getNeedFourAddress() {
            return needFourAddress;
        }

        public void setNeedFourAddress(NeedFourAddressBean needFourAddress) {
            this.needFourAddress = needFourAddress;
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
        // Delegates to setResult, which just builds a fresh holder from the given model.
        return setResult(model);
    }

    @Override
    public void refresh() {
    }

    /**
     * Public, so callers can build a holder from any model; it sets no presenter state.
     */
    public BodyHolder setResult(BaseDataModel model) {
        BodyHolder bodyHolder = new BodyHolder(model);
        return bodyHolder;
    }

}
