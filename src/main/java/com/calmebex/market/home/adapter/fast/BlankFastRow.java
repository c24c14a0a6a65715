/*
 * Supplies a blank placeholder row for the fast-match home list. The view is built once from
 * createDivider(1) and wrapped in a holder that has nothing to bind. getType reports HOME_SPLIT so
 * the list can tell this row apart from the others.
 */
package com.calmebex.market.home.adapter.fast;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBlock;

/**
 * 快配板块,空白部分
 */
public class BlankFastRow extends BaseHomeFastMatchRow {

    public static BlankFastRow create(Context context, HomeBlock hb, FastMatchListener lt) {
        return new BlankFastRow(context, hb, lt);
    }

    private BlankFastRow(Context context, HomeBlock hb, FastMatchListener lt) {
        super(context, hb, lt);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        setContentView(createDivider(1));

        return new SplitViewHolder(contentView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early for a null or foreign holder or when rendering is off; even when the check
        // passes, there is nothing to fill in.
        if (holder == null || !(holder instanceof SplitViewHolder) || !this.isRenderEnabled) {
            return;
        }

        // 占位格
        
    }

    @Override
    public int getType() {
        return Type.HOME_SPLIT.getValue();
    }

    private static class SplitViewHolder extends RecyclerView.ViewHolder {

        public SplitViewHolder(View itemView) {
            super(itemView);
        }
    }

}
