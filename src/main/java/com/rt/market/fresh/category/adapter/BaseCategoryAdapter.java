/*
 * Splits a RecyclerView adapter into five row kinds (banner, second-level header, third-level row,
 * line and split) and routes creating and binding each row to an abstract per-kind method.
 * Subclasses supply a per-position type list through getItemTypes and five counts whose sum is the
 * item count. getItemViewType reads that list by position, so it must hold exactly that many
 * entries, in display order.
 */
package com.rt.market.fresh.category.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseCategoryAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    /**
     * View-type codes. Every getItemTypes entry must be one of these values, or onCreateViewHolder
     * throws.
     */
    protected static final int TYPE_BANNER = 1;
    protected static final int TYPE_SECOND = 2;
    protected static final int TYPE_THIRD = 3;
    protected static final int TYPE_LINE = 4;
    protected static final int TYPE_SPLIT = 5;

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH v = null;
        if (viewType == TYPE_BANNER) {
            v = createBannerViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECOND) {
            v = createSecondViewHolder(parent, viewType);
        } else if (viewType == TYPE_THIRD) {
            v = createThirdViewHolder(parent, viewType);
        } else if (viewType == TYPE_LINE) {
            v = createLineViewHolder(parent, viewType);
        } else if (viewType == TYPE_SPLIT) {
            v = createSplitViewHolder(parent, viewType);
        } else {
            throw new IllegalStateException();
        }
        return v;
    }

    protected abstract VH createSplitViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createBannerViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createSecondViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createThirdViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createLineViewHolder(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type comes from the position through getItemTypes, so each bind method receives a
        // holder that onCreateViewHolder made for the same type code.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_BANNER) {
            bindBanner(holder, position);
        } else if (viewType == TYPE_SECOND) {
            bindSecond(holder, position);
        } else if (viewType == TYPE_THIRD) {
            bindThird(holder, position);
        } else if (viewType == TYPE_LINE) {
            bindLine(holder, position);
        } else if (viewType == TYPE_SPLIT) {
            bindSplit(holder, position);
        }
    }

    protected abstract void bindSplit(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindBanner(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindSecond(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindThird(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindLine(RecyclerView.ViewHolder holder, int position);

    /**
     * These are rewritten on each getItemCount call with the subclass's latest counts.
     */
    private int bannerCount;
    private int secondCount;
    private int thirdRowCount;
    private int lineCount;
    private int splitCount;

    @Override
    public final int getItemCount() {
        bannerCount = getBannerCount();
        secondCount = getSecondCount();
        thirdRowCount = getThirdRowCount();
        lineCount = getLineCount();
        splitCount = getSplitCount();

        return bannerCount + secondCount + thirdRowCount + lineCount + splitCount;
    }

    protected abstract int getBannerCount();

    protected abstract int getSecondCount();

    protected abstract int getThirdRowCount();

    protected abstract int getLineCount();

    protected abstract int getSplitCount();

    @Override
    public final int getItemViewType(int position) {
        // A position beyond the size of the subclass list throws IndexOutOfBoundsException.
        return getItemTypes().get(position);
    }

    protected abstract ArrayList<Integer> getItemTypes();
}
