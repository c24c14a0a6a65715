/*
 * Shows each child of the root filter as one name cell in a grid and hands the bound filter
 * object, not a position, to the click listener. Each holder records the layout's text colour when
 * it is created, and every bind either sets the highlight colour or restores that default.
 * setIsFast does not call notify, so a change reaches the cells only when they are next bound.
 * Call it before setRootFilter so that the rebind triggered there picks up the mode.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.model.BaseFilter;

/**
 * The children of the root filter as grid cells; a selected cell shows in the primary colour (the
 * fast-buy colour in fast mode) and a click reports the cell's filter to the listener.
 */
public class GridFilterAdapter extends RecyclerView.Adapter<GridFilterAdapter.GridFilterHolder> {

    private final Context mContext;
    private BaseFilter rootFilter;
    /**
     * Read only in onBindViewHolder, so cells already on screen keep their old colour until they
     * are bound again.
     */
    private boolean isFast = false;
    private OnItemClickListener itemClickListener;

    public GridFilterAdapter(Context context) {
        mContext = context;
    }

    public void setRootFilter(BaseFilter root) {
        rootFilter = root;
        notifyDataSetChanged();
    }

    public void setIsFast(boolean is) {
        isFast = is;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null root gives an empty grid. Once a root is set, its getChildren() list is indexed
        // directly and is expected to be non-null.
        return rootFilter == null ? 0 : rootFilter.getChildren().size();
    }

    @Override
    public GridFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_view_shortcut_filter_item, parent, false);
        final GridFilterHolder holder = new GridFilterHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.filter is reassigned on every bind, so a click reports whatever filter
                // the recycled cell shows now. A click before the first bind is ignored.
                if (itemClickListener != null && holder.filter != null) {
                    itemClickListener.onItemClick(holder.filter);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GridFilterHolder holder, int position) {
        // rootFilter is non-null here, because getItemCount returns 0 without it and no cell gets
        // bound.
        BaseFilter filter = rootFilter.getChildren().get(position);
        holder.filter = filter;
        holder.nameView.setText(filter.getName());
        if (filter.isSelectedOP()) {
            holder.nameView.setTextColor(mContext.getResources().getColor(
                    isFast ? R.color.rtfn_app_color_primary_fast : R.color.rtfn_app_color_primary));
        } else {
            // Needed because holders are recycled: a cell that last showed a selected filter would
            // otherwise keep the highlight colour.
            holder.nameView.setTextColor(holder.defaultTextColor);
        }
    }

    static class GridFilterHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final int defaultTextColor;
        BaseFilter filter;

        GridFilterHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // Captured before any bind changes the colour, so it is the colour the item layout
            // defines.
            defaultTextColor = nameView.getCurrentTextColor();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseFilter filter);
    }
}
