/*
 * Spacer row: its view comes from buildBlankView(2), its holder has no fields, and binding fills
 * in no data. It differs from SplitRow only in the argument passed to buildBlankView and in the
 * view type it reports.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

public class SplitLineRow extends BaseHomeRow {
    public static SplitLineRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new SplitLineRow(context, block, listener);
    }

    private SplitLineRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        setContentView(buildBlankView(2));
        // The holder only wraps rootView, since the blank view has no children to look up.
        SplitLineViewHolder viewHolder = new SplitLineViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding only checks the holder type; there is no data to apply.
        if (holder == null || !(holder instanceof SplitLineViewHolder)) {
            return;
        }

        if (!bindEnabled) {
        }
    }

    private static class SplitLineViewHolder extends RecyclerView.ViewHolder{

        public SplitLineViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getViewType() {
        // HOME_SPLIT_LINE separates this row's view type from SplitRow's HOME_SPLIT.
        return Type.HOME_SPLIT_LINE.getValue();
    }
}
