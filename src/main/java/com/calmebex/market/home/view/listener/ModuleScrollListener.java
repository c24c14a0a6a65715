package com.calmebex.market.home.view.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a home module follow the recycler view that shows it: attach, detach, visibility and
 * scrolling.
 */
public interface ModuleScrollListener {

    void onAttachedToRecycler(RecyclerView recyclerView);

    void onDetachedFromRecycler(RecyclerView recyclerView);

    void onVisibilityChanged(boolean visibility);

    boolean onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy);
}
