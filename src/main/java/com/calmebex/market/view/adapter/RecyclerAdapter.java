/*
 * Lays out a RecyclerView with an optional header at position 0 and rows made and bound by a
 * Callback. offset() is 1 while a header is set, and it is taken off every position before the
 * callback sees it, including click positions. The row count comes from the callback when one is
 * set, otherwise from the data list. Item rows need a callback, because onCreateViewHolder and
 * onBindViewHolder call it without checking. setHeaderEnabled has to come before attach, which
 * reads the flag.
 */
package com.calmebex.market.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list whose rows a {@link Callback} makes and fills, with an
 * optional header view at position 0. The callback sees positions without the header.
 */
public class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header's view type; the callback's own types must avoid this value.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    public interface Callback {
        int getItemCount();

        int getItemViewType(int position);

        RecyclerView.ViewHolder createItem(ViewGroup parent, int type);

        void onItemClick(RecyclerView.ViewHolder holder, int position);

        void bindItem(RecyclerView.ViewHolder holder, int position);
    }

    private List<T> data;
    private Callback callback;
    /**
     * Headers are on by default; turning them off after attach keeps the header already taken.
     */
    private boolean headerEnabled = true;
    private View header;

    public RecyclerAdapter(List<T> data) {
        this.data = data;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    /** Takes header (none when null or when headers are off) and sets itself on recyclerView. */
    public void attach(View header, RecyclerView recyclerView) {
        // Disabled headers make attach drop the given view, so hasHeader stays false.
        this.header = headerEnabled ? header : null;
        if (recyclerView != null) {
            recyclerView.setAdapter(this);
        }
    }

    public boolean hasHeader() {
        return header != null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // Refreshes the list because the count, types and rows all come from the callback.
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void remove(T item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            data.remove(index);
            // The header shifts adapter positions by one: data index 2 is removed from adapter
            // position 3.
            notifyItemRemoved(index + (hasHeader() ? 1 : 0));
        }
    }

    private int offset() {
        return hasHeader() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The callback's count takes precedence over the data list's size.
        int count = callback != null ? callback.getItemCount() : (data == null ? 0 : data.size());
        return count + offset();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        // Without a callback every item row has type 0.
        return callback != null ? callback.getItemViewType(position - offset()) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view is wrapped in an empty subclass, since RecyclerView.ViewHolder is
            // abstract.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return callback.createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (hasHeader() && position == 0) {
            // The header holds a ready view and is never bound.
            return;
        }
        callback.bindItem(holder, position - offset());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so after removals it is the row's present
                // index; clicks on rows that are leaving report NO_POSITION and are ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && callback != null) {
                    callback.onItemClick(holder, adapterPosition - offset());
                }
            }
        });
    }
}
