/*
 * Binds the sort options of a search results bar into a RecyclerView, choosing one of three item
 * layouts per position: a text sort item, a sales item with a check icon, or an icon-only view
 * switch. getItemViewType decides the layout from the position, the item count, altLayout and the
 * fast-delivery flag. createHolder inflates the matching holder, and bindHolder casts it back
 * using the same decision, so those inputs must not change between creation and binding without a
 * refresh. Each bound item view carries its SortParam as a tag, and onClick hands that tag to the
 * listener. The setters only store state; none of them asks the list to redraw.
 */
package com.calmebex.market.search.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.view.VerticalSlidingLayout;

import java.util.List;

public class SearchSortAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final LayoutInflater inflater;
    private List<SortParam> list;
    private OnSortSelectedListener listener;
    /**
     * Slide state of the related layout; for sort ids 1, 3 and 5 it picks between the down arrow
     * (HIDE) and the up or default arrow.
     */
    private VerticalSlidingLayout.State sortState;

    public enum ViewType {
        LEFT,
        MIDDLE,
        RIGHT,
        UNKNOWN;

        /**
         * Maps a view type int back to the enum; any value outside 0 to 3, such as -1 or 7, gives
         * UNKNOWN.
         */
        public static ViewType fromOrdinal(int i) {
            for (ViewType value : values()) {
                if (i == value.ordinal())
                    return value;
            }
            return UNKNOWN;
        }
    }

    /**
     * The base constructor calls bindViews before subclass constructors run, so subclass view
     * fields must be declared without initializers, or those initializers would overwrite what
     * bindViews assigned.
     */
    public static abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        protected abstract void bindViews(View itemView);
    }

    private final static class SortHolder extends BaseHolder {

        private TextView nameView;
        private ImageView iconView;

        public SortHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews(View root) {
            nameView = (TextView) root.findViewById(R.id.tv_name);
            iconView = (ImageView) root.findViewById(R.id.iv_icon);
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getIconView() {
            return iconView;
        }
    }

    private final static class SalesHolder extends BaseHolder {

        private TextView nameView;
        private ImageView iconView;

        public SalesHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews(View root) {
            nameView = (TextView) root.findViewById(R.id.tv_name);
            iconView = (ImageView) root.findViewById(R.id.iv_icon);
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getIconView() {
            return iconView;
        }
    }

    private final static class IconHolder extends BaseHolder {

        private ImageView iconView;

        public IconHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews(View root) {
            iconView = (ImageView) root.findViewById(R.id.iv_icon);
        }

        public ImageView getIconView() {
            return iconView;
        }
    }

    public interface OnSortSelectedListener {
        public void onSortSelected(SortParam sort);
    }

    /**
     * When true, positions 0 to 3 are sort items and every later position uses the icon layout,
     * regardless of isFast.
     */
    private boolean altLayout = false;
    /**
     * Fast delivery mode selects the fast colour and arrow drawables, and in the default layout
     * turns the trailing icon slot into a sort item.
     */
    private boolean isFast = false;


    public SearchSortAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setOnSortListener(OnSortSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the SortParam bound to this item in bindHolder.
            final SortParam sort = (SortParam) v.getTag();
            listener.onSortSelected(sort);
        }
    }

    public void setIsFastDelivery(boolean isFast) {
        this.isFast = isFast;
    }

    public void setSortState(VerticalSlidingLayout.State sortState) {
        this.sortState = sortState;
    }

    /**
     * Neither setData variant notifies the RecyclerView, so the caller must refresh afterwards;
     * this one leaves altLayout unchanged.
     */
    public void setData(List<SortParam> list, VerticalSlidingLayout.State sortState) {
        this.list = list;
        this.sortState = sortState;
    }

    public void setData(List<SortParam> list, VerticalSlidingLayout.State sortState, boolean altLayout) {
        this.list = list;
        this.sortState = sortState;
        this.altLayout = altLayout;
    }

    @Override
    public int getItemCount() {
        try {
            // Returns 0 when no list has been set.
            return list != null ? list.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In the default layout, positions 0 to 2 are sort items and position 3 is the sales item.
        // When the list has exactly four entries, position 3 instead becomes the last slot. That
        // last slot and every position from 4 on use the icon layout, or a sort item in fast mode.
        // For five items outside fast mode this gives LEFT, LEFT, LEFT, MIDDLE, RIGHT.
        int size = getItemCount();
        ViewType viewType;
        if (!altLayout) {
            if (position < 3)
                viewType = ViewType.LEFT;
            else if (position < 4) {
                if (size == 4) {
                    viewType = isFast ? ViewType.LEFT : ViewType.RIGHT;
                } else
                    viewType = ViewType.MIDDLE;
            } else
                viewType = isFast ? ViewType.LEFT : ViewType.RIGHT;
        } else {
            // Alternative layout: positions 0 to 3 are sort items and anything after uses the icon
            // layout; isFast plays no part here.
            if (position < 3)
                viewType = ViewType.LEFT;
            else if (position < 4) {
                viewType = ViewType.LEFT;
            } else
                viewType = ViewType.RIGHT;
        }

        // The ordinal is the int RecyclerView passes to onCreateViewHolder, and both createHolder
        // and bindHolder compare against it.
        return viewType.ordinal();
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // With no data, no holder is built and null is returned.
        if (list == null || list.size() == 0)
            return holder;

        if (viewType == ViewType.LEFT.ordinal()) {
            holder = new SortHolder(inflater.inflate(R.layout.rtfn_view_search_sort_item, parent, false));
            // The adapter is the click listener for every item; onClick reads the SortParam tag to
            // tell items apart.
            holder.itemView.setOnClickListener(this);
        } else if (viewType == ViewType.MIDDLE.ordinal()) {
            holder = new SalesHolder(inflater.inflate(R.layout.rtfn_view_search_sales_item, parent, false));
            holder.itemView.setOnClickListener(this);
        } else {
            // Every type other than LEFT and MIDDLE, UNKNOWN included, gets the icon holder,
            // matching the final branch of bindHolder.
            holder = new IconHolder(inflater.inflate(R.layout.rtfn_view_search_switch_item, parent, false));
            holder.itemView.setOnClickListener(this);
        }

        return holder;
    }

    public void bindHolder(BaseHolder holder, int position) {

        if (list == null || list.size() == 0)
            return;

        // Recomputes the type from the current state rather than reading it from the holder, so
        // the cast below assumes the state still matches the one used when the holder was created.
        final int type = getItemViewType(position);

        final SortParam sort = list.get(position);
        final boolean selected = sort.isSelected();
        final int sortId = sort.getSortType();
        final SortParam.SortOrder order = sort.getSortOrder();
        final String name = sort.getSortName();
        // Read back by onClick to report which sort was tapped.
        holder.itemView.setTag(sort);
        final Resources res = holder.itemView.getResources();

        if (type == ViewType.LEFT.ordinal()) {
            SortHolder sortHolder = (SortHolder) holder;
            // A selected name uses the primary colour (the fast variant when isFast is set);
            // otherwise it is grey.
            sortHolder.getNameView().setTextColor(selected ? res.getColor(isFast ? R.color.rtfn_app_color_primary_fast : R.color.rtfn_app_color_primary) : res.getColor(R.color.rtfn_color_grey_696969));
            sortHolder.getNameView().setText(name);

            // The icon is made visible for sortable items and for ids 1, 3 and 5, but never for id
            // 4. This block shows the icon and hides it for other selected items; hiding for
            // unselected items happens in the unselected branch.
            if ((sort.isSortOrder() || 1 == sortId || 3 == sortId || 5 == sortId) && 4 != sortId) {
                sortHolder.getIconView().setVisibility(View.VISIBLE);
            } else if (selected) {
                sortHolder.getIconView().setVisibility(View.GONE);
            }

            // Selected items: id 2 shows an up arrow for ascending order and a down arrow
            // otherwise. Ids 1, 3 and 5 follow the sort state instead, showing down when the
            // layout is HIDE and up for any other state. Fast-mode drawables are used when isFast
            // is set.
            if (selected) {
                if (2 == sortId) {
                    sortHolder.getIconView().setImageResource(SortParam.SortOrder.ASC == order ? (isFast ? R.drawable.rtfn_btn_search_result_sort_by_price_up_fast : R.drawable.rtfn_btn_search_result_sort_by_price_up) : (isFast ? R.drawable.rtfn_btn_search_result_sort_by_price_down_fast : R.drawable.rtfn_btn_search_result_sort_by_price_down));
                }
                if ((1 == sortId || 3 == sortId || 5 == sortId)) {
                    if (VerticalSlidingLayout.State.HIDE == sortState) {
                        sortHolder.getIconView().setImageResource((isFast ? R.drawable.rtfn_btn_search_result_sort_by_price_down_fast : R.drawable.rtfn_btn_search_result_sort_by_price_down));
                    } else {
                        sortHolder.getIconView().setImageResource(isFast ? R.drawable.rtfn_btn_search_result_sort_by_price_up_fast : R.drawable.rtfn_btn_search_result_sort_by_price_up);
                    }
                }
            } else {
                // Unselected id 2 shows the default arrow for ascending order and the black down
                // arrow otherwise. Every other id is hidden first, then ids 1, 3 and 5 are shown
                // again with the black down arrow when HIDE and the default arrow otherwise. For
                // example, an unselected id 3 with state HIDE ends up visible with the black down
                // arrow.
                if (2 == sortId) {
                    sortHolder.getIconView().setImageResource(order == SortParam.SortOrder.ASC ? R.drawable.rtfn_btn_search_result_sort_by_price_default : R.drawable.rtfn_btn_search_result_sort_by_price_black_down);
                } else {
                    sortHolder.getIconView().setVisibility(View.GONE);
                }
                if ((1 == sortId || 3 == sortId || 5 == sortId)) {
                    sortHolder.getIconView().setVisibility(View.VISIBLE);
                    if (VerticalSlidingLayout.State.HIDE == sortState) {
                        sortHolder.getIconView().setImageResource(R.drawable.rtfn_btn_search_result_sort_by_price_black_down);
                    } else {
                        sortHolder.getIconView().setImageResource(R.drawable.rtfn_btn_search_result_sort_by_price_default);
                    }
                }
            }

        } else if (type == ViewType.MIDDLE.ordinal()) {
            // The sales item only swaps between checked and unchecked icons, with the same name
            // colour rule as a sort item.
            SalesHolder salesHolder = (SalesHolder) holder;
            salesHolder.getNameView().setTextColor(selected ? res.getColor(isFast ? R.color.rtfn_app_color_primary_fast : R.color.rtfn_app_color_primary) : res.getColor(R.color.rtfn_color_grey_696969));
            salesHolder.getNameView().setText(name);
            salesHolder.getIconView().setImageResource(selected ?
                    R.drawable.rtfn_btn_search_result_sort_by_price_checked : R.drawable.rtfn_btn_search_result_sort_by_price_unchecked);

        } else {
            // Icon-only item: selection switches the picture between the list and grid drawables,
            // and no name is shown.
            IconHolder iconHolder = (IconHolder) holder;
            iconHolder.getIconView().setImageResource(selected ? R.drawable.rtfn_btn_search_result_change_view_list : R.drawable.rtfn_btn_search_result_change_view_grid);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder produced by createHolder is a BaseHolder, so this cast matches it.
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
