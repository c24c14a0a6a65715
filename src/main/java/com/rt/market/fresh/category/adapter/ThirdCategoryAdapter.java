/*
 * Shows third-level categories as checkable text rows built from one layout, with each row's
 * checked state read from ThirdCategory.hasChecked. Taps go to a ThirdCategoryClickListener with
 * the position, the row view and the category. The adapter itself never changes hasChecked, so the
 * checked look only changes after the beans are updated and the rows are bound again.
 */
package com.rt.market.fresh.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.rt.market.fresh.category.bean.ThirdCategory;
import lib.res.R;

import java.util.ArrayList;
import java.util.List;

public class ThirdCategoryAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    public List<ThirdCategory> list = new ArrayList<>();
    private ThirdCategoryClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    public ThirdCategoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list reference without notifying; a null list gives an item count of zero.
     */
    public void setData(List<ThirdCategory> list) {
        this.list = list;
    }

    public void setOnItemClickListener(ThirdCategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ThirdCategoryHolder createHolder(ViewGroup parent, int viewType) {
        return new ThirdCategoryHolder(inflater.inflate(R.layout.item_first_category_right_top, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThirdCategoryHolder) {
            ThirdCategoryHolder thirdHolder = (ThirdCategoryHolder) holder;
            final ThirdCategory category = list.get(position);
            thirdHolder.categoryCheckedText.setText(category.categoryName);
            thirdHolder.categoryCheckedText.setChecked(category.hasChecked);
            // position and category are captured at bind time, so a tap reports that index even if
            // rows shift before the next rebind.
            thirdHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on a row do nothing.
                    if (clickListener != null) {
                        clickListener.onItemClick(position, holder.itemView, category);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class ThirdCategoryHolder extends RecyclerView.ViewHolder {

        public CheckedTextView categoryCheckedText;

        public ThirdCategoryHolder(View itemView) {
            super(itemView);
            categoryCheckedText = (CheckedTextView) itemView.findViewById(R.id.ctextView_text);
        }
    }

    /**
     * Row tap callback receiving the bind-time position, the row view and the category shown in
     * it.
     */
    public interface ThirdCategoryClickListener {
        void onItemClick(int position, View view, ThirdCategory category);
    }
}
