package com.calmebex.market.unused;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calmebex.market.R;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.widget.toast.ToastHelper;

/**
 * The message service's watch on the network: when the connection is lost, the user is told.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    private final MessageService service;

    ConnectivityReceiver(MessageService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkAvailable(service)) {
            ToastHelper.showToast(service.getString(R.string.net_error));
        }
    }
}
