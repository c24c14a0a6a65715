/*
 * Lists first-level categories as checkable rows built from one layout, with each row's name and
 * checked state taken from its NewFirstCategory. The adapter never changes selection itself: a row
 * looks checked, with its check icon visible, only when the bean's isSelected is true. A tap is
 * passed to the FirstCategoryClickListener with the row view and its category, so for the checked
 * look to move, the beans' isSelected must be updated and the adapter refreshed from outside.
 */
package com.rt.market.fresh.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rt.market.fresh.category.bean.NewFirstCategory;
import lib.res.R;

import java.util.ArrayList;
import java.util.List;

public class FirstCategoryTitleAdapter extends RecyclerView.Adapter {

    public List<NewFirstCategory> list = new ArrayList<>();
    private Context context;
    private FirstCategoryClickListener clickListener;

    public FirstCategoryTitleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference and does not notify; a null list gives an item count of zero.
     */
    public void setData(List<NewFirstCategory> list){
        this.list = list;
    }

    public void setOnItemClickListener(FirstCategoryClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_first_category_title,parent,false);
        return new FirstCategoryTitleHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FirstCategoryTitleHolder){
            final FirstCategoryTitleHolder titleHolder = (FirstCategoryTitleHolder) holder;
            // The click handler below captures this bind's category, so a tap reports the bean the
            // row showed when it was last bound.
            final NewFirstCategory category = list.get(position);
            titleHolder.categoryText.setText(category.categoryName);
            titleHolder.categoryText.setChecked(category.isSelected);
            titleHolder.checkIcon.setVisibility(category.isSelected ? View.VISIBLE : View.GONE);
            titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on a row do nothing.
                    if(clickListener != null){
                        clickListener.onItemClick(titleHolder.itemView,category);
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
        return list == null ? 0 :list.size();
    }

    private class FirstCategoryTitleHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rootLayout;
        public CheckedTextView categoryText;
        public ImageView checkIcon;

        public FirstCategoryTitleHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            categoryText = (CheckedTextView) itemView.findViewById(R.id.ctextView_text);
            checkIcon = (ImageView) itemView.findViewById(R.id.view_check);
        }
    }

    /**
     * Callback for row taps, receiving the tapped row's view and the category bound to it.
     */
    public interface FirstCategoryClickListener{
        void onItemClick(View view,NewFirstCategory category);
    }
}
