/*
 * The final row of the store list. While more pages remain it shows a spinning indicator and, each
 * time it is bound, asks the listener for the next page. Once noMore is set it shows only the
 * end-of-list view.
 */
package com.rt.market.fresh.center.store.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.rt.market.fresh.center.store.StoreListAdapter.OnLoadMoreListener;

import lib.res.R;

public class LoadingItem extends BaseStoreItem {

    private boolean noMore;
    private OnLoadMoreListener loadListener;

    public LoadingItem(Context context, boolean noMore, OnLoadMoreListener listener) {
        super(context);
        this.noMore = noMore;
        loadListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_store_loading, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(root);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ViewHolder vhc = (ViewHolder) vh;
        // Exactly one of the two containers is visible, chosen by noMore.
        vhc.llHasMore.setVisibility(noMore ? View.GONE : View.VISIBLE);
        vhc.llNoMore.setVisibility(noMore ? View.VISIBLE : View.GONE);
        if (!noMore) {
            // A turn from 0 to 359 degrees about the view's centre, taking 1500 ms at constant
            // speed and repeating without end.
            RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            vhc.ivLoading.setAnimation(animation);
            // The request fires on every bind, that is whenever this row is shown or rebound. The
            // listener therefore must be non-null while more pages remain, and it may be called
            // more than once before the next page arrives.
            loadListener.onLoadMore();
        }
    }

    @Override
    public int getViewType() {
        return TYPE_LOADING;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View llHasMore;
        View ivLoading;
        View llNoMore;

        public ViewHolder(View itemView) {
            super(itemView);
            llHasMore = itemView.findViewById(R.id.ll_sl_has_more);
            ivLoading = itemView.findViewById(R.id.iv_sl_loading);
            llNoMore = itemView.findViewById(R.id.ll_sl_no_more);
        }
    }
}
