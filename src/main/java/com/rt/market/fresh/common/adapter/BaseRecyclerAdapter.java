/*
 * Flattens three separately sized parts into one RecyclerView list. getItemViewType and
 * onBindViewHolder find the part by comparing the position with the header and content counts,
 * then hand the subclass a position counted within that part. View types travel through
 * RecyclerView with a per-part offset, which onCreateViewHolder strips off again. The three counts
 * are read on every call, so a subclass must change its data and notify the adapter together, or
 * positions shift between parts.
 */
package com.rt.market.fresh.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list in three parts: headers, the content and footers, each with its own view types and
 * holders. Positions handed to the parts count from the start of that part.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The part of a view type: the part's own type plus one of these offsets. */
    private static final int HEADER_TYPES = 100000;
    private static final int CONTENT_TYPES = 300000;
    private static final int FOOTER_TYPES = 500000;
    /**
     * A part's own view types must lie strictly between -100000 and 100000; e.g. content type 7
     * becomes 300007, which is 200007 from HEADER_TYPES but only 7 from CONTENT_TYPES, so it is
     * routed back to content as 7.
     */
    private static final int PART_RANGE = 100000;

    protected abstract int getHeaderCount();

    protected abstract int getContentCount();

    protected abstract int getFooterCount();

    protected abstract int getHeaderViewType(int position);

    protected abstract int getContentViewType(int position);

    protected abstract int getFooterViewType(int position);

    protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return getHeaderCount() + getContentCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        // Parts are tested in list order; e.g. with 2 headers and 5 contents, position 6 is
        // content 4 and position 7 is footer 0.
        if (position < headers) {
            return HEADER_TYPES + getHeaderViewType(position);
        }
        int contents = getContentCount();
        if (position < headers + contents) {
            return CONTENT_TYPES + getContentViewType(position - headers);
        }
        return FOOTER_TYPES + getFooterViewType(position - headers - contents);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (Math.abs(viewType - HEADER_TYPES) < PART_RANGE) {
            return onCreateHeaderViewHolder(parent, viewType - HEADER_TYPES);
        } else if (Math.abs(viewType - CONTENT_TYPES) < PART_RANGE) {
            return onCreateContentViewHolder(parent, viewType - CONTENT_TYPES);
        }
        // Anything not within range of the header or content offsets is taken as a footer type,
        // with no range check of its own.
        return onCreateFooterViewHolder(parent, viewType - FOOTER_TYPES);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeaderCount();
        int contents = getContentCount();
        if (position < headers) {
            onBindHeaderViewHolder(holder, position);
        } else if (position < headers + contents) {
            onBindContentViewHolder(holder, position - headers);
        } else {
            onBindFooterViewHolder(holder, position - headers - contents);
        }
    }

    /** The header at this position (counted among the headers) is gone. */
    public void notifyHeaderRemoved(int position) {
        // Headers start at adapter position 0, so a header's own index is also its adapter
        // position and is passed on unchanged; getHeaderCount must already return the lowered
        // count.
        notifyItemRemoved(position);
    }
}
