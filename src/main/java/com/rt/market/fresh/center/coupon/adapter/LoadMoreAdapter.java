/*
 * Shows a load-more footer whose visibility follows the StatusChecker passed at construction. A
 * ready checker shows the loading view and hides the no-more-data view, while a not-ready or null
 * checker hides the whole item. The check runs only on bind, so the footer changes only when it is
 * rebound.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.market.fresh.center.listener.StatusChecker;

import lib.base.R;

/**
 * 加载更多
 */

public class LoadMoreAdapter extends CouponAdapterBase {

    private StatusChecker pageState;

    public LoadMoreAdapter(Context context, int state, StatusChecker checker) {
        super(context, state);
        this.pageState = checker;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_item_load_more, parent, false);
        return new LoadMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
        // A null checker is treated the same as a not-ready one.
        if (pageState != null) {
            if (pageState.isReady()) {
                loadMoreViewHolder.itemView.setVisibility(View.VISIBLE);
                loadMoreViewHolder.loadingMoreView.setVisibility(View.VISIBLE);
                loadMoreViewHolder.noMoreDataView.setVisibility(View.GONE);
            } else {
                // Only the item view is hidden here; child visibilities set by an earlier ready
                // bind stay as they were.
                loadMoreViewHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            loadMoreViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType() {
        // View type 5 marks footer rows.
        return 5;
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private View noMoreDataView;
        private View loadingMoreView;

        public LoadMoreViewHolder(View view) {
            super(view);
            // This adapter only ever hides noMoreDataView; it never shows it.
            noMoreDataView = view.findViewById(R.id.layout_no_more_data);
            loadingMoreView = view.findViewById(R.id.layout_loading_more);

        }
    }

}
