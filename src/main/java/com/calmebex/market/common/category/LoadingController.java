/*
 * Displays a no-network page with a refresh button and passes its events to one Callback. A tap on
 * refresh calls onRetry. show and hide first run the base behaviour and then notify the same
 * callback, so whoever registers through setRetryListener learns of both retries and visibility
 * changes.
 */
package com.calmebex.market.common.category;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment2;
import com.calmebex.market.base.FragmentSwitcher;

public class LoadingController extends BaseFragment2 {

    private Callback retryListener;

    @ViewInject(R.id.tv_not_work_refresh)
    private TextView refreshButton;

    public static LoadingController newInstance() {
        LoadingController fragment = new LoadingController();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_operation_not_network;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // retry only when the network is available again
                if (retryListener != null && StringUtils2.getInstance().isNetworkConnected(mContext)) {
                    retryListener.onRetry();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * Extending FragmentVisibility makes one object receive show and hide as well as retry, so
     * callers need not register twice.
     */
    public interface Callback extends FragmentSwitcher.FragmentVisibility {
        void onRetry();
    }

    public void setRetryListener(Callback retryListener) {
        this.retryListener = retryListener;
    }


    /**
     * With no callback set, show and hide still run the base behaviour and only the notification
     * is skipped.
     */
    @Override
    public void show() {
        super.show();
        if (retryListener != null) {
            retryListener.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (retryListener != null) {
            retryListener.hide();
        }
    }
}
