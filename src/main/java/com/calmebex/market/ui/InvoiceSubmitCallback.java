package com.calmebex.market.ui;

import android.content.Context;

import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.view.LoadingDialog;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * Result of InvoiceAddressActivity's invoice submit: the loading dialog shows while it runs; an
 * accepted invoice closes the screen telling the caller to refresh, a refusal shows its message.
 */
class InvoiceSubmitCallback extends DataCallback2 {

    private final InvoiceAddressActivity activity;

    InvoiceSubmitCallback(InvoiceAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBegin() {
        dismissLoading();
        activity.loadingDialog = new LoadingDialog(activity);
        activity.loadingDialog.show();
    }

    @Override
    public void onSuccess(ResponseData response, boolean fromCache) {
        dismissLoading();
        activity.finishWithRefresh();
    }

    @Override
    public void onFail(Context context, RequestFailureReason reason) {
        dismissLoading();
        super.onFail(context, reason);
    }

    private void dismissLoading() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
