/*
 * Footer row at the end of the order list. It shows either a spinning loading indicator while
 * asking the listener for the next page, or a no-more message. The noMore flag is fixed at
 * construction and has no setter, so changing state needs a new instance of this row.
 */
package com.rt.market.fresh.order.adapter.list.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.rt.market.fresh.order.adapter.list.item.ListItemAdapter;
import com.rt.market.fresh.order.listener.OrderItemListener;

import lib.res.R;

public class OrderLoadingAdapter extends ListItemAdapter {
    private boolean noMore;
    private OrderItemListener listener;


    public OrderLoadingAdapter(Context context, boolean noMore, OrderItemListener listener) {
        super(context);
        this.noMore = noMore;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View loadingView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_list_loading, viewGroup, false);
        LoadingHolder holder = new LoadingHolder(loadingView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final LoadingHolder holder = (LoadingHolder) vh;
        // The two views are toggled together so exactly one of them shows.
        holder.hasMoreView.setVisibility(noMore ? View.GONE : View.VISIBLE);
        holder.noMoreView.setVisibility(noMore ? View.VISIBLE : View.GONE);

        // Binding is what triggers loading. Each time this row is bound while more data exists,
        // onLoadMore fires, so every rebind of the footer asks again.
        if (!noMore) {
            // The rotation runs from 0 to 359 degrees about the view's centre, at a linear 1500 ms
            // per turn, repeating without end.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            holder.loadingView.setAnimation(rotateAnimation);
            listener.onLoadMore();
        }
    }

    @Override
    public int getViewType() {
        return 4;
    }

    //=============holder==============
    class LoadingHolder extends RecyclerView.ViewHolder {
        View hasMoreView, loadingView, noMoreView;

        public LoadingHolder(View loadingView) {
            super(loadingView);
            hasMoreView = loadingView.findViewById(R.id.ll_oll_has_more);
            this.loadingView = loadingView.findViewById(R.id.iv_oll_loading);
            noMoreView = loadingView.findViewById(R.id.ll_oll_no_more);
        }
    }
}
