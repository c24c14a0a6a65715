/*
 * Pairs a VvipCardNumListModel with an OrderGiftView and exposes the body as a VVIPCardDetailBean,
 * the same type the delete presenter reads. Request data goes to setRequestData, loads forward the
 * refresh flag, and state and refresh are ignored.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VVIPCardDetailBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.VvipCardNumListModel;
import com.calmebex.market.order.view.OrderGiftView;
import com.calmebex.market.order.view.ViewBase;

/**
 * vvip卡数据获取显示控制器
 */
public class VVIPLoadCardDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.VVIPLoadCardDataPresenter";

    public VVIPLoadCardDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new VvipCardNumListModel(), new OrderGiftView(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private VVIPCardDetailBean vvipCardDetail;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // Non-VVIPCardDetailBean bodies throw ClassCastException here; null is allowed.
            vvipCardDetail = (VVIPCardDetailBean) model.getBody();
        }

        public VVIPCardDetailBean getVvipCardDetail() {
            return vvipCardDetail;
        }

        public void setVvipCardDetail(VVIPCardDetailBean vvipCardDetail) {
            this.vvipCardDetail = vvipCardDetail;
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
        getModel().setRequestData(requestData);
    }


    @Override
    protected void loadData(boolean isRefresh) {
        // isRefresh is passed through untouched; its effect lies in the model.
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
