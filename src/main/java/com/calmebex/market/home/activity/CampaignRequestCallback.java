package com.calmebex.market.home.activity;

import android.content.Context;
import android.view.View;

import com.calmebex.market.common.bean.newbean.PromotionalEntity;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * One page of PromotionalActivity's campaign goods: the loading dialog shows while a first page
 * loads (needDialog); the answer fills the grid, a failure shows the network error state. Every
 * result ends the next-page load.
 */
class CampaignRequestCallback extends DataCallback2 {

    private final PromotionalActivity activity;
    private final boolean needDialog;

    CampaignRequestCallback(PromotionalActivity activity, boolean needDialog) {
        this.activity = activity;
        this.needDialog = needDialog;
    }

    @Override
    public void onBegin() {
        if (needDialog) {
            ProgressDialogUtils.showLoading(activity);
        }
    }

    @Override
    public void onSuccess(ResponseData response, boolean fromCache) {
        activity.loadingMore = false;
        activity.handleCampaignData((PromotionalEntity) response.getBody(), needDialog);
    }

    @Override
    public void onFail(Context context, RequestFailureReason reason) {
        activity.loadingMore = false;
        PromotionalActivity.pageIndex--;
        activity.loadingFooter.setVisibility(View.GONE);
        PromotionalActivity.pageState = 2;
        activity.updateViewStates();
        ProgressDialogUtils.dismiss();
    }
}
