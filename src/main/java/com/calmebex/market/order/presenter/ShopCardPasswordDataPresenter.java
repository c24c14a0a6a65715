/*
 * Pairs a ShopCardPasswordDataModel with an OrderPanelX view and exposes the reply body as a
 * ShopCardPassword. Request data and load calls reach the model, while state changes and refresh
 * are dropped.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.ShopCardPassword;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.ShopCardPasswordDataModel;
import com.calmebex.market.order.view.OrderPanelX;
import com.calmebex.market.order.view.ViewBase;

/**
 * 购物券密码消费显示控制器
 */

public class ShopCardPasswordDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.ShopCardPasswordDataPresenter";

    public ShopCardPasswordDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new ShopCardPasswordDataModel(), new OrderPanelX(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        /**
         * Holds the body reference read at construction until setShopCardPassword replaces it.
         */
        private ShopCardPassword shopCardPassword;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // A body that is not a ShopCardPassword throws ClassCastException; null is allowed.
            shopCardPassword = (ShopCardPassword) model.getBody();
        }

        public ShopCardPassword getShopCardPassword() {
            return shopCardPassword;
        }

        public void setShopCardPassword(ShopCardPassword shopCardPassword) {
            this.shopCardPassword = shopCardPassword;
        }
    }

    /**
     * Ignores the state; no setState call is made on the model.
     */
    @Override
    protected void setModelState(int state) {

    }

    @Override
    protected void setRequestData(Object requestData) {
        // Whatever object the caller passes is handed to the model unchecked.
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
