/*
 * Provides a RecyclerView adapter base that sorts rows into five kinds and leaves the data to
 * subclasses. getItemCount adds the five subclass counts. getItemViewType reads each position's
 * kind from the subclass's type list. Creating and binding a holder both dispatch on that kind to
 * one abstract method per kind. Subclasses must keep the type list at least as long as the summed
 * counts, in display order.
 */
package com.calmebex.market.common.secKill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class SeckillSectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Kind codes stored in the type list. The dispatch below compares against the same literals 1
     * to 5, so these values cannot change on their own.
     */
    protected static final int TYPE_BANNER = 1;
    protected static final int TYPE_PLACEHOLDER = 2;
    protected static final int TYPE_SECOND = 3;
    protected static final int TYPE_THIRD = 4;
    protected static final int TYPE_FOOTER = 5;
    private int bannerCount;
    private int placeholderCount;
    private int secondCount;
    private int rowCount;
    private int footerCount;

    /**
     * A view type outside 1 to 5 throws IllegalStateException, so every code in the type list must
     * be one of the five.
     */
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder;
        if (viewType == 1) {
            holder = createBannerHolder(parent, viewType);
        } else if (viewType == 2) {
            holder = createPlaceholderHolder(parent, viewType);
        } else if (viewType == 3) {
            holder = createSecondHolder(parent, viewType);
        } else if (viewType == 4) {
            holder = createThirdHolder(parent, viewType);
        } else if (viewType == 5) {
            holder = createFooterHolder(parent, viewType);
        } else {
            throw new IllegalStateException();
        }
        return holder;
    }

    /**
     * Looks the kind up again from the position, not from the holder, so the type list must still
     * match the list used when the holder was created. An unknown kind binds nothing.
     */
    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            bindBanner(holder, position);
        } else if (viewType == 2) {
            bindPlaceholder(holder, position);
        } else if (viewType == 3) {
            bindSecond(holder, position);
        } else if (viewType == 4) {
            bindThird(holder, position);
        } else if (viewType == 5) {
            bindFooter(holder, viewType);
        }
    }

    /**
     * Recomputes and caches all five counts on each call, and RecyclerView takes the total as the
     * number of positions. For example, counts 1, 1, 3, 0 and 1 give 6.
     */
    @Override
    public final int getItemCount() {
        bannerCount = getBannerCount();
        secondCount = getSecondCount();
        rowCount = getRowCount();
        placeholderCount = getPlaceholderCount();
        footerCount = getFooterCount();
        return bannerCount + secondCount + rowCount + placeholderCount + footerCount;
    }

    /**
     * The position indexes straight into the type list, so a list shorter than getItemCount throws
     * IndexOutOfBoundsException.
     */
    @Override
    public final int getItemViewType(int position) {
        return getItemTypes().get(position);
    }

    /**
     * Kinds in display order, one entry per position.
     */
    protected abstract ArrayList<Integer> getItemTypes();

    public abstract int getBannerCount();

    public abstract int getSecondCount();

    public abstract int getRowCount();

    public abstract int getPlaceholderCount();

    public abstract int getFooterCount();

    protected abstract VH createBannerHolder(ViewGroup parent, int viewType);

    protected abstract VH createPlaceholderHolder(ViewGroup parent, int viewType);

    protected abstract VH createSecondHolder(ViewGroup parent, int viewType);

    protected abstract VH createThirdHolder(ViewGroup parent, int viewType);

    protected abstract VH createFooterHolder(ViewGroup parent, int viewType);

    protected abstract void bindBanner(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindSecond(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindThird(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindPlaceholder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindFooter(RecyclerView.ViewHolder holder, int position);
}
