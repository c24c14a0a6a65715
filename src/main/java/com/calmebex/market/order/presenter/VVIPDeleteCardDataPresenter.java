/*
 * Pairs a VvipDeleteCardModel with an OrderRemarkView and exposes the reply as a
 * VVIPCardDetailBean. Request data goes to the model's setRequestData and loading forwards the
 * refresh flag; state and refresh do nothing.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VVIPCardDetailBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.VvipDeleteCardModel;
import com.calmebex.market.order.view.OrderRemarkView;
import com.calmebex.market.order.view.ViewBase;

/**
 * vvip删除卡号显示代理
 */
public class VVIPDeleteCardDataPresenter extends BasePresenter {

    public static final String TAG = "com.calmebex.market.order.presenter.VVIPDeleteCardDataPresenter";

    public VVIPDeleteCardDataPresenter(ViewBase.PresenterCallback presenterCallback) {
        super(new VvipDeleteCardModel(), new OrderRemarkView(presenterCallback));
    }

    public class BodyHolder extends PresenterResult {
        private VVIPCardDetailBean vvipCardDetail;

        public BodyHolder(BaseDataModel model) {
            super(model);
            // Reads the outer VVIPCardDetailBean, not the nested VVIPCardDetail used when adding a
            // card; a mismatched body throws ClassCastException.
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
     * The state never reaches the model.
     */
    @Override
    protected void setModelState(int state) {

    }

    @Override
    protected void setRequestData(Object requestData) {
        // Uses setRequestData, like the load-card and verification-code presenters.
        getModel().setRequestData(requestData);
    }


    @Override
    protected void loadData(boolean isRefresh) {
        getModel().loadData(isRefresh);
    }

    @Override
    public PresenterResult createResult(BaseDataModel model) {
        // Builds a new holder each time.
        return new BodyHolder(model);
    }

    @Override
    public void refresh() {

    }

}
