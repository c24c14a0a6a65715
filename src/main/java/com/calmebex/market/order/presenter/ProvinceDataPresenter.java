/*
 * Pairs a ProvinceDataModel with an OrderPanelV view and reads the result as a ProvinceBean.
 * Request data and loads go to the model; the state hook and refresh are both empty.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.ProvinceBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.ProvinceDataModel;
import com.calmebex.market.order.view.OrderPanelV;
import com.calmebex.market.order.view.ViewBase;

/**
 * 可配送地区显示控制器
 */
public class ProvinceDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.ProvinceDataPresenter";

    public ProvinceDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new ProvinceDataModel(), new OrderPanelV(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private ProvinceBean province;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // A body of another type throws ClassCastException; a null body leaves province null.
            province = (ProvinceBean) model.getBody();
        }

        public ProvinceBean getProvince() {
            return province;
        }

        public void setProvince(ProvinceBean province) {
            this.province = province;
        }
    }

    /**
     * The state is dropped and never reaches the model.
     */
    @Override
    protected void setModelState(int state) {

    }

    @Override
    protected void setRequestData(Object requestData) {
        // Passed as is; what type the model accepts is decided there.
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
