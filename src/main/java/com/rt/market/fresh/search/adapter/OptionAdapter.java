/*
 * Lists the filter options currently chosen, each with a delete button. Range groups (type 1) show
 * their range text and the rest show their name. Removing one entry or clearing all first resets
 * the selection state on the FilterGroup objects themselves, then drops them from the list. The
 * delete button carries its FilterGroup in its tag for a shared click listener.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.search.query.FilterGroup;

import java.util.List;

import lib.resource.R;

/**
 * 分类过滤选项编辑
 */
public class OptionAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<FilterGroup> list;
    private View.OnClickListener optionClickListener;

    public OptionAdapter(Context mContext, List<FilterGroup> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Keeps the given list by reference; later removeItem and clearAll calls change that same
     * list.
     */
    public void setData(List<FilterGroup> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the number of entries left. For example, removing one of three gives 2, and a result
     * of 0 means nothing remains. The list must be mutable and non-null; an unmodifiable list
     * throws on remove.
     */
    public int removeItem(FilterGroup group) {
        this.resetItemSelection(group);
        this.list.remove(group);
        notifyDataSetChanged();

        return this.list.size();
    }

    /**
     * Every group is reset before the list is emptied, so no removed group keeps a selected flag
     * or a range.
     */
    public void clearAll() {
        for(FilterGroup group : this.list) {
            this.resetItemSelection(group);
        }
        this.list.clear();
        notifyDataSetChanged();
    }

    private void resetItemSelection(FilterGroup group) {
        // Type 0 clears both the temporary and the committed selection flag. Type 1 clears its
        // ranges. Any other type is left unchanged.
        switch(group.getType()) {
            case 0:
                group.setSelectedTmp(false);
                group.setSelected(false);
                break;
            case 1:
                group.clearRanges();
        }
    }

    public void setOptionClickListener(View.OnClickListener listener) {
        this.optionClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return (this.list != null ? this.list.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOptionItem((OptionViewHolder) holder, position);
    }

    public OptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_option_item, parent, false);
        return new OptionViewHolder(view);
    }

    public void bindOptionItem(OptionViewHolder holder, int position) {
        FilterGroup item = this.list.get(position);
        if(item.getType() == 1) {
            holder.optionText.setText(item.getRangeText());
        } else {
            holder.optionText.setText(item.getName());
        }
        // With a listener, the row's group goes into the button tag so the shared listener can
        // tell which entry to delete. Without one, both tag and listener are cleared so a recycled
        // row cannot act on a stale group.
        if(optionClickListener != null) {
            holder.deleteButton.setTag(item);
            holder.deleteButton.setOnClickListener(optionClickListener);
        } else {
            holder.deleteButton.setTag(null);
            holder.deleteButton.setOnClickListener(null);
        }
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        private TextView optionText;
        private View deleteButton;

        OptionViewHolder(View itemView) {
            super(itemView);
            this.optionText = (TextView) itemView.findViewById(R.id.tv_option);
            this.deleteButton = itemView.findViewById(R.id.img_btn_delete);
        }
    }
}
