/*
 * Pull-to-refresh list whose inner ListView carries a footer row for the end of the score list.
 * The row is shown when the load-more footer is hidden and hidden when the load-more indicator is
 * hidden.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calmebex.market.R;
import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;

public class ScoreRefreshAndLoadView extends PullToRefreshAndLoadMoreListView {
    private RelativeLayout noMoreView;

    public ScoreRefreshAndLoadView(Context context) {
        super(context);
    }

    public ScoreRefreshAndLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The superclass result is not returned. The ListView built here, with its fixed id and
        // footer, becomes the refreshable view, and this method also assigns noMoreView, which
        // both hide overrides use.
        super.createRefreshableView(context, attrs);

        final ListView lv = new ListView(context, attrs);
        lv.setId(R.id.rtfn_listview);
        View footerView = LayoutInflater.from(context).inflate(R.layout.rtfn_no_more_score_list, null);
        noMoreView = (RelativeLayout) footerView.findViewById(R.id.no_more_score_list);
        lv.addFooterView(footerView);

        return lv;
    }


    // 上拉加载判断后处理
    @Override
    public void hideLoadMoreIndicator() {
        super.hideLoadMoreIndicator();
        noMoreView.setVisibility(GONE);
    }

    // 上拉加载判断后处理
    @Override
    protected void hideLoadMoreFooter() {
        super.hideLoadMoreFooter();
        noMoreView.setVisibility(VISIBLE);
    }
}
