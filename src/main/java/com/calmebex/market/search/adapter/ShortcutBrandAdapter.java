/*
 * Shows BrandItem names in the same cell layout as the grid filter, but a click reports the
 * adapter position rather than the item. The caller resolves the brand through getData. setData
 * stores the given list reference, and getData returns that same list. Selection changes the
 * caller makes on those items therefore show after the next notify. Text colour and the item
 * view's selected state both follow BrandItem.isSelected on every bind.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.bean.BrandItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The brands of the shortcut brand filter, one name a cell; a selected brand shows in the app's
 * colour.
 */
public class ShortcutBrandAdapter extends RecyclerView.Adapter<ShortcutBrandAdapter.BrandHolder> {

    private final Context mContext;
    /**
     * Starts as an empty list, so getItemCount works before setData is first called.
     */
    private List<BrandItem> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ShortcutBrandAdapter(Context context) {
        mContext = context;
    }

    public List<BrandItem> getData() {
        return data;
    }

    public void setData(List<BrandItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_view_shortcut_filter_item, parent, false);
        final BrandHolder holder = new BrandHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is NO_POSITION while the holder is not bound to a current
                // position, for example just after the data changed. Such clicks are dropped
                // instead of reporting a stale index.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BrandHolder holder, int position) {
        BrandItem brand = data.get(position);
        holder.nameView.setText(brand.av_name);
        // Setting the item view's selected state lets any selector in the cell layout follow the
        // choice; the text colour is set separately below.
        holder.itemView.setSelected(brand.isSelected());
        // The default colour is restored for unselected brands because a recycled holder may still
        // carry the highlight from an earlier brand.
        holder.nameView.setTextColor(brand.isSelected()
                ? mContext.getResources().getColor(R.color.rtfn_app_color_primary) : holder.defaultTextColor);
    }

    static class BrandHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final int defaultTextColor;

        BrandHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // Read once at creation, before any bind has changed the colour.
            defaultTextColor = nameView.getCurrentTextColor();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
