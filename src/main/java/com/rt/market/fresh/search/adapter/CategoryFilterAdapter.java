/*
 * Shows a list of FilterGroup entries as checkbox rows in a RecyclerView. Each row is labelled
 * with the group's name, checked from its temporary selection flag, and shows its divider only
 * while checked. One externally supplied OnCheckedChangeListener is shared by every row. Each
 * checkbox carries a FilterTag holding its position and group, so that listener can tell which
 * entry changed.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.rt.market.fresh.search.query.FilterGroup;

import java.util.List;

import lib.core.util.StringUtils2;
import lib.resource.R;

/**
 * 分类过滤
 */
public class CategoryFilterAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<FilterGroup> list;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CategoryFilterAdapter(Context mContext, List<FilterGroup> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setData(List<FilterGroup> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Sets both selection flags only on the first group whose seq is empty, then stops; groups
     * with a seq keep their state. The adapter is not notified, so visible rows show the new state
     * only after they are rebound.
     */
    public void selectAll(boolean select) {
        for (FilterGroup item : this.list) {
            if (StringUtils2.isEmpty(item.getSeq())) {
                item.setSelected(select);
                item.setSelectedTmp(select);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return (this.list != null ? this.list.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterItem((FilterViewHolder) holder, position);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_search_category_filter_item, parent, false);
        return new FilterViewHolder(layout);
    }

    public void bindFilterItem(FilterViewHolder holder, int position) {
        FilterGroup item = this.list.get(position);
        // The shared listener is detached before the checked state is restored; otherwise binding
        // a recycled row would fire it as if the user had toggled the box.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(item.getName());
        holder.checkBox.setChecked(item.isSelectedTmp());
        // Reads the state just applied from isSelectedTmp, so the divider always matches the
        // checkbox.
        holder.divider.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);
        // The tag is replaced on every bind, so a recycled checkbox reports the position and group
        // it currently shows.
        holder.checkBox.setTag(new FilterTag(position, item));
        holder.checkBox.setOnCheckedChangeListener(this.checkedChangeListener);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private View divider;

        FilterViewHolder(FrameLayout layout) {
            super(layout);
            // Depends on the item layout's child order: child 0 must be the CheckBox (else a
            // ClassCastException) and child 1 the divider.
            this.checkBox = (CheckBox) layout.getChildAt(0);
            this.divider = layout.getChildAt(1);
        }
    }

    /**
     * Non-static inner class; position is the adapter position at bind time and is not updated if
     * the list changes without a rebind.
     */
    public class FilterTag {
        public int position;
        public FilterGroup item;

        FilterTag(int position, FilterGroup item) {
            this.position = position;
            this.item = item;
        }
    }
}
