/*
 * Renders a list of sort buttons from SortParam items and keeps their selection state, with an
 * optional filter button (sort_type -1) at the end. Each bound row is tagged with its SortParam. A
 * tap reaches onClick, which first updates that object in place through toggleSort and then passes
 * it to the listener, so the listener sees the new isSelect and currentOrder. Taps never change
 * the filter. Its state is set and read only through setFilterSelected and isFilterSelected, which
 * expect it at the last position.
 */
package com.rt.market.fresh.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.market.fresh.search.bean.SortParam;

import java.util.List;

import lib.base.R;

/**
 * 商品搜索结果排序适配器
 *
 * 该适配器包括排序和过滤按钮
 *
 */

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> implements View.OnClickListener {
    /**
     * Held by reference from setData, not copied; toggleSort and setFilterSelected write straight
     * into its items, so the caller's objects change too.
     */
    private List<SortParam> list;

    /**
     * UI 事件监听器
     */
    private OnSortClickListener listener;

    public void setOnSortClickListener(OnSortClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the SortParam bound to this row in onBindViewHolder, so it is the item the
        // row currently shows.
        SortParam param = (SortParam) v.getTag();
        toggleSort(param);
        if (listener != null)
            listener.onSortClick(param);
    }

    public void setData(List<SortParam> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * 点击处理逻辑
     */
    private void toggleSort(SortParam param) {
        //sort_type 为 -1 表示过滤按钮，3 表示价格排序
        if(param.sort_type != -1) {
            //价格排序存在两种方式
            if(param.sort_type == 3) {
                //已经选中，则对该按钮切换
                if(param.isSelect) {
                    // Flips an already selected price button: an order of 1 becomes 0 and 0
                    // becomes 1.
                    param.currentOrder = 1 - param.currentOrder;
                } else {
                    //否则初始化成默认排序
                    param.currentOrder = param.default_order;
                    param.isSelect = true;
                }
            } else {
                // Non-price buttons keep their default_order on every tap, even when already
                // selected.
                param.isSelect = true;
                param.currentOrder = param.default_order;
            }

            //其他除了filter，都取消选中
            for(SortParam param1: list) {
                // Resets every other sort button to unselected with its default order. The filter
                // is skipped. The test compares sort_type, so any other item sharing the tapped
                // sort_type keeps its state.
                if((param1.sort_type != -1) && (param1.sort_type != param.sort_type)) {
                    param1.isSelect = false;
                    param1.currentOrder = param1.default_order;
                }
            }

            // A full refresh is needed because rows other than the tapped one may have changed.
            notifyDataSetChanged();
        }
    }

    //设置filter的状态
    public void setFilterSelected(boolean selected) {
        // Expects the filter as the last item. Position > 0 needs at least two items, so a list
        // holding only a filter is never changed, and nothing happens if the last item is not a
        // filter.
        int position = getItemCount() - 1;

        if(position > 0) {
            SortParam param = list.get(position);

            if(param.sort_type == -1) {
                param.isSelect = selected;
                notifyDataSetChanged();
            }
        }
    }

    //filter的状态
    public boolean isFilterSelected() {
        // Uses the same lookup as setFilterSelected; returns false for fewer than two items or
        // when the last item is not a filter.
        int position = getItemCount() - 1;

        if(position > 0) {
            SortParam param = list.get(position);

            if(param.sort_type == -1)
                return param.isSelect;
        }

        return false;
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_sort_item, parent, false);
        SortViewHolder holder = new SortViewHolder(rootView);
        // Every row shares the adapter as its click listener; onClick tells rows apart only by
        // their tag.
        holder.itemView.setOnClickListener(SortAdapter.this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        // Guards against binding before setData has supplied items.
        if(list == null || list.size() == 0) return;

        SortParam param = list.get(position);

        // The tag is rewritten on each bind, so a recycled row never reports the item it showed
        // before.
        holder.itemView.setTag(param);
        holder.nameView.setText(param.sort_name);

        //根据是否选中来设置文字颜色
        holder.nameView.setTextColor(holder.nameView.getResources().getColor(param.isSelect ? R.color.color_main : R.color.color_dark_grey));

        if(param.sort_type == 3) {
            //价格排序需要显示图标
            holder.iconView.setVisibility(View.VISIBLE);
            // When selected, currentOrder 1 shows the rising icon and any other value the falling
            // one; unselected shows the neutral price icon.
            if(param.isSelect) {
                //上下的图标
                if (param.currentOrder == 1) {
                    holder.iconView.setImageResource(R.drawable.icon_pricerise);
                } else {
                    holder.iconView.setImageResource(R.drawable.icon_pricedrop);
                }
            } else {
                holder.iconView.setImageResource(R.drawable.icon_price_default);
            }
        } else if(param.sort_type == -1) {
            //根据过滤器是否选中，显示过滤器的icon
            holder.iconView.setVisibility(View.VISIBLE);

            if(param.isSelect) {
                holder.iconView.setImageResource(R.drawable.icon_filter_select);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_filter_normal);
            }
        } else {
            //其他排序不显示图标
            holder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Gives 0 before setData is called or after it receives null, so the list is then
            // empty rather than failing.
            return list == null ? 0 : list.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        public SortViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface OnSortClickListener {
        void onSortClick(SortParam param);
    }
}
