/*
 * Drives a pull-to-refresh header: it inflates a loading layout into the frame the refresh library
 * supplies and shows or hides that layout as the library reports prepare, reset and complete. It
 * calls OnRefreshListener once per pull, when the drag passes the header's height. The ready and
 * refreshing flags gate that call. onCreateHeader must run before the show and hide callbacks,
 * because they use freshLayout.
 */
package com.rt.market.fresh.category.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.component.ptr.header.RefreshHeader;
import lib.res.R;

public class PullRefreshHeader implements RefreshHeader {
    private FrameLayout container;
    private boolean ready               = false;
    private boolean refreshing          = false;

    // ======================View========================
    private LinearLayout freshLayout;
    private TextView label;
    private ProgressBar progressBar;

    // ====================Interface====================
    private OnRefreshListener listener;

    //设置头布局
    @Override
    public void onCreateHeader(FrameLayout frame) {
        if (frame != null) {
            container = frame;
            LayoutInflater.from(frame.getContext())
                    .inflate(R.layout.layout_first_category_header_loading, frame);
            label=frame.findViewById(R.id.label);
            progressBar=frame.findViewById(R.id.progress);
            freshLayout=frame.findViewById(R.id.layout_fresh);
        }
    }

    //下拉时的距离
    @Override
    public void onPositionChange(int offset) {
        // Fires only after onPrepare or onRelease has set ready, and only while no refresh is
        // running, once |offset| exceeds the header height. For example, a 150px header fires at
        // offset 151.
        if (container != null &&
                Math.abs(offset) > container.getHeight() &&
                listener != null && ready && !refreshing) {
            // Setting refreshing and clearing ready stops later offsets in the same drag from
            // firing again; setRefreshing(false) re-arms the header.
            refreshing = true;
            ready = false;
            listener.onRefresh();
        }
    }

    @Override
    public void onReset() {
        freshLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onPrepare() {
        ready = true;
        freshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRelease() {
        ready = true;
    }

    @Override
    public void onComplete() {
        freshLayout.setVisibility(View.INVISIBLE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        synchronized (this) {
            this.refreshing = refreshing;
        }
    }
}
