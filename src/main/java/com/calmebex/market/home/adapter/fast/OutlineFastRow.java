/*
 * Supplies a divider row for the fast-match home list. The view is built once from
 * createDivider(2) and wrapped in a holder that binds nothing. getType reports HOME_SPLIT_LINE,
 * which tells this row apart from the blank row built from createDivider(1).
 */
package com.calmebex.market.home.adapter.fast;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBlock;

/**
 * "快配"板块,分割线
 */
public class OutlineFastRow extends BaseHomeFastMatchRow {

    public static OutlineFastRow create(Context context, HomeBlock hb, FastMatchListener lt) {
        return new OutlineFastRow(context, hb, lt);
    }

    private OutlineFastRow(Context context, HomeBlock hb, FastMatchListener lt) {
        super(context, hb, lt);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        setContentView(createDivider(2));

        return new SplitLineViewHolder(contentView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The guard returns for a null or foreign holder or when rendering is off; past it there
        // is nothing to fill in.
        if (holder == null || !(holder instanceof SplitLineViewHolder) || !this.isRenderEnabled) {
            return;
        }

        // 占位格
    }

    @Override
    public int getType() {
        return Type.HOME_SPLIT_LINE.getValue();
    }

    private static class SplitLineViewHolder extends RecyclerView.ViewHolder {
        public SplitLineViewHolder(View itemView) {
            super(itemView);
        }
    }

}
