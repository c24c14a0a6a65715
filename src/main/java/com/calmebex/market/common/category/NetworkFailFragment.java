/*
 * Displays a request-failed page whose refresh button asks a FailRetryListener to retry, without
 * checking connectivity first. show and hide run the base behaviour and then forward to the same
 * listener when one is set.
 */
package com.calmebex.market.common.category;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment2;
import com.calmebex.market.base.FragmentSwitcher;

public class NetworkFailFragment extends BaseFragment2 {

    @ViewInject(R.id.tv_not_work_refresh)
    private TextView refreshButton;

    public NetworkFailFragment() {
    }

    public static NetworkFailFragment newInstance() {
        NetworkFailFragment networkFailFragment = new NetworkFailFragment();
        networkFailFragment.setArguments(new Bundle());
        return networkFailFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_operation_fail_network;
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
                // Taps are ignored until setRetryListener is called. The field is read at click
                // time, so a listener set after bindViews still takes effect.
                if (retryListener != null) {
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
     * Written only through setRetryListener; a later call replaces the earlier listener.
     */
    private FailRetryListener retryListener;

    public interface FailRetryListener extends FragmentSwitcher.FragmentVisibility {
        void onRetry();
    }

    public void setRetryListener(FailRetryListener retryListener) {
        this.retryListener = retryListener;
    }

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
