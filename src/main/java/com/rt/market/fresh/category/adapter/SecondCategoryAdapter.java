/*
 * Lists second-level categories in a single column of rows. A row whose hasChecked is true gets a
 * white background, checked text and a visible check mark, and the other rows are drawn on the
 * background color. setData swaps in the list, and each row tap passes the row view and its
 * SecondCategory to the OnItemClickListener.
 */
package com.rt.market.fresh.category.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.rt.market.fresh.category.bean.SecondCategory;

import java.util.ArrayList;
import java.util.List;

import lib.res.R;

public class SecondCategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater inflater;

    public SecondCategoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * This field is public and replaced wholesale by setData; a null list gives zero items.
     */
    public List<SecondCategory> list = new ArrayList<>();

    /**
     * Keeps the caller's list by reference and does not notify the RecyclerView, so the caller
     * must refresh the view afterwards.
     */
    public void setData(List<SecondCategory> data) {
        this.list = data;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, SecondCategory data);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching, so it keeps its XML layout params
        // inside the RecyclerView.
        return new ItemViewHolder(inflater.inflate(R.layout.item_first_category_left, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // data is captured at bind time, so a tap reports the category this holder was last
            // bound to.
            final SecondCategory data = list.get(position);
            itemHolder.textView.setText(data.categoryName);
            itemHolder.textView.setChecked(data.hasChecked);
            // Background, text check state and check mark are all set on every bind, so a recycled
            // row never keeps the previous item's selection look.
            itemHolder.root.setBackgroundColor(data.hasChecked ? context.getResources().getColor(R.color.color_white) : context.getResources().getColor(R.color.color_background));
            itemHolder.checkMark.setVisibility(data.hasChecked ? View.VISIBLE : View.GONE);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps made before a listener is set are ignored.
                    if (listener != null) {
                        listener.onItemClick(itemHolder.itemView, data);
                    }
                }
            });
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public CheckedTextView textView;
        public View checkMark;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            textView = (CheckedTextView) itemView.findViewById(R.id.ctextView_text);
            checkMark = itemView.findViewById(R.id.view_check);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single ItemViewHolder type.
        return 0;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
