/*
 * Shows the no-network layout, whose refresh text checks connectivity on each tap. With no network
 * it only shows the error toast; otherwise it calls refreshListener.refresh().
 */
package com.rt.market.fresh.common.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * The listener comes only through the one-argument constructor, which is why the ValidFragment lint check is
 * suppressed.
 */
@SuppressLint("ValidFragment")
public class TabFragmentOne extends BaseFragment {
    public TextView refreshText;
    private AbstractRefreshable refreshListener;

    /**
     * No listener is set through this constructor, so a tap with the network available does
     * nothing.
     */
    public TabFragmentOne() {
    }

    public TabFragmentOne(AbstractRefreshable refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_no_network;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshText = (TextView) view.findViewById(R.id.tv_net_error_refresh);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceInfo.isNetworkAvailable()) {
                    ToastUtil.showShortToast(R.string.net_error_tip);
                    return;
                }
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        });
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }
}
