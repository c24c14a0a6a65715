/*
 * Wires a CityDataModel to an OrderPanelV built around the caller's callback. Each finished model
 * is wrapped in a CityDataResult, whose cityInfo is the model body cast to SubmitOrderCityInfo.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.SubmitOrderCityInfo;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.CityDataModel;
import com.calmebex.market.order.view.OrderPanelV;
import com.calmebex.market.order.view.ViewBase;

/**
 * Presenter of the delivery-area list (CityDataModel); its result carries the SubmitOrderCityInfo
 * the district picker reads.
 */
public class CityDataPresenter extends BasePresenter {

    public CityDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new CityDataModel(), new OrderPanelV(presenterCallback));
    }

    @Override
    protected void setModelState(int state) {
    }

    @Override
    protected void setRequestData(Object requestData) {
        // CityDataModel does not override setData, so the base no-op receives this and the body is
        // unchanged.
        getModel().setData(requestData);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        // Passes the flag straight to the model's loadData, which uses it as the cache argument of
        // request code 0.
        getModel().loadData(isRefresh);
    }

    @Override
    public PresenterResult createResult(BaseDataModel model) {
        return new CityDataResult(model);
    }

    @Override
    public void refresh() {
    }

    public class CityDataResult extends PresenterResult {
        private SubmitOrderCityInfo cityInfo;

        public CityDataResult(BaseDataModel model) {
            super(model);
            // Cast once here; a null body leaves cityInfo null, and a body of another type throws
            // ClassCastException.
            cityInfo = (SubmitOrderCityInfo) model.getBody();
        }

        public SubmitOrderCityInfo getCityInfo() {
            return cityInfo;
        }
    }
}
