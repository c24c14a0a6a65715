/*
 * Pairs a VVIPAddNewCardDataModel with an OrderCouponView and exposes the reply as a single nested
 * card detail. Request data and load calls go to the model through setData; state and refresh are
 * ignored.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VVIPCardDetailBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.VVIPAddNewCardDataModel;
import com.calmebex.market.order.view.OrderCouponView;
import com.calmebex.market.order.view.ViewBase;

/**
 * vvip 添加 新的卡号
 */
public class VVIPAddNewCardDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.VVIPAddNewCardDataPresenter";

    public VVIPAddNewCardDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new VVIPAddNewCardDataModel(), new OrderCouponView(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        /**
         * Uses the nested VVIPCardDetail type, not the outer VVIPCardDetailBean that the delete
         * and load-card presenters read.
         */
        private VVIPCardDetailBean.VVIPCardDetail vvipCardDetail;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // A body of the outer bean type, or any other type, throws ClassCastException here.
            vvipCardDetail = (VVIPCardDetailBean.VVIPCardDetail) model.getBody();
        }

        public VVIPCardDetailBean.VVIPCardDetail getVvipCardDetail() {
            return vvipCardDetail;
        }

        public void setVvipCardDetail(VVIPCardDetailBean.VVIPCardDetail vvipCardDetail) {
            this.vvipCardDetail = vvipCardDetail;
        }
    }

    @Override
    protected void setModelState(int state) {

    }

    @Override
    protected void setRequestData(Object requestData) {
        // Goes through setData, while the delete, load-card and verification-code presenters call
        // setRequestData.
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
