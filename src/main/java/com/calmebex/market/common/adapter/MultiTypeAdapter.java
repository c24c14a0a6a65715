/*
 * Base RecyclerView adapter for lists built from four row kinds: banner, second-level header,
 * third-level row and separator line. Subclasses supply a count for each kind, a type list by
 * position, and a create and bind method for each kind; the final overrides here only route to
 * them by type code. The four counts must add up to the size of the list returned by getItemTypes,
 * because getItemCount sums the counts while getItemViewType indexes that list.
 */
package com.calmebex.market.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class MultiTypeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * These codes serve both as entries in the subclass type list and as RecyclerView view types;
     * each maps to one create and bind pair.
     */
    protected static final int TYPE_BANNER = 1;
    protected static final int TYPE_SECOND = 2;
    protected static final int TYPE_THIRD = 3;
    protected static final int TYPE_LINE = 4;
    private int lineCount;
    private int secondCount;
    private int thirdCount;
    private int bannerCount;

    protected abstract int getBannerCount();

    protected abstract int getThirdRowCount();

    protected abstract int getSecondCount();

    protected abstract int getLineCount();

    protected abstract void bindBanner(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindThird(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindSecond(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindLine(RecyclerView.ViewHolder holder, int position);

    protected abstract VH createBanner(ViewGroup viewGroup, int type);

    protected abstract VH createThird(ViewGroup viewGroup, int type);

    protected abstract VH createSecond(ViewGroup viewGroup, int type);

    protected abstract VH createLine(ViewGroup viewGroup, int type);

    protected abstract ArrayList<Integer> getItemTypes();

    @Override
    public final VH onCreateViewHolder(ViewGroup viewGroup, int type) {

        VH holder = null;

        if (type == TYPE_BANNER) {
            holder = createBanner(viewGroup, type);
        } else if (type == TYPE_SECOND) {
            holder = createSecond(viewGroup, type);
        } else if (type == TYPE_THIRD) {
            holder = createThird(viewGroup, type);
        } else if (type == TYPE_LINE) {
            holder = createLine(viewGroup, type);
        } else {

            // A type code outside the four constants fails here instead of returning a null
            // holder.
            throw new IllegalStateException();
        }
        return holder;
    }


    @Override
    public final void onBindViewHolder(VH vh, int i) {

        // The type is read back from the subclass list; a code outside the four constants is
        // simply not bound here.
        int type = getItemViewType(i);
        if (type == TYPE_BANNER) {
            bindBanner(vh, i);
        } else if (type == TYPE_SECOND) {
            bindSecond(vh, i);
        } else if (type == TYPE_THIRD) {
            bindThird(vh, i);
        } else if (type == TYPE_LINE) {
            bindLine(vh, i);
        }
    }

    @Override
    public final int getItemCount() {
        // Recomputed from the subclass on every call, so the total follows the current data.
        bannerCount = getBannerCount();
        secondCount = getSecondCount();
        thirdCount = getThirdRowCount();
        lineCount = getLineCount();
        return bannerCount + secondCount + thirdCount + lineCount;
    }

    @Override
    public final int getItemViewType(int position) {
        return getItemTypes().get(position);
    }
}
