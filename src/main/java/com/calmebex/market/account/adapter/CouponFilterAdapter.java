/*
 * Shows a single-choice list of coupon filters as check boxes in a RecyclerView. setFilters checks
 * the filter whose id matches the given one, falling back to the All coupon type, and records it
 * in selectedIndex. A click unchecks the row at selectedIndex, checks the clicked row, refreshes
 * both rows and reports the filter to OnFilterSelectedListener.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.CouponFilterBean;
import com.calmebex.market.application.FNConstants;

import java.util.ArrayList;

public class CouponFilterAdapter extends RecyclerView.Adapter<CouponFilterAdapter.CouponViewHolder> {


    private Context mContext;
    ArrayList<CouponFilterBean> filters;
    public int selectedIndex ;
    private OnFilterSelectedListener listener;
    public CouponFilterAdapter(Context context) {
        this.mContext = context;
    }
    public void setFilters(ArrayList<CouponFilterBean> filters, String filterId) {
        this.filters = filters;
        // An empty id stands for the All type, compared as its decimal string.
        if (StringUtils2.getInstance().isEmpty(filterId)){
            filterId = FNConstants.APP.CouponType.All.value+"";
        }
        // Every filter with a matching id is checked, and selectedIndex ends on the last match. If
        // none matches, selectedIndex keeps its earlier value (0 at first) and no flag is set.
        // Flags that were already true are not cleared.
        for (int i = 0; i < filters.size(); i++) {
            if (filterId.equals(filters.get(i).getFilterId())){
                selectedIndex = i;
                filters.get(i).isChecked = true;
            }
        }
        notifyDataSetChanged();
    }

    public boolean hasFilters(){
        return filters != null && filters.size() !=0;
    }
    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_coupon_filter_item,
                viewGroup, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, final int position) {
        // The position is read when the row is bound, and the click handler below uses that value
        // rather than the position at click time.
        int adapterPosition = holder.getAdapterPosition();
        final CouponFilterBean filter = filters.get(position);
        holder.checkBox.setText(filter.getFilterName());
        holder.checkBox.setChecked(filter.isChecked);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous row is unchecked before the new one is checked, so one flag stays
                // true among the rows this handler changes.
                filters.get(selectedIndex).isChecked = false;
                notifyItemChanged(selectedIndex);
                selectedIndex = adapterPosition;
                filters.get(adapterPosition).isChecked = true;
                notifyItemChanged(adapterPosition);
                if (listener != null) {
                    listener.onFilterSelected(filter);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setFilters is called, counts as empty.
        return filters== null ? 0 : filters.size();
    }


    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(CouponFilterBean filter);
    }


    public class CouponViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public CouponViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_filter);
        }
    }

}
