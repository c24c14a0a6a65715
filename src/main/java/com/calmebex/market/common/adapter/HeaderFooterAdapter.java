/*
 * Lays a RecyclerView out as headers, then content, then footers, and converts each adapter
 * position into a part plus an offset within that part. Subclasses declare their own view types
 * for each part. getItemViewType gives each distinct (part, subclass type) pair one adapter view
 * type, its index in viewTypes. onCreateViewHolder later reads that index back to tell which part
 * and subclass type to create, so the same subclass number can be reused across parts.
 */
package com.calmebex.market.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter of three parts: headers, content items, footers, in that order. Subclasses
 * give each part's count, view types and holders; positions handed to them count from the start
 * of their own part.
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int HEADER = 0;
    private static final int CONTENT = 1;
    private static final int FOOTER = 2;

    /** Part and subclass view type of each adapter view type (the list index). */
    private final List<int[]> viewTypes = new ArrayList<>();

    @Override
    public int getItemCount() {
        // Counts are read fresh on each call, so the subclass's counts must be current before any
        // notify call.
        return getHeaderCount() + getContentItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        int contents = getContentItemCount();
        int[] key;
        // E.g. 1 header and 3 content items: position 2 is content offset 1, and position 4 is
        // footer offset 0.
        if (position < headers) {
            key = new int[]{HEADER, getHeaderViewType(position)};
        } else if (position < headers + contents) {
            key = new int[]{CONTENT, getContentViewType(position - headers)};
        } else {
            key = new int[]{FOOTER, getFooterViewType(position - headers - contents)};
        }
        // Pairs are searched linearly and never removed, so a pair keeps the same index for as
        // long as the adapter lives.
        for (int i = 0; i < viewTypes.size(); i++) {
            if (viewTypes.get(i)[0] == key[0] && viewTypes.get(i)[1] == key[1]) {
                return i;
            }
        }
        viewTypes.add(key);
        return viewTypes.size() - 1;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The index was stored by getItemViewType, which RecyclerView calls before it creates a
        // holder of that type.
        int[] key = viewTypes.get(viewType);
        if (key[0] == HEADER) {
            return onCreateHeaderViewHolder(parent, key[1]);
        } else if (key[0] == CONTENT) {
            return onCreateContentViewHolder(parent, key[1]);
        }
        return onCreateFooterViewHolder(parent, key[1]);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int headers = getHeaderCount();
        int contents = getContentItemCount();
        if (position < headers) {
            onBindHeaderViewHolder(holder, position);
        } else if (position < headers + contents) {
            onBindContentViewHolder(holder, position - headers);
        } else {
            onBindFooterViewHolder(holder, position - headers - contents);
        }
    }

    /** Redraws content item i (counted within the content part). */
    public void notifyContentItemChanged(int i) {
        // Adds the header count to turn a content offset into an adapter position; with 2 headers,
        // item 0 is position 2.
        notifyItemChanged(getHeaderCount() + i);
    }

    protected abstract int getHeaderViewType(int position);

    protected abstract int getFooterViewType(int position);

    protected abstract int getContentViewType(int position);

    protected abstract int getHeaderCount();

    protected abstract int getFooterCount();

    protected abstract int getContentItemCount();

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(VH holder, int position);

    protected abstract void onBindFooterViewHolder(VH holder, int position);

    protected abstract void onBindContentViewHolder(VH holder, int position);
}
