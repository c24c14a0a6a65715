/*
 * Keeps a single HomeFooterView for the recommend list's paging footer and lets callers switch it
 * between loading, tap-to-retry, no-more-data and reset states. The view is created in the
 * constructor and wrapped as the holder's item view, so the public state methods act on it whether
 * or not a bind has happened. bindViewHolder installs the retry callback and chooses loading or
 * no-more-data from the listener's isRowVisible.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.view.HomeFooterView;
import com.torsano.lib.core.app.StringUtils2;

public class RecommendFooterRow extends BaseHomeRow {

    private HomeFooterView footerView;

    public static RecommendFooterRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new RecommendFooterRow(context, block, listener);
    }

    public RecommendFooterRow(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);
        // Created here rather than in createViewHolder, so every holder this row returns wraps
        // this same view and the state methods below reach it.
        footerView = new HomeFooterView(mContext, 1);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new FooterHolder(footerView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == holder || !(holder instanceof FooterHolder) || !bindEnabled) {
            return;
        }
        footerView.setOnFooterClickListener(new HomeFooterView.OnFooterClickListener() {
            @Override
            public void onFooterClick(View view, int status) {
                // Only status 2, the tap-to-retry state that showLoadError sets, calls
                // onRowDetached. Taps in any other status do nothing.
                switch (status) {
                    case 2:
                        clickListener.onRowDetached();
                        break;
                }
            }
        });
        // Each bind resets the footer from the listener: loading when isRowVisible is true, and no
        // more data otherwise.
        if (clickListener.isRowVisible()) {
            footerView.showLoading(mContext);
        } else {
            footerView.showNoMoreData(mContext);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
    }

    public void setLoadingVisible(boolean visible) {
        if (footerView != null) {
            footerView.setLoadingVisibile(visible);
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_HOME_RECOMMEND_FOOTER.getValue();
    }

    public void showLoading() {
        if (!StringUtils2.getInstance().isNull(footerView)) {
            footerView.showLoading(mContext);
        }
    }

    public void hideFooter() {
        if (!StringUtils2.getInstance().isNull(footerView)) {
            footerView.reset();
        }
    }

    public int getStatus() {
        // Returns -1 when there is no footer view.
        return footerView != null ? footerView.getStatus() : -1;
    }

    /**
     * The next page failed to load: the footer offers a tap to load it again (status 2).
     */
    public void showLoadError() {
        if (!StringUtils2.getInstance().isNull(footerView)) {
            footerView.showClickLoading(mContext);
        }
    }

    public void showEnd() {
        if (!StringUtils2.getInstance().isNull(footerView)) {
            footerView.showNoMoreData(mContext);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
