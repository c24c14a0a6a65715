/*
 * Shows filter categories as a row of check boxes whose checked state mirrors each BaseFilter's
 * selected flag. The caller's CompoundButton listener is attached to every box. Each box carries
 * its BaseFilter as a tag, so that listener can tell which filter changed.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calmebex.market.R;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class FreshCategoryAdapter extends RecyclerView.Adapter {

    private ArrayList<BaseFilter> list = null;

    private Context mContext = null;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFreshCategoryViewHolder((FreshCategoryViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFreshCategoryViewHolder(viewGroup, i);
    }

    public FreshCategoryAdapter(Context mContext, ArrayList<BaseFilter> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setData(ArrayList<BaseFilter> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Requests a full rebind, then returns the index of the first filter whose selected flag is
     * set. It returns -1 when the list is null, empty or has no selected entry.
     */
    public int findSelectedIndex(BaseFilter filter) {
        if (!Utils.isEmpty(list)) {
            notifyDataSetChanged();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelectedOP()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public FreshCategoryViewHolder createFreshCategoryViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_search_list_fresh_category_list, viewGroup, false);
        FreshCategoryViewHolder holder = new FreshCategoryViewHolder(view);
        return holder;
    }

    public void bindFreshCategoryViewHolder(FreshCategoryViewHolder viewHolder, int i) {
        BaseFilter filter = list.get(i);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.checkBox.getLayoutParams();
        // Only the first box gets a 10dp left margin. Every other box has its margin reset to 0,
        // because a reused holder may still carry the first row's margin.
        if (i == 0) {
            layoutParams.leftMargin = Utils.dip2px(mContext, 10.0F);
        } else {
            layoutParams.leftMargin = 0;
        }
        String name = filter.getName();
        // Names longer than four characters size to their text. Shorter or null names get a fixed
        // 80dp width, unless the box already measures exactly that. So a five-letter name wraps,
        // while a four-letter name takes 80dp.
        if (null != name && name.length() > 4) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int width = viewHolder.checkBox.getWidth();
            int tempW = Utils.dip2px(mContext, 80.0F);
            if (width != tempW) {
                layoutParams.width = tempW;
            }
        }
        // The listener is removed before setChecked, so restoring the bound state does not fire it
        // as if the user had tapped. It is attached again once the box is set up.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(filter.isSelectedOP());
        viewHolder.checkBox.setText(name);
        viewHolder.checkBox.setTag(filter);
        viewHolder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    public static class FreshCategoryViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public FreshCategoryViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_fresh_category_btn);
        }
    }
}
