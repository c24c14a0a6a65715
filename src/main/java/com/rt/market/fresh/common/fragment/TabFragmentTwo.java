/*
 * Shows the no-data layout, whose refresh text calls refreshListener.refresh() on each tap without
 * any network check.
 */
package com.rt.market.fresh.common.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.AbstractRefreshable;
import lib.res.R;

/**
 * The listener comes only through the one-argument constructor, which is why the ValidFragment lint check is
 * suppressed.
 */
@SuppressLint("ValidFragment")
public class TabFragmentTwo extends BaseFragment {
    public TextView refreshText;
    private AbstractRefreshable refreshListener;


    /**
     * No listener is set through this constructor, so taps on the refresh text do nothing.
     */
    public TabFragmentTwo() {
    }

    public TabFragmentTwo(AbstractRefreshable refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_no_data;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshText = (TextView) view.findViewById(R.id.tv_no_data_refresh);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
