/*
 * Fills the layout_search_header container with views built in code. updateHeader first clears the
 * container, then adds at most one tip chosen by priority, then the quick-filter row. headerHeight
 * adds up the dp height of each view as it is added and is reset by clearHeader, so
 * getHeaderHeight describes only the latest update. hideAll and showAll change only the
 * container's visibility, not the counted height. The no-result view is handled separately and is
 * hidden only by resetFeedback.
 */
package com.calmebex.market.search.view;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.search.activity.SearchFastMatchListActivity;
import com.calmebex.market.search.bean.Fresh;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.utils.Utils;

import java.util.List;

/**
 * The header above the fast-delivery search list: one tip (fresh delivery time, else the
 * corrected keyword, else the refined keyword to search instead) and a row of the quick filters,
 * each opening the filter drawer with its group open. getHeaderHeight gives its height in dp, 35
 * per tip and 44 for the filter row.
 */
public class SearchHeaderView {

    /**
     * Heights are kept in dp: dip2px converts them for the layout params, while headerHeight sums
     * the raw dp values. For example, a tip plus a filter row gives 35 + 44 = 79.
     */
    private static final int TIP_HEIGHT = 35;
    private static final int FILTER_ROW_HEIGHT = 44;
    /**
     * Only filters with a name count toward this limit.
     */
    private static final int FILTER_LIMIT = 5;

    private final SearchFastMatchListActivity activity;
    private final LinearLayout container;
    private final TextView noResultView;
    private int headerHeight;

    public SearchHeaderView(SearchFastMatchListActivity activity) {
        this.activity = activity;
        container = (LinearLayout) activity.findViewById(R.id.layout_search_header);
        noResultView = (TextView) activity.findViewById(R.id.tv_search_header_no_result);
    }

    public void updateHeader(boolean isFresh, Fresh fresh, String keywords, String refineKeyword,
                             String correctKeyword, List<BaseFilter> children) {
        // Clearing first keeps repeated updates from stacking views and restarts the height count
        // at 0.
        clearHeader();
        // The fresh tip needs both limitOrders and arrivalDate to be non-empty; if either is
        // missing, the corrected-keyword tip is tried next. The formatted string goes through
        // Html.fromHtml so that markup in the resource renders.
        if (isFresh && fresh != null && !Utils.isEmpty(fresh.limitOrders) && !Utils.isEmpty(fresh.arrivalDate)) {
            addTip(Html.fromHtml(activity.getString(R.string.rtfn_search_list_fresh_distribution_time,
                    fresh.limitOrders, fresh.arrivalDate)), null);
        } else if (!Utils.isEmpty(correctKeyword)) {
            // The list shows the corrected keyword's results; a tap searches the typed one anyway.
            final String typed = keywords;
            // The tip is only made clickable when the typed keyword is non-empty; with a null
            // listener, addTip attaches no click handler.
            addTip(activity.getString(R.string.rtfn_search_rec_keyword_tip_str1) + correctKeyword
                    + activity.getString(R.string.rtfn_search_rec_keyword_tip_str3), Utils.isEmpty(typed) ? null
                    : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.setKeywordAndSearch(typed);
                }
            });
        } else if (!Utils.isEmpty(refineKeyword)) {
            // A final copy of the keyword, captured by the listener below.
            final String refine = refineKeyword;
            addTip(activity.getString(R.string.rtfn_search_list_goto_rec_keyword) + " " + refine,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.setKeywordAndSearch(refine);
                        }
                    });
        }
        addFilterRow(children);
    }

    private void addTip(CharSequence text, View.OnClickListener click) {
        TextView tip = new TextView(activity);
        tip.setText(text);
        tip.setGravity(android.view.Gravity.CENTER_VERTICAL);
        tip.setPadding(Utils.dip2px(activity, 12), 0, Utils.dip2px(activity, 12), 0);
        if (click != null) {
            tip.setOnClickListener(click);
        }
        container.addView(tip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, TIP_HEIGHT)));
        // Adds the dp value, not the pixel height used for the layout.
        headerHeight += TIP_HEIGHT;
    }

    private void addFilterRow(List<BaseFilter> children) {
        // A null or empty list adds no row and leaves the height unchanged.
        if (Utils.isEmpty(children)) {
            return;
        }
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int count = 0;
        for (final BaseFilter filter : children) {
            // The limit is checked before the name test, so unnamed filters are skipped without
            // using a slot. For example, with seven children where the second has no name, the row
            // shows children 1, 3, 4, 5 and 6.
            if (count == FILTER_LIMIT) {
                break;
            }
            if (Utils.isEmpty(filter.getName())) {
                continue;
            }
            TextView item = new TextView(activity);
            item.setText(filter.getName());
            item.setGravity(android.view.Gravity.CENTER);
            item.setSelected(filter.isSelected());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set on the filter before showFilter rebuilds the drawer from the
                    // current root filter, so the rebuilt drawer shows this group open.
                    filter.setItemOpen(true); // as a tap on the group in the drawer: all its values show
                    activity.getFilterView().showFilter(activity.getCurrentFilter());
                    activity.openFilterDrawer();
                }
            });
            // Width 0 with weight 1 gives every shown filter an equal share of the row.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            count++;
        }
        // If every child lacked a name, no row is added and no height is counted.
        if (count > 0) {
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(activity, FILTER_ROW_HEIGHT)));
            headerHeight += FILTER_ROW_HEIGHT;
        }
    }

    public void clearHeader() {
        container.removeAllViews();
        headerHeight = 0;
    }

    public void hideAll() {
        container.setVisibility(View.GONE);
    }

    public void showAll() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the "no result" note left from an earlier search.
     */
    public void resetFeedback() {
        noResultView.setVisibility(View.GONE);
    }

    public TextView getNoResultView() {
        return noResultView;
    }

    /**
     * The height of the header's content in dp.
     */
    public int getHeaderHeight() {
        // The value is in dp; a caller that needs pixels must convert it.
        return headerHeight;
    }
}
