/*
 * Lists the sort options for one sort type and reports taps on them. loadSortParams fills the list
 * from the vertical options of a SortParamList and records the sort type, which is passed back
 * with each click. setIsFast switches the row indicator drawable and the selected text color
 * between two styles. Each row shows its option's name, and the option's selected flag drives both
 * the indicator state and the text color.
 */
package com.calmebex.market.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.model.SortParamList;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectionAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    /**
     * Stays at Integer.MIN_VALUE until loadSortParams runs. This is the value handed to the
     * listener on each click.
     */
    private int sortType = Integer.MIN_VALUE;

    private ItemClickListener listener;

    /**
     * Starts empty rather than null, so getItemCount returns 0 before any load.
     */
    private List<SortParam> sortParams = new ArrayList<>();

    private boolean isFast = false;

    public SearchSelectionAdapter(LayoutInflater inflater, ItemClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    /**
     * The options come from the vertical map under the key that from(sortType) yields. A null
     * sortParamList or a missing entry keeps the previous options, but sortType is still replaced.
     * No notify call is made here, so a rebind must be requested for new options to appear.
     */
    public void loadSortParams(int sortType, SortParamList sortParamList) {
        this.sortType = sortType;
        if(sortParamList != null) {
            List<SortParam> list = sortParamList.output().vertical.get(sortParamList.from(sortType));
            if(list != null) {
                sortParams.clear();
                sortParams.addAll(list);
            }
        }
    }

    public void setIsFast(boolean isFast) {
        this.isFast = isFast;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        bindSortViewHolder((SortViewHolder) v, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSortViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return sortParams == null ? 0 : sortParams.size();
    }

    public void bindSortViewHolder(SortViewHolder holder, int position) {
        if(sortParams == null || sortParams.isEmpty()) {
            return;
        }
        final SortParam sortParam = sortParams.get(position);
        holder.contentView.setText(sortParam.getSortName());
        // Fast mode only changes which drawable and color are used; the indicator's selected state
        // still comes from the option.
        if(isFast) {
            holder.indicator.setImageResource(R.drawable.rtfn_search_list_sort_fast_indicator);
        } else {
            holder.indicator.setImageResource(R.drawable.rtfn_search_list_category_filter_group_unexpandable_indicator);
        }
        holder.indicator.setSelected(sortParam.isSelected());
        if(sortParam.isSelected()) {
            if(isFast) {
                holder.contentView.setTextColor(holder.contentView.getContext().getResources().getColor(R.color.rtfn_app_color_primary_fast));
            } else {
                holder.contentView.setTextColor(holder.contentView.getContext().getResources().getColor(R.color.rtfn_app_color_primary));
            }
        } else {
            holder.contentView.setTextColor(holder.contentView.getContext().getResources().getColor(R.color.rtfn_color_grey_696969));
        }
        // A new listener is set on every bind and captures this row's option and position, so a
        // click reports the values from the latest bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSortClick(v, sortParam, position, sortType);
                }
            }
        });
    }

    public SortViewHolder createSortViewHolder(ViewGroup parent, int viewType) {
        // With no options loaded, no view is inflated and null is returned. bindSortViewHolder
        // also returns early in that case.
        if(sortParams == null || sortParams.isEmpty()) {
            return null;
        }
        View itemView = inflater.inflate(R.layout.rtfn_search_list_comprehensive_selection_item,
                parent, false);

        // The holder's view fields are looked up here and assigned after construction, not in its
        // constructor.
        SortViewHolder svh = new SortViewHolder(itemView);
        svh.container = itemView.findViewById(R.id.container);
        svh.contentView = (TextView) itemView.findViewById(R.id.content);
        svh.indicator = (ImageView) itemView.findViewById(R.id.indicator);
        return svh;
    }

    public static final class SortViewHolder extends RecyclerView.ViewHolder {

        public SortViewHolder(View itemView) {
            super(itemView);
        }

        public View container;
        private TextView contentView;
        private ImageView indicator;

        public View getContainer() {
            return container;
        }

        public void setContainer(View container) {
            this.container = container;
        }

        public TextView getContentView() {
            return contentView;
        }

        public void setContentView(TextView contentView) {
            this.contentView = contentView;
        }

        public ImageView getIndicator() {
            return indicator;
        }

        public void setIndicator(ImageView indicator) {
            this.indicator = indicator;
        }
    }

    public static interface ItemClickListener {
        void onSortClick(View v, SortParam sortParam, int position, int sortType);
    }
}
