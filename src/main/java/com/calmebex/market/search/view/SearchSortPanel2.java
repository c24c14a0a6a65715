/*
 * Runs two RecyclerViews: the sort bar, a grid with one span per sort, and the drop-down choice
 * list inside a VerticalSlidingLayout. Shared state lives in sortParamList, which holds the
 * selection, and in the sliding layout. Its tag holds the last clicked sort, and its "refresh" key
 * says whether the next layout callback should apply that sort. Bar clicks go through
 * onSortBarClick and drop-down clicks through onSortClick. Both end in the layout's callbacks,
 * which call applyIfRefresh. That calls applySortParam, whose refresh callback reloads the list
 * through searchList.asyncSortAndFilter with currentSort and onSale. setSearchList must bind a
 * result before the bar has any sorts to click.
 */
package com.calmebex.market.search.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.search.adapter.SearchSelectionAdapter;
import com.calmebex.market.search.adapter.SearchSortAdapter;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.model.SortParamList;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.List;

/**
 * The sort bar of the search result list with the drop-down of the sorts that have choices
 * (types 1, 3 and 5). Choosing a sort reloads the list with the current filter; type -1 toggles
 * "on sale only", type 11 switches between the list and the grid and type 12 (fast delivery) opens
 * the filter.
 */
public class SearchSortPanel2 implements SearchSelectionAdapter.ItemClickListener,
        VerticalSlidingLayout.OnSlidingLayoutListener {

    /**
     * Minimum gap between accepted bar clicks; a gap of exactly 500 ms is still dropped.
     */
    private static final long CLICK_DEBOUNCE_MS = 500;

    private final Activity activity;
    private final SearchList searchList;
    private final Host host;
    private final RecyclerView sortRecycler;
    private final VerticalSlidingLayout selectionLayout;
    private final SearchSortAdapter sortAdapter;
    private final SearchSelectionAdapter selectionAdapter;
    private final SortParamList sortParamList = new SortParamList();
    /**
     * Stays null until setSearchList gets a non-empty sort list.
     */
    private List<SortParam> sortParams;
    /**
     * Starts at 0, changes only when a type -1 sort is toggled, and is sent with every reload.
     */
    private int onSale;
    private long lastSortClickTime;

    public SearchSortPanel2(final SearchListActivity activity) {
        // On the plain search screen openFilter does nothing, so a type 12 sort has no effect
        // there. The view switch toggles between GRID_VIEW_TYPE and SINGLE_SPAN and then requests
        // a layout.
        this(activity, SearchList.oneInstance(), false, new Host() {
            @Override
            public BaseFilter getRootFilter() {
                return activity.getRootFilter();
            }

            @Override
            public void switchViewMode() {
                activity.setViewType(activity.isListMode() ? SearchListActivity.GRID_VIEW_TYPE : SearchListActivity.SINGLE_SPAN);
                activity.requestLayout();
            }

            @Override
            public void openFilter() {
            }
        });
    }

    protected SearchSortPanel2(Activity activity, SearchList searchList, boolean isFast, Host host) {
        this.activity = activity;
        this.searchList = searchList;
        this.host = host;
        sortRecycler = (RecyclerView) activity.findViewById(R.id.rv_sort);
        selectionLayout = (VerticalSlidingLayout) activity.findViewById(R.id.sl_selection_layout);
        RecyclerView selectionRecycler = (RecyclerView) activity.findViewById(R.id.rv_selection);

        // The single span is a placeholder; setSearchList sets the span count to the number of
        // sorts so each gets an equal cell.
        sortRecycler.setLayoutManager(new GridLayoutManager(activity, 1));
        sortRecycler.addItemDecoration(new SortItemDecoration(activity));
        sortAdapter = new SearchSortAdapter(LayoutInflater.from(activity));
        sortAdapter.setOnSortListener(new SearchSortAdapter.OnSortSelectedListener() {
            @Override
            public void onSortSelected(SortParam sortParam) {
                onSortBarClick(sortParam);
            }
        });
        sortAdapter.setIsFastDelivery(isFast);
        sortRecycler.setAdapter(sortAdapter);

        selectionRecycler.setLayoutManager(new HorizontalSelectionLayoutManager(activity));
        selectionAdapter = new SearchSelectionAdapter(LayoutInflater.from(activity), this);
        selectionAdapter.setIsFast(isFast);
        selectionRecycler.setAdapter(selectionAdapter);
        // The panel receives the layout's callbacks, and these are what apply a pending sort.
        selectionLayout.setCallback(this);
    }

    /**
     * Binds the sorts of a new search result and preselects the type 1 sort.
     */
    public void setSearchList(SearchList list) {
        if (list == null || list.getBody() == null) {
            return;
        }
        // If the built list is null or empty, the method returns before setData, so the bar keeps
        // the sorts of the previous result.
        sortParams = list.buildSortParamList(sortParamList, list.getMode());
        if (sortParams == null || sortParams.isEmpty()) {
            return;
        }
        sortParamList.setData(sortParams);
        for (final SortParam sortParam : sortParams) {
            // Each new result resets type 2 to descending and type 4 to ascending before anything
            // is selected.
            if (sortParam.getSortType() == 2) {
                sortParam.setSortOrder(SortParam.SortOrder.DESC);
            }
            if (sortParam.getSortType() == 4) {
                sortParam.setSortOrder(SortParam.SortOrder.ASC);
            }
            // This preselects the type 1 sort. Only type 1 entries take part, and refreshEnable
            // returns false while refresh is empty, so this selection triggers no reload.
            if (sortParam.getSortType() == 1) {
                sortParamList.select(new SortParamList.Filter() {
                    @Override
                    public boolean selectEnable(SortParam param) {
                        return 1 == param.getSortType();
                    }

                    @Override
                    public boolean select(SortParam param) {
                        return sortParam.equals(param);
                    }

                    @Override
                    public boolean refreshEnable() {
                        return false;
                    }

                    @Override
                    public void refresh(SortParamList p) {
                    }
                });
            }
        }
        ((GridLayoutManager) sortRecycler.getLayoutManager()).setSpanCount(sortParams.size());
        // The bar starts in the HIDE state, and the drop-down is loaded with the type 1 choices.
        sortAdapter.setData(sortParams, VerticalSlidingLayout.State.HIDE);
        sortAdapter.notifyDataSetChanged();
        selectionAdapter.loadSortParams(1, sortParamList);
        selectionAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the list with the chosen sort and the given filter (after the filter changed).
     */
    public void sortAndFilter(boolean isFreshAddressChanged, BaseFilter filter) {
        // currentSort can be null when no sort is selected; onSale is always sent along with it.
        searchList.asyncSortAndFilter(isFreshAddressChanged, currentSort(), onSale, filter);
    }

    public void showSortList() {
        sortRecycler.setVisibility(View.VISIBLE);
    }

    public void hideSortList() {
        sortRecycler.setVisibility(View.GONE);
    }

    public void refreshSortList() {
        sortAdapter.notifyDataSetChanged();
        selectionAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the drop-down without applying anything (a new search starts).
     */
    public void resetSlidingLayout() {
        // Setting "refresh" to false first means that if the layout calls back on hide,
        // applyIfRefresh finds nothing to apply.
        selectionLayout.put("refresh", false);
        selectionLayout.hide();
    }

    private void onSortBarClick(SortParam sortParam) {
        // Clicks within 500 ms of the last accepted one are dropped.
        if (System.currentTimeMillis() - lastSortClickTime <= CLICK_DEBOUNCE_MS) {
            return;
        }
        lastSortClickTime = System.currentTimeMillis();
        boolean processed = false;
        // The tag is updated on every accepted click, so a later applyIfRefresh applies this sort.
        selectionLayout.setTag(sortParam);
        int type = sortParam.getSortType();
        if (1 == type || 3 == type || 5 == type) {
            // These sorts have choices: the click opens or closes the drop-down only.
            selectionLayout.put("refresh", false);
            // The drop-down is refilled with this type's choices before it opens, so it never
            // shows another sort's options.
            selectionAdapter.loadSortParams(type, sortParamList);
            selectionAdapter.notifyDataSetChanged();
            if (VerticalSlidingLayout.State.HIDE == selectionLayout.getState()) {
                selectionLayout.show();
            } else {
                selectionLayout.hide();
            }
            processed = true;
        } else {
            // Other types are applied either directly below or, if the drop-down is open, through
            // the callback when it closes.
            selectionLayout.put("refresh", true);
            // An open drop-down is closed first; closing applies the sort.
            if (VerticalSlidingLayout.State.SHOW == selectionLayout.getState()) {
                selectionLayout.hide();
                // processed stops the direct applySortParam call below; otherwise the sort would
                // also be applied by the close callback.
                processed = true;
            }
        }
        if (11 == type) {
            host.switchViewMode();
            // Type 11 flips its own selected flag directly instead of going through
            // sortParamList.select.
            sortParam.setSelected(!sortParam.isSelected());
            sortAdapter.notifyDataSetChanged();
        } else if (12 == type) {
            host.openFilter();
        } else if (!processed) {
            applySortParam(sortParam);
        }
    }

    @Override
    public void onSortClick(final View view, SortParam sortParam, int position, int sortType) {
        selectionLayout.put("refresh", true);
        selectionLayout.setTag(sortParam);
        // The sort is not applied here. The layout hides 250 ms later, and its callback applies
        // the tagged sort because "refresh" is now true.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectionLayout.hide();
            }
        }, 250);
    }

    @Override
    public void onVerticalSlidingLayoutRefreshData(View view) {
        applyIfRefresh();
    }

    @Override
    public void onVerticalSlidingLayoutClickListener(View view) {
        applyIfRefresh();
    }

    private void applyIfRefresh() {
        // A missing key reads as null and counts as false.
        Boolean refresh = (Boolean) selectionLayout.get("refresh");
        if (refresh != null && refresh) {
            applySortParam((SortParam) selectionLayout.getTag());
            selectionAdapter.notifyDataSetChanged();
        }
        // Runs after every callback, so the bar reflects whether the drop-down is shown even when
        // nothing was applied.
        sortAdapter.setSortState(selectionLayout.getState());
        sortAdapter.notifyDataSetChanged();
    }

    private void applySortParam(final SortParam sortParam) {
        if (sortParam == null) {
            return;
        }
        sortParamList.select(new SortParamList.Filter() {
            @Override
            public boolean selectEnable(SortParam param) {
                // -1 competes only with -1 and 11 only with 11; the other types with one another.
                int t = sortParam.getSortType();
                int p = param.getSortType();
                // For example, choosing "on sale only" leaves the selected type 2 sort alone, and
                // choosing type 2 leaves the -1 and 11 selections alone.
                return (-1 == t && -1 == p) || (11 == t && 11 == p)
                        || (-1 != t && 11 != t && -1 != p && 11 != p);
            }

            @Override
            public boolean select(SortParam param) {
                boolean result = sortParam.equals(param);
                if (result && 2 == param.getSortType()) {
                    // Type 2 flips its order when it is selected already, else starts ascending.
                    param.setSortOrder(sortParam.isSelected()
                            ? (param.getSortOrder() == SortParam.SortOrder.ASC ? SortParam.SortOrder.DESC : SortParam.SortOrder.ASC)
                            : SortParam.SortOrder.ASC);
                }
                // Type 4 flips on every select, including the first. Since setSearchList sets it
                // to ascending, the first choice sends descending.
                if (result && 4 == param.getSortType()) {
                    param.setSortOrder(param.getSortOrder() == SortParam.SortOrder.ASC
                            ? SortParam.SortOrder.DESC : SortParam.SortOrder.ASC);
                }
                if (result && -1 == param.getSortType()) {
                    // "On sale only" is a toggle.
                    param.setOnlycamp(param.isSelected() ? 0 : 1);
                    onSale = param.getOnlycamp();
                    result = !param.isSelected();
                }
                return result;
            }

            @Override
            public boolean refreshEnable() {
                // Only a sort applied with the "refresh" flag set leads to this callback doing any
                // work.
                Boolean b = (Boolean) selectionLayout.get("refresh");
                return b != null && b;
            }

            @Override
            public void refresh(SortParamList p) {
                // The bar is replaced by the horizontal sorts of the updated selection, keeping
                // the drop-down's current state.
                sortAdapter.setData(sortParamList.output().horizontal, selectionLayout.getState());
                sortAdapter.notifyDataSetChanged();
                selectionAdapter.notifyDataSetChanged();
                // The progress dialog is shown before the reload; it is not dismissed in this
                // class.
                ProgressDialogUtils.showDialog(activity, false);
                // A reload caused by a sort always uses the host's root filter and passes false
                // for the address-change flag.
                sortAndFilter(false, host.getRootFilter());
            }
        });
    }

    /**
     * The selected horizontal sort (not -1), or the one whose drop-down child is selected.
     */
    private SortParam currentSort() {
        SortParamList.DataWrapper out = sortParamList.output();
        if (out == null || out.horizontal == null) {
            return null;
        }
        for (SortParam p : out.horizontal) {
            // Type -1 is skipped because the on-sale toggle travels separately as onSale.
            if (-1 != p.getSortType() && p.isSelected()) {
                return p;
            }
            // The vertical map is keyed by the horizontal sort. When a drop-down child is
            // selected, its parent on the bar is what gets returned.
            List<SortParam> children = out.vertical == null ? null : out.vertical.get(p);
            if (children != null) {
                for (SortParam cp : children) {
                    if (-1 != cp.getSortType() && cp.isSelected()) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * What the panel needs from the list screen.
     */
    protected interface Host {
        BaseFilter getRootFilter();

        /** Type 11: between the list and the grid. */
        void switchViewMode();

        /** Type 12: the filter of the fast-delivery list. */
        void openFilter();
    }
}
