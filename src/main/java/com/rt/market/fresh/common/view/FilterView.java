/*
 * Shows a search filter panel as a vertical list of rows: section titles, a min/max price row, and
 * sub-filter rows that each expand into a three-column grid of checkboxes. buildFilterOptions
 * flattens Filter beans into a flat list of FilterGroup rows, and setFilterData or
 * fillChildrenIfEmpty hands that list to the adapter. Checkbox taps write a temporary selection
 * and price edits write a pending range onto the bound FilterGroup. The reset and confirm buttons
 * then call reset() or confirm() on every row and report the root group to the OnActionListener.
 * The adapter's list is usually the same list object as filterData's children, but expandGroup
 * replaces it with a filtered copy until expandFirstGroup restores it.
 */
package com.rt.market.fresh.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.search.bean.Filter;
import com.rt.market.fresh.search.bean.FilterArray;
import com.rt.market.fresh.search.bean.FilterNode;
import com.rt.market.fresh.search.bean.FilterSubNode;
import com.rt.market.fresh.search.query.FilterGroup;
import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * inflateLayout must run before initView, because initView looks up the buttons and RecyclerView
 * in the inflated layout.
 */
public class FilterView extends LinearLayout {

    protected Context mContext;
    /**
     * Root group whose children are the rows. initView creates an empty root, and setFilterData
     * replaces it.
     */
    protected FilterGroup filterData;

    /**
     * Created in initView. Its data is null, so it shows zero rows, until setFilterData or
     * fillChildrenIfEmpty supplies a list.
     */
    private FilterAdapter adapter;
    private OnActionListener actionListener = null;
    private OnCheckChangeListener checkChangeListener;
    /**
     * Only read when a PriceViewHolder is constructed, so it must be set before the price row is
     * first created; existing holders keep the old listener.
     */
    private View.OnTouchListener priceTouchListener;

    /**
     * 筛选操作事件监听器
     */
    public interface OnActionListener {
        /**
         * Receives the root filterData, not the row list the adapter is showing.
         */
        public void onReset(FilterGroup filterGroup);

        public void onConfirm(FilterGroup filterGroup);
    }

    /**
     * 子 filter checked 状态改变时的回调
     */
    public interface OnCheckChangeListener {
        /**
         * groupPosition is the index of the option inside its sub-filter grid, taken from
         * SubItemTag, and filterOption is that option itself.
         */
        public void onCheckChanged(int groupPosition, boolean checked, FilterGroup filterOption);
    }

