/*
 * Turns RecyclerView scroll events into four optional callbacks; onScrolled is final, so
 * subclasses override only the callbacks.
 */
package com.rt.market.fresh.shopcart.listener;

import android.support.v7.widget.RecyclerView;

// 顶部/底部优先，其余按纵向滚动方向回调
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A list too short to scroll reports onReachTop on every event, and a dy of 0 mid-list
        // reports nothing.
        if (!recyclerView.canScrollVertically(-1)) {
            onReachTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onReachBottom();
        } else if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
        }
    }

    public void onScrollUp() {
    }

    public void onScrollDown() {
    }

    public void onReachTop() {
    }

    public void onReachBottom() {
    }
}
