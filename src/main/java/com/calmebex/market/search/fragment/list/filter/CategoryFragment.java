/*
 * Shows the category filters of a search list as an expandable list in which each top-level filter
 * is a group and its children are rows, with at most one group opened through expandGroup at a
 * time. onDataSetChanged builds a CategoryFilterAdapter over the root filter's children, installs
 * a group-click handler and schedules selectDefaultGroup. After the next layout,
 * selectDefaultGroup opens the group holding the current selection, or else the first group with
 * children. The int field selectedGroup is the shared state that expandGroup, collapseGroup and
 * expandSelectedGroup read or write. Tapping a leaf row or a childless group hands its filter to
 * the item-click listener, redraws, and 250 ms later calls onConfirm with the root filter.
 */
package com.calmebex.market.search.fragment.list.filter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.CateFilter;
import com.calmebex.market.search.view.expandable.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public final class CategoryFragment extends FilterBaseFragment {
    private AnimatedExpandableListView expandableListView;
    /**
     * Index of the group opened through expandGroup, or -1 when none is; onGroupClick compares it
     * with the tapped position to choose between collapsing and expanding.
     */
    private int selectedGroup = -1;
    /**
     * Copied into each new adapter in onDataSetChanged, so setFast must be called before the data
     * is bound for it to take effect.
     */
    private boolean isFast = false; //当前是否处于快速购版本

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_search_list_filter_category;
    }

    @Override
    protected void initViews(View convertView) {
        expandableListView = (AnimatedExpandableListView) convertView.findViewById(R.id.lv_filter);
    }

    public void setFast(boolean isFast) {
        this.isFast = isFast;
    }

    @Override
    public void onDataSetChanged() {
        // Returns early when neither the activity nor the stored context is available, leaving any
        // previous adapter in place.
        Context context = getHostContext();
        if (context == null) {
            return;
        }

        // 创建外部adapter
        CategoryFilterAdapter adapter = new CategoryFilterAdapter(context, expandableListView, params);
        adapter.setFast(isFast);
        // The adapter keeps a reference to the root filter's own children list, so later changes
        // to that list show after a notifyDataSetChanged.
        adapter.setData(params.rootFilter.getChildren());
        expandableListView.setAdapter(adapter);
        // Only registers a one-shot layout listener; the default group is opened after the list
        // has laid out with the new adapter.
        selectDefaultGroup();

        // 设置点击动画，点击父节点展开或合并
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // A tap on the group that is both selected and open closes it; any other tap goes
                // to expandGroup, which also closes the previously selected group.
                if (selectedGroup == groupPosition &&
                        expandableListView.isGroupExpanded(groupPosition)) {
                    collapseGroup(groupPosition);
                } else {
                    expandGroup(groupPosition);
                }

                // Returning true consumes the click, so ExpandableListView does not run its own
                // expand or collapse on top of the animated one.
                return true;

            }
        });

        // Reopens the index still held in selectedGroup if it is not expanded under the new
        // adapter; on the first bind selectedGroup is -1 and nothing happens.
        expandSelectedGroup();
    }


    /**
     * 选择一个Group
     *
     * @param groupPosition 选择的Group
     */
    private void expandGroup(int groupPosition) {
        try {
            // Returns without any change when the position already equals selectedGroup or the
            // group is already open.
            if (selectedGroup == groupPosition || expandableListView.isGroupExpanded(groupPosition)) {
                return;
            }

            // 确保一次只有一个选中的Group，如果有打开的Group，动画关闭
            if (selectedGroup >= 0) {
                // -1 means no group is open, so a collapse is only requested for a real index.
                expandableListView.collapseGroupWithAnimation(selectedGroup);
            }
            expandableListView.expandGroupWithAnimation(groupPosition);
            // Recorded only after both animation calls return; if one throws, the catch below
            // leaves selectedGroup at its old value.
            selectedGroup = groupPosition;
        } catch (Exception ignore) {

        }
    }

    /**
     * 关闭一个Group
     *
     * @param groupPosition 需要关闭的Group
     */
    private void collapseGroup(int groupPosition) {
        try {
            // Resets selectedGroup to -1 after the animated collapse; the only caller passes the
            // currently selected index.
            expandableListView.collapseGroupWithAnimation(groupPosition);
            selectedGroup = -1;
        } catch (Exception ignore) {

        }
    }

    /**
     * 展开选中的父类
     */
    public void expandSelectedGroup() {
        // Requires both a selection and a closed group, so calling this while the group is already
        // open does nothing.
        if (selectedGroup >= 0 && !expandableListView.isGroupExpanded(selectedGroup)) {
            expandableListView.expandGroupWithAnimation(selectedGroup);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // 刷新Adapter后重新选择默认组
        CategoryFilterAdapter adapter = (CategoryFilterAdapter) expandableListView.getExpandableListAdapter();
        // Notified on the expandable adapter itself, so the list also rebuilds its group structure,
        // which may differ after the filter model has changed.
        adapter.notifyDataSetChanged();

        // The group structure may have changed, so the default group is chosen again after the
        // next layout.
        selectDefaultGroup();
    }

    /**
     * 选择一个默认组
     */
    private void selectDefaultGroup() {
        // The listener fires on the next global layout, when the list has its groups, and
        // unregisters itself at the end, so the choice is made once per call.
        expandableListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int selectedGroupIndex = -1;
                // Reads the list from the adapter attached at layout time, not from the one
                // present when the listener was registered.
                List<BaseFilter> group = ((CategoryFilterAdapter) expandableListView.getExpandableListAdapter()).getData();
                if (group != null) {
                    // This local BaseFilter shadows the int field selectedGroup; the expandGroup
                    // calls below are what update the field.
                    BaseFilter selectedGroup = null;
                    BaseFilter nestGroup = null;
                    // Picks the first top-level group that is itself selected or has any selected
                    // child; the labelled break stops at that group.
                    loop:
                    for (BaseFilter g : group) {
                        if (g.isSelectedOP()) {
                            selectedGroup = g;
                        } else {
                            List<BaseFilter> children = g.getChildren();
                            if (children != null) {
                                for (BaseFilter f : children) {
                                    if (f.isSelectedOP()) {
                                        selectedGroup = g;
                                    }
                                }
                            }
                        }

                        if (selectedGroup != null) {
                            break loop;
                        }
                    }

                    // nestGroup is the first group with a non-empty child list and serves as the
                    // fallback to open.
                    for (BaseFilter g : group) {
                        List<BaseFilter> children = g.getChildren();
                        if (children != null && !children.isEmpty()) {
                            nestGroup = g;
                            break;
                        }
                    }

                    // Only a selected group that has children is opened; otherwise the fallback
                    // applies. Example: groups A (no children, selected), B (children) and C
                    // (children, one selected) give selectedGroup A, groupSelected stays false,
                    // and B, the first nested group, is opened.
                    boolean groupSelected = false;
                    if (selectedGroup != null) {
                        List<BaseFilter> children = selectedGroup.getChildren();
                        if (children != null && !children.isEmpty()) {
                            selectedGroupIndex = group.indexOf(selectedGroup);
                            groupSelected = true;
                            expandGroup(selectedGroupIndex);
                        }
                    }

                    // With no usable selection and no group having children, nothing is opened and
                    // the field selectedGroup is left as it was.
                    if (!groupSelected && nestGroup != null) {
                        expandGroup(group.indexOf(nestGroup));
                    }
                }

                // removeOnGlobalLayoutListener exists from API 16; older releases only offer
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    expandableListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    expandableListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Adapter over a flat list of top-level filters whose children, cast to CateFilter, form the
     * rows; group and child views are built with view holders kept in each view's tag.
     */
    private static class CategoryFilterAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;
        private List<BaseFilter> items = new ArrayList<>();
        /**
         * Written by getGroupType and read by getGroupView, so the branch taken in getGroupView
         * depends on the most recent getGroupType call.
         */
        private GroupType groupType = GroupType.UNEXPANDABLE;
        private FilterBaseFragment.FilterParams params;
        private boolean isFast = false;
        /**
         * The list view, used only to post the delayed confirm in onFilterSelected.
         */
        private View view;

        public CategoryFilterAdapter(Context context, View view, FilterBaseFragment.FilterParams params) {
            inflater = LayoutInflater.from(context);
            this.view = view;
            this.params = params;
        }

        public void setFast(boolean isFast) {
            this.isFast = isFast;
        }

        /**
         * Keeps the passed list itself; null counts as zero groups in getGroupCount.
         */
        public void setData(List<BaseFilter> data) {
            items = data;
        }

        public List<BaseFilter> getData() {
            return items;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildFilter(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupFilter(groupPosition);
        }

        public CateFilter getChildFilter(int groupPosition, int childPosition) {
            List<BaseFilter> children = items.get(groupPosition).getChildren();
            // Children must be CateFilter instances; a group with a null child list yields null,
            // and getRealChildView then returns convertView unchanged.
            return children == null ? null : (CateFilter) children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, so an id names a slot rather than a particular filter.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, final boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            final CateFilter cateFilter = getChildFilter(groupPosition, childPosition);
            if (cateFilter != null) {
                ViewHolder.ItemHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder.ItemHolder();
                    convertView = inflater.inflate(R.layout.rtfn_list_item, parent, false);
                    holder.container = convertView.findViewById(R.id.container);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                    // The indicator drawable is chosen once, when the row is inflated; recycled
                    // rows keep it, which holds as long as isFast does not change for this
                    // adapter.
                    if (isFast) {
                        holder.indicator.setImageResource(R.drawable.rtfn_search_list_sort_fast_indicator);
                    } else {
                        holder.indicator.setImageResource(R.drawable.rtfn_search_list_category_filter_group_unexpandable_indicator);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder.ItemHolder) convertView.getTag();
                }

                holder.content.setText(cateFilter.getCp_name());
                // A selected child is drawn in the primary colour, the fast variant when isFast is
                // set, and its indicator gets the selected state; other children are black.
                if (cateFilter.isSelectedOP()) {
                    holder.content.setTextColor(holder.content.getResources().getColor(isFast ? R.color.rtfn_app_color_primary_fast : R.color.rtfn_app_color_primary));
                } else {
                    holder.content.setTextColor(holder.content.getResources().getColor(R.color.rtfn_color_black));
                }
                holder.indicator.setSelected(cateFilter.isSelectedOP());

                // A new listener replaces the previous one on every bind, so a recycled row always
                // selects the filter it currently shows.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFilterSelected(cateFilter);
                    }
                });

            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Same null handling as getChildFilter: a group with no child list reports zero rows.
            List<BaseFilter> children = items.get(groupPosition).getChildren();
            return children == null ? 0 : children.size();
        }

        public BaseFilter getGroupFilter(int groupPosition) {
            return items == null ? null : items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getGroupType(int groupPosition) {
            BaseFilter group = items.get(groupPosition);
            // Groups with an empty child list use the unexpandable layout; the result is also
            // stored in groupType for getGroupView.
            groupType = group.getChildren().isEmpty() ?
                    GroupType.UNEXPANDABLE :
                    GroupType.EXPANDABLE;

            return groupType.ordinal();
        }

        @Override
        public int getGroupTypeCount() {
            // Two view types, so recycled group views are reused only for groups of the same kind
            // and the tag casts in getGroupView fit.
            return GroupType.values().length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            final CateFilter cateFilter = (CateFilter) getGroupFilter(groupPosition);
            if (cateFilter != null) {
                if (convertView == null) {
                    // The layout inflated follows groupType, as last set by getGroupType.
                    if (GroupType.EXPANDABLE == groupType) {

                        ViewHolder.ExpandableGroupHolder holder = new ViewHolder.ExpandableGroupHolder();
                        convertView = inflater.inflate(R.layout.rtfn_group_item_expandable, parent, false);
                        holder.container = convertView.findViewById(R.id.container);
                        holder.content = (TextView) convertView.findViewById(R.id.content);
                        holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                        convertView.setTag(holder);
                    } else {
                        ViewHolder.UnexpandableGroupHolder holder = new ViewHolder.UnexpandableGroupHolder();
                        convertView = inflater.inflate(R.layout.rtfn_group_item_unexpandable, parent, false);
                        holder.container = convertView.findViewById(R.id.container);
                        holder.content = (TextView) convertView.findViewById(R.id.content);
                        holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                        if (isFast) {
                            holder.indicator.setImageResource(R.drawable.rtfn_search_list_sort_fast_indicator);
                        } else {
                            holder.indicator.setImageResource(R.drawable.rtfn_search_list_category_filter_group_unexpandable_indicator);
                        }
                        convertView.setTag(holder);
                    }
                }

                // Expandable groups only show the name and an indicator whose selected state
                // follows isExpanded; they set no click listener, so taps reach the list's group
                // click handler.
                if (GroupType.EXPANDABLE == groupType) {
                    ViewHolder.ExpandableGroupHolder holder = (ViewHolder.ExpandableGroupHolder) convertView.getTag();
                    holder.content.setText(cateFilter.getCp_name());
                    holder.indicator.setSelected(isExpanded);
                } else {
                    ViewHolder.UnexpandableGroupHolder holder = (ViewHolder.UnexpandableGroupHolder) convertView.getTag();
                    holder.content.setText(cateFilter.getCp_name());
                    // Unexpandable groups behave like leaf rows: they are coloured by selection
                    // and tapping them selects the filter directly.
                    if (cateFilter.isSelectedOP()) {
                        holder.content.setTextColor(holder.content.getResources().getColor(isFast ? R.color.rtfn_app_color_primary_fast : R.color.rtfn_app_color_primary));
                    } else {
                        holder.content.setTextColor(holder.content.getResources().getColor(R.color.rtfn_color_black));
                    }
                    holder.indicator.setSelected(cateFilter.isSelectedOP());

                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFilterSelected(cateFilter);
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The click listener runs first so the filter model can change before the redraw; the list
         * then refreshes at once, and onConfirm runs 250 ms later, posted on the list view, with
         * the root filter.
         */
        private void onFilterSelected(BaseFilter filter) {
            if (params.itemClickListener != null) {
                params.itemClickListener.onItemClick(filter);
            }

            notifyDataSetChanged();

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (params.filterChangeListener != null) {
                        params.filterChangeListener.onConfirm(params.rootFilter);
                    }
                }
            }, 250);
        }

        /**
         * Ordinals serve as group view type ids, 0 and 1, matching getGroupTypeCount.
         */
        private enum GroupType {
            EXPANDABLE,
            UNEXPANDABLE
        }
    }

    /**
     * Separate holder classes let the tag casts in getGroupView and getRealChildView fit the
     * layout each view was inflated from.
     */
    private static abstract class ViewHolder {
        View container;

        private static class ItemHolder extends ViewHolder {
            TextView content;
            ImageView indicator;
        }

        private static class ExpandableGroupHolder extends ViewHolder {
            TextView content;
            ImageView indicator;
        }

        private static class UnexpandableGroupHolder extends ViewHolder {
            TextView content;
            ImageView indicator;
        }
    }
}
