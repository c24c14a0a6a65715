/*
 * Makes the content part of a header/footer adapter the swipeable list. It does this by sending
 * the content hooks to the list methods that subclasses implement. itemManager is built around
 * this adapter and holds which rows are open, and the open, close and query methods pass straight
 * through to it.
 */
package com.calmebex.market.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import java.util.List;

/**
 * A header/content/footer adapter whose content rows ("list" rows) can be swiped open one at a
 * time. Subclasses bind each row's swipe state through itemManager.bindView.
 */
public abstract class SwipeHeaderFooterAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder>
        implements SwipeAdapterInterface {

    /**
     * Created with the adapter itself, and protected so that subclasses can bind rows and read
     * swipe state through it.
     */
    protected SwipeItemRecyclerMangerImpl itemManager = new SwipeItemRecyclerMangerImpl(this);

    /** Redraws every row. */
    public void refreshList() {
        // A full redraw lets every row be bound again, including its swipe state.
        notifyDataSetChanged();
    }

    public List<Integer> getOpenItems() {
        return itemManager.getOpenItems();
    }

    public void closeItem(int position) {
        itemManager.closeItem(position);
    }

    public void closeOpenItems() {
        itemManager.closeAllItems();
    }

    @Override
    protected int getContentViewType(int position) {
        return getListViewType(position);
    }

    @Override
    protected int getContentItemCount() {
        // getDataCount is public, unlike the other hooks, so code outside the adapter can read the
        // list size too.
        return getDataCount();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return onCreateListViewHolder(parent, viewType);
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindListViewHolder(holder, position);
    }

    protected abstract int getListViewType(int position);

    public abstract int getDataCount();

    protected abstract RecyclerView.ViewHolder onCreateListViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindListViewHolder(RecyclerView.ViewHolder holder, int position);
}
