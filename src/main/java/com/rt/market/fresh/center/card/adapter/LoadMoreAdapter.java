/*
 * Footer row of the card list that shows a loading indicator while the StatusChecker reports ready
 * and otherwise collapses itself. It reports TYPE_LOAD_MORE so the list keeps it apart from card
 * and separator rows.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.market.fresh.center.listener.StatusChecker;

import lib.res.R;

public class LoadMoreAdapter extends ItemAdapterBase {

    private StatusChecker loadState;

    public LoadMoreAdapter(Context context, StatusChecker loadState) {
        super(context);
        this.loadState = loadState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent without attaching applies the root layout params from the
        // XML, and the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_item_load_more, parent, false);
        LoadMoreHolder holder = new LoadMoreHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoadMoreHolder loadHolder = (LoadMoreHolder) holder;
        if (null != loadState) {
            // When ready, the loading indicator shows and the "no more data" view is hidden.
            // itemView is set back to VISIBLE here, so a holder hidden once shows again
            // when reused.
            if (loadState.isReady()) {
                loadHolder.itemView.setVisibility(View.VISIBLE);
                loadHolder.loadingMoreView.setVisibility(View.VISIBLE);
                loadHolder.noMoreDataView.setVisibility(View.GONE);
            } else {
                // GONE rather than INVISIBLE, so the footer takes no space when it is not ready.
                loadHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            // Without a checker the footer is always hidden.
            loadHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType() {
        return ItemAdapterBase.TYPE_LOAD_MORE;
    }

    /**
     * Holds the two footer state views, looked up once per inflated view.
     */
    public class LoadMoreHolder extends RecyclerView.ViewHolder {

        private View noMoreDataView;
        private View loadingMoreView;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            noMoreDataView = itemView.findViewById(R.id.layout_no_more_data);
            loadingMoreView = itemView.findViewById(R.id.layout_loading_more);
        }
    }
}