    /**
     * 设置按钮监听器
     */
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 设置 checked 状态改变监听器
     */
    public void setOnCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * 设置价格输入框 touch 监听器
     */
    public void setPriceEditListener(View.OnTouchListener listener) {
        this.priceTouchListener = listener;
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param attrs    xml 资源文件属性集
     * @param defStyle 默认 style
     */
    public FilterView(Context context, AttributeSet attrs, int defStyle) {
        // inflateLayout and initView are called from this constructor, so a subclass override of
        // either runs before the subclass's own field initializers.
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        mContext = context;

        inflateLayout(context);
        initView();
    }

    public FilterView(Context context) {
        // Passes null attributes, which then reaches the three-argument constructor with defStyle
        // 0.
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 加载布局
     */
    protected void inflateLayout(Context context) {
        // Passing this as root attaches the inflated layout as children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_search_filter_page, this);
    }

    /**
     * 初始化 ui
     */
    public void initView() {
        // Calling this again replaces filterData and the adapter, dropping any data already set.
        RecyclerView filter_content_rv = (RecyclerView) findViewById(R.id.rv_filter_content);

        findViewById(R.id.btn_filter_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重置筛选条件
                for (FilterGroup groupItem : adapter.data != null ? adapter.data : new ArrayList<FilterGroup>()) {
                    // A sub-filter row resets only its options, not the row object itself. Title
                    // and price rows reset themselves, which for the price row covers its range.
                    if (groupItem.getType() == ViewType.SUB_FILTERS.value) {
                        // 处理二级筛选
                        List<FilterGroup> subGroupItems = groupItem.getChildren();
                        for (FilterGroup subItemFilter : subGroupItems) {
                            subItemFilter.reset();
                        }
                    } else {
                        groupItem.reset();
                    }
                }
                // 通知更新数据
                adapter.notifyDataSetChanged();

                // 重置回调
                if (actionListener != null) {
                    // Listeners are told after the rows are reset and the list refreshed, so
                    // reading filterData in onReset sees the cleared values.
                    actionListener.onReset(filterData);
                }
            }
        });

        findViewById(R.id.btn_filter_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认筛选条件
                for (FilterGroup groupItem : adapter.data != null ? adapter.data : new ArrayList<FilterGroup>()) {
                    groupItem.confirm();
                }

                // 确认回调
                if (actionListener != null) {
                    actionListener.onConfirm(filterData);
                }
            }
        });

        // An empty root keeps getFilterData and the other methods non-null before any data
        // arrives.
        filterData = new FilterGroup("", "");
        filter_content_rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Null data is allowed because getItemCount returns 0 for it.
        adapter = new FilterAdapter(null);
        filter_content_rv.setAdapter(adapter);
    }

    /**
     * 筛选 item type
     */
    public enum ViewType {
        /**
         * Each value is the int stored as a FilterGroup type and returned from getItemViewType.
         */
        FILTER_TITLE(2), // 带 title 的
        FILTER_PRICE(1), // 筛选价格 item view type
        SUB_FILTERS(3), // 分选项类
        /**
         * onCreateViewHolder has no branch for this value, so a row of type 0 gets a sub-level
         * holder.
         */
        FILTER_ITEM(0); // 普通 item view type

        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        /**
         * Returns null when no constant matches. For example, 4 or -1 gives null.
         */
        public static ViewType fromValue(int value) {
            ViewType ret = null;
            for (ViewType t : ViewType.values()) {
                if (t.value == value) {
                    ret = t;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * Builds a row list but does not attach it to filterData or the adapter; pass the result to
     * setFilterData or fillChildrenIfEmpty. Each FilterArray yields a title row. A price array
     * then adds a price row, and any other array adds one sub-filter row per usable FilterNode,
     * with that node's FilterSubNodes as the row's children. For example, a price array plus an
     * array with two usable nodes gives five rows: title, price, title, sub, sub. An empty or null
     * filters list returns an empty list.
     */
    public List<FilterGroup> buildFilterOptions(ArrayList<Filter> filters) {
        List<FilterGroup> groupData = new ArrayList<>(); // 筛选项分组数据
        if (!StringUtils2.isEmpty(filters)) {
            // 初始化选项数据
            boolean isExpand = false; // 是否展开
            for (Filter filter : filters) {
                for (FilterArray filterArray : filter.children) {
                    // Null arrays are skipped entirely, so they add no title row either.
                    if (filterArray == null) continue;
                    // 创建分组项标题 item
                    FilterGroup groupItem = new FilterGroup(filterArray.name, "", ViewType.FILTER_TITLE.value);
                    groupData.add(groupItem);

                    // For subform 2 the array's child nodes are not read; only a price row follows
                    // the title.
                    if (filterArray.subform == 2) {
                        // 创建价格 item
                        FilterGroup priceItem = new FilterGroup("区间(元)", "", ViewType.FILTER_PRICE.value);
                        groupData.add(priceItem);
                    } else {
                        ArrayList<FilterNode> childFilterNodes = filterArray.child;
                        if (!StringUtils2.isEmpty(childFilterNodes)) {
                            for (FilterNode filterNode : childFilterNodes) {
                                // A node is skipped only when both sequences are empty; one
                                // non-empty sequence is enough to keep it.
                                if (StringUtils2.isEmpty(filterNode.cp_seq) && StringUtils2.isEmpty(filterNode.si_seq)) {
                                    // 当 cp_seq 和 si_seq 都为空时，忽略分组
                                    continue;
                                }

                                // 创建子选项层级 item
                                FilterGroup subOptionItem = new FilterGroup(filterNode.cp_name, filterNode.cp_seq, ViewType.SUB_FILTERS.value);
                                subOptionItem.setSiSeq(filterNode.si_seq);
                                if (!isExpand) {
                                    // 只展开第一个
                                    subOptionItem.setExpand(true);
                                    isExpand = true;
                                }
                                groupData.add(subOptionItem);

                                if (!StringUtils2.isEmpty(filterNode.children)) {
                                    for (FilterSubNode subNode : filterNode.children) {
                                        // 创建三级选项项
                                        FilterGroup optionItem = new FilterGroup(subNode.cp_name, subNode.cp_seq);
                                        optionItem.setSiSeq(subNode.si_seq);
                                        subOptionItem.addChild(optionItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return groupData;
    }

    /**
     * Makes adapter.data the same list object as the root's children, so later in-place changes to
     * that list show in the adapter. It does not notify; call notifyDataSetChanged afterwards.
     */
    public void setFilterData(FilterGroup filterData) {
        this.filterData = filterData;
        adapter.data = filterData.getChildren();
    }

    /**
     * 当数据为空时填充
     */
    public void fillChildrenIfEmpty(List<FilterGroup> data) {
        // Only fills when the root has no rows yet. Once filled, later calls are ignored until
        // clearData empties the list.
        if (StringUtils2.isEmpty(filterData.getChildren())) {
            filterData.setChildren(data);
            adapter.data = data;
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public FilterGroup getFilterData() {
        return filterData;
    }

    /**
     * 清空筛选项
     */
    public void clearData() {
        // Empties the row list in place, which also empties adapter.data when they share the list.
        // The adapter is not notified here.
        if (filterData != null) {
            filterData.getChildren().clear();
        }
    }

    /**
     * 重置当前选择
     */
    public void resetSelection() {
        if (filterData != null) {
            // Unlike clearData, this delegates to the root group and refreshes the list
            // afterwards.
            filterData.clearChildren();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Narrows the list to a single sub-filter row. Every non-sub-filter row is kept, but only the
     * sub-filter row identical to filterGroup stays; the others have their selection cleared and
     * are dropped from view. Price ranges are cleared as well. For example, rows [title, A, B,
     * title, price] with B passed give [title, B, title, price], with A cleared and B's options
     * cleared. filterData's own children are left whole.
     */
    public void expandGroup(FilterGroup filterGroup) {
        List<FilterGroup> filterGroups = new ArrayList<>();
        for (FilterGroup filterItem : filterData.getChildren()) {
            if (filterItem.getType() == ViewType.SUB_FILTERS.value) {
                // Matching is by reference, so an equal but different FilterGroup instance is
                // treated as a non-match and cleared.
                if (filterItem == filterGroup) {
                    // 处理二级筛选
                    List<FilterGroup> subGroupItems = filterItem.getChildren();
                    for (FilterGroup subItem : subGroupItems) {
                        subItem.clearSelection();
                    }
                    filterGroups.add(filterItem);
                } else {
                    filterItem.clearSelection();
                }
            } else {
                filterGroups.add(filterItem);
                if (filterItem.getType() == ViewType.FILTER_PRICE.value) {
                    filterItem.clearRanges();
                }
            }
        }

        // 更新数据源
        adapter.data = filterGroups;
        // 通知更新数据
        adapter.notifyDataSetChanged();
    }

    /**
     * Undoes expandGroup by showing every row of filterData again. It clears the selection of
     * every sub-filter row and every price range, and marks the first sub-filter row expanded.
     * Other rows' expanded flags are left as they were.
     */
    public void expandFirstGroup() {
        boolean expand = false;
        for (FilterGroup filterItem : filterData.getChildren()) {
            if (filterItem.getType() == ViewType.SUB_FILTERS.value) {
                filterItem.clearSelection();
                if (!expand) {
                    filterItem.setExpand(true);
                    expand = true;
                }
            } else if (filterItem.getType() == ViewType.FILTER_PRICE.value) {
                filterItem.clearRanges();
            }
        }
        // 更新数据源
        adapter.data = filterData.getChildren();
        // 通知更新数据
        adapter.notifyDataSetChanged();
    }

    /**
     * Delegates to the root group's restore, then rebinds so the checkboxes and price fields
     * reflect the restored values.
     */
    public void restoreData() {
        filterData.restore();
        adapter.notifyDataSetChanged();
    }

    /**
     * Every row type is decided by the FilterGroup's stored type int, and the nested adapters
     * write user input back onto the bound FilterGroup objects.
     */
    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FilterGroup> data;

        public FilterAdapter(List<FilterGroup> data) {
            this.data = data;
        }

        public void setData(ArrayList<FilterGroup> data) {
            this.data = data;
        }

        @Override
        public int getItemViewType(int position) {
            // The returned int is the value onCreateViewHolder branches on.
            return data.get(position).getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Anything other than title or price, including FILTER_ITEM and SUB_FILTERS, falls
            // through to the sub-level holder.
            if (viewType == ViewType.FILTER_TITLE.value) {
                // 有标题项
                viewHolder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_title_item, parent, false));
            } else if (viewType == ViewType.FILTER_PRICE.value) {
                // 价格item
                viewHolder = new PriceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_price_item, parent, false));
            } else { // 二级子类
                viewHolder = new SubLevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_sub_level_item, parent, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterGroup optionItem = data.get(position);
            if (holder == null || optionItem == null) {
                // Rows that are null in the list are left unbound.
                return;
            }
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder viewHolder1 = (TitleViewHolder) holder;
                viewHolder1.titleText.setText(optionItem.getName());
            } else if (holder instanceof SubLevelViewHolder) {
                SubLevelViewHolder viewHolder = (SubLevelViewHolder) holder;
                viewHolder.titleText.setText(optionItem.getName());
                // The expanded flag on the FilterGroup, not the holder's own visibility, decides
                // the state, so a recycled holder shows the right state for its new row.
                if (optionItem.isExpanded()) {
                    viewHolder.showSubFilters();
                } else {
                    viewHolder.hideSubFilters();
                }
                int size = optionItem.getChildren().size();
                // Ceiling division for a three-column grid. For example, 7 options give 7 % 3 = 1,
                // so 2 + 1 = 3 rows, which is 3 × 43dp converted to pixels. No options give a
                // height of 0.
                int rows = size % 3 == 0 ? size / 3 : size / 3 + 1;
                viewHolder.subRecyclerView.getLayoutParams().height = rows * ByteStreamSource.getInstance().dipToPx(mContext, 43.0F);
                // The holder's grid adapter is reused and pointed at the newly bound row's
                // options.
                viewHolder.subAdapter.setFilterNode(optionItem);
                viewHolder.subAdapter.notifyDataSetChanged();
            } else if (holder instanceof PriceViewHolder) {
                PriceViewHolder viewHolder = (PriceViewHolder) holder;
                viewHolder.titleText.setText(optionItem.getName());
                // option must be set before the setText calls below, because setText fires the
                // text watchers, and emitPriceRange writes into option. Setting it later would
                // send the values to the previously bound row.
                viewHolder.option = optionItem;

                // The pending range is read through its min and max keys, matching what
                // setPendingRange stores.
                Map<String, String> priceRange = optionItem.getPendingRange();
                if (priceRange != null) {
                    String minPrice = priceRange.get("min");
                    String maxPrice = priceRange.get("max");
                    viewHolder.minEdit.setText(minPrice);
                    viewHolder.maxEdit.setText(maxPrice);
                } else {
                    // Clearing the fields also fires emitPriceRange, which writes two empty
                    // strings back as the pending range.
                    viewHolder.minEdit.setText(null);
                    viewHolder.maxEdit.setText(null);
                }

            }
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        protected class PriceViewHolder extends RecyclerView.ViewHolder {

            private EditText minEdit;
            private EditText maxEdit;
            private FilterGroup option;
            private TextView titleText;

            public PriceViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_name);
                minEdit = (EditText) itemView.findViewById(R.id.et_min);
                maxEdit = (EditText) itemView.findViewById(R.id.et_max);

                // onTextChanged normalizes zeros first; afterTextChanged then stores the final
                // text as the pending range.
                minEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        normalizeLeadingZero(s, minEdit);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        emitPriceRange();
                    }
                });

                // Hides the keyboard for these IME actions. Returning false leaves the default
                // editor action handling in place.
                minEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        switch (actionId) {
                            case EditorInfo.IME_ACTION_UNSPECIFIED:
                            case EditorInfo.IME_ACTION_SEND:
                            case EditorInfo.IME_ACTION_NEXT:
                            case EditorInfo.IME_ACTION_GO:
                            case EditorInfo.IME_ACTION_DONE:
                            case EditorInfo.IME_ACTION_SEARCH:
                                // 隐藏键盘
                                AppContext.getInstance().hideSoftInput(minEdit);
                                break;
                            default:
                        }
                        return false;
                    }
                });

                maxEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        normalizeLeadingZero(s, maxEdit);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        emitPriceRange();
                    }
                });
                maxEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_UNSPECIFIED:
                            case EditorInfo.IME_ACTION_SEND:
                            case EditorInfo.IME_ACTION_NEXT:
                            case EditorInfo.IME_ACTION_GO:
                            case EditorInfo.IME_ACTION_DONE:
                            case EditorInfo.IME_ACTION_SEARCH:
                                // 隐藏键盘
                                AppContext.getInstance().hideSoftInput(maxEdit);
                                break;
                            default:
                        }
                        return false;
                    }
                });

                // Uses the listener as it stood when this holder was created; it is null if
                // setPriceEditListener was not called first.
                minEdit.setOnTouchListener(priceTouchListener);
                maxEdit.setOnTouchListener(priceTouchListener);

            }

            /**
             * 处理 0 开头的价格，小于 1 的价格补 0 则不处理。
             */
            private void normalizeLeadingZero(CharSequence text, EditText editText) {
                // Returns early before a row is bound. Calling setText here re-enters the watcher.
                // For example, "00" becomes "0", and the re-entered call sees length 1 and stops.
                if (option == null) return;

                String tempVal = text.toString().trim();
                if (tempVal.startsWith("0") && tempVal.length() > 1) {
                    // 以 0 开头且长度超过 1 的字符串
                    String sub = tempVal.substring(1, 2);
                    // Text such as "0.5" keeps its leading zero because the second character is a
                    // dot.
                    if (sub.equals(".")) {
                        // 小数时不处理
                        return;
                    } else if ("0".equals(sub)) {
                        // 处理 00 情况
                        editText.setText("0");
                        // Puts the cursor after the single remaining zero.
                        editText.setSelection(1);
                    } else {
                        // 处理 012、0123
                        StringBuilder builder = new StringBuilder();
                        builder.append(text.subSequence(1, text.length())).append(text.subSequence(0, 1));
                        editText.setText(builder);
                        editText.setSelection(builder.length());
                    }

                }
            }

            /**
             * Stores the two fields as a pending range on the bound row, ordered so the smaller
             * number comes first. For example, min "50" and max "20" are stored as ("20", "50").
             * If either value fails to parse as a float, they are stored as typed. If either field
             * is empty, no comparison is made and both are stored as they are.
             */
            private void emitPriceRange() {
                if (option == null) return;

                String minPrice = minEdit.getText().toString().trim();
                String maxPrice = maxEdit.getText().toString().trim();
                if (!StringUtils2.isEmpty(minPrice) && !StringUtils2.isEmpty(maxPrice)) {
                    boolean swap;
                    try {
                        swap = Float.parseFloat(minPrice) > Float.parseFloat(maxPrice);
                    } catch (NumberFormatException e) {
                        swap = false;
                    }
                    if (swap) {
                        // min > max
                        option.setPendingRange(maxPrice, minPrice);
                    } else {
                        // min <= max
                        option.setPendingRange(minPrice, maxPrice);
                    }
                } else {
                    option.setPendingRange(minPrice, maxPrice);
                }

            }
        }

        /**
         * Expanding and collapsing updates both the views and the row's expanded flag, so the
         * state survives rebinding.
         */
        protected class SubLevelViewHolder extends RecyclerView.ViewHolder {

            TextView titleText;
            View subTitleLayout;
            ImageView iconView;
            RecyclerView subRecyclerView;
            SubFilterAdapter subAdapter;

            View dividerView;

            SubLevelViewHolder(final View itemView) {
                super(itemView);

                subTitleLayout = itemView.findViewById(R.id.layout_sub_title);
                titleText = (TextView) itemView.findViewById(R.id.tv_name);
                iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
                subRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_sub_filters);
                dividerView = itemView.findViewById(R.id.v_filter_divider);

                subTitleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row with no options cannot be toggled.
                        if (subAdapter.getItemCount() == 0) {
                            return;
                        }

                        if (subRecyclerView.getVisibility() == View.VISIBLE) {
                            hideSubFilters();
                            // The flag is written to the FilterGroup that onBindViewHolder most
                            // recently gave subAdapter, which is this holder's current row.
                            subAdapter.filterNode.setExpand(false);
                        } else {
                            showSubFilters();
                            subAdapter.filterNode.setExpand(true);
                        }
                    }
                });
                // Three columns match the divide-by-three row count used to size this grid in
                // onBindViewHolder.
                subRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
                subAdapter = new SubFilterAdapter();
                subRecyclerView.setAdapter(subAdapter);
            }


            /**
             * The divider is hidden while the grid is open and shown again when it collapses.
             */
            void showSubFilters() {
                subRecyclerView.setVisibility(VISIBLE);
                dividerView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.icon_up_arrow);
            }

            void hideSubFilters() {
                subRecyclerView.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_open);
            }

        }

        /**
         * 二级子项分组，创建 grid 布局
         */
        class SubFilterAdapter extends RecyclerView.Adapter {

            /**
             * Set on each bind of the enclosing row; its children are the options shown as
             * checkboxes.
             */
            private FilterGroup filterNode;
            private SubCheckListener checkListener;

            {
                // One listener is shared by every checkbox in this grid. It finds its option
                // through the checkbox tag and refreshes this adapter through owner.
                checkListener = new SubCheckListener(this);
            }

            void setFilterNode(FilterGroup filterNode) {
                this.filterNode = filterNode;
            }

            @Override
            public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createSubViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindSubItem((SubViewHolder) holder, position);
            }

            public SubViewHolder createSubViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_sub_item, parent, false);
                return new SubViewHolder(itemView);
            }

            public void bindSubItem(SubViewHolder viewHolder, int position) {
                if (viewHolder == null) {
                    return;
                }
                // filterNode is always set when this runs, because getItemCount returns 0 while it
                // is null.
                FilterGroup optionItem = filterNode.getChildren().get(position);
                if (optionItem == null) {
                    return;
                }

                // 先移除监听器，避免 setChecked 触发回调
                viewHolder.checkBox.setOnCheckedChangeListener(null);

                viewHolder.checkBox.setText(optionItem.getName());
                // 使用临时选中状态
                viewHolder.checkBox.setChecked(optionItem.isSelectedTmp());
                // The tag carries the position and option so the shared listener knows which
                // option the checkbox stands for.
                viewHolder.checkBox.setTag(new SubItemTag(position, optionItem));
                // Attached only after setChecked, so binding never triggers a selection callback.
                viewHolder.checkBox.setOnCheckedChangeListener(checkListener);
            }

            @Override
            public int getItemCount() {
                return (filterNode == null || filterNode.getChildren() == null) ? 0 : filterNode.getChildren().size();
            }

            class SubCheckListener implements CompoundButton.OnCheckedChangeListener {
                SubFilterAdapter owner;

                SubCheckListener(SubFilterAdapter owner) {
                    this.owner = owner;
                }

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Object tag = buttonView.getTag();
                    // Checkboxes without a SubItemTag are ignored.
                    if (tag == null || !(tag instanceof SubItemTag)) {
                        return;
                    }
                    SubItemTag itemTag = (SubItemTag) tag;
                    // 设置选中状态
                    itemTag.option.setSelectedTmp(isChecked);

                    // 使状态变化即时体现在 UI 上
                    owner.notifyDataSetChanged();

                    if (checkChangeListener != null) {
                        // Fires after the temporary flag has been written, so the callback sees
                        // the new state on the option.
                        checkChangeListener.onCheckChanged(itemTag.position, isChecked, itemTag.option);
                    }
                }
            }

            /**
             * Carries the option's index within its grid and the option itself to the shared
             * listener.
             */
            class SubItemTag {
                int position;
                FilterGroup option;

                SubItemTag(int position, FilterGroup option) {
                    this.position = position;
                    this.option = option;
                }
            }

            class SubViewHolder extends RecyclerView.ViewHolder {
                CheckBox checkBox;

                SubViewHolder(View itemView) {
                    super(itemView);
                    // The checkbox is taken as the first child of the inflated item root rather
                    // than looked up by id.
                    checkBox = (CheckBox) ((ViewGroup) itemView).getChildAt(0);
                }
            }
        }

        protected class TitleViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            public TitleViewHolder(View itemView) {
                super(itemView);
                // Shows the section name of a title row.
                titleText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

}
