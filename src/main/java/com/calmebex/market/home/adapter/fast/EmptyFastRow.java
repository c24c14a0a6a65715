/*
 * Provides the footer row at the end of the fast-delivery home list. Each holder wraps a new
 * HomeFooterView, and binding switches it to its no-more-data display and gives it full-width,
 * wrap-content frame layout params. It reports Type.HOME_FOOTER (8) as its type and reads no block
 * data.
 */
package com.calmebex.market.home.adapter.fast;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.view.HomeFooterView;

public class EmptyFastRow extends BaseHomeFastMatchRow {

    /**
     * 创建空行
     *
     * @param context  context
     * @param block    Block
     * @param listener listener
     * @return EmptyFastRow
     */
    public static EmptyFastRow create(Context context, HomeBlock block, FastMatchListener listener) {
        return new EmptyFastRow(context, block, listener);
    }

    public EmptyFastRow(Context context, HomeBlock block, FastMatchListener listener) {
        super(context, block, listener);
    }

    /**
     * This initializer runs after the super constructor, so mContext is already set.
     * createViewHolder creates a separate view for each holder.
     */
    private HomeFooterView footerView = new HomeFooterView(mContext, 1);

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Each holder gets its own footer view, so one view is never attached in two places.
        return new FooterViewHolder(new HomeFooterView(mContext, 1));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }
        if (!(viewHolder instanceof FooterViewHolder)) {
            return;
        }
        if (!isRenderEnabled) {
            return;
        }

        // The holder's itemView is the footer view passed in by createViewHolder, so the cast
        // holds for holders that pass the check above.
        HomeFooterView view = (HomeFooterView) viewHolder.itemView;
        view.showNoMoreData(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
    }

    @Override
    public int getType() {
        return Type.HOME_FOOTER.getValue();
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
