/*
 * Spacer row built from buildBlankView(1), with an empty holder and no bound data. It differs from
 * SplitLineRow only in the argument passed to buildBlankView and in its view type, HOME_SPLIT.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

public class SplitRow extends BaseHomeRow {
    public static SplitRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new SplitRow(context, block, listener);
    }

    private SplitRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        setContentView(buildBlankView(1));

        // The holder only wraps rootView, since the blank view has no children to look up.
        SplitViewHolder viewHolder = new SplitViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding only checks the holder type; there is nothing to fill in.
        if (holder == null || !(holder instanceof SplitViewHolder)) {
            return;
        }

        if (!bindEnabled) {
        }
    }

    private static class SplitViewHolder extends RecyclerView.ViewHolder{

        public SplitViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_SPLIT.getValue();
    }
}
