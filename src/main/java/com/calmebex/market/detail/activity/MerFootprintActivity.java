/*
 * Shows the user's browse history as a paged list that grows as the user scrolls. initListeners
 * requests page 1 through loadPage, and the network layer answers through onSuccess or onError.
 * The scroll listener requests each further page when the list comes to rest on its footer.
 * pageIndex, loading and endReached are shared between the scroll listener and the response
 * handlers: loading blocks a second request while one is in flight, and a failed page rolls
 * pageIndex back so the same page is asked for again. A footer row shows either a spinner or a
 * no-more-data message.
 */
package com.calmebex.market.detail.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.api.GoodsCollectionApi;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.adapter.FootprintAdapter;
import com.calmebex.market.detail.bean.footprint.NetMerFootprint;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MerFootprintActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {
    private static final String TAG = MerFootprintActivity.class.getName();

    /**
     * Request number passed to request() and checked in onInitNet, onSuccess and onError to
     * recognise a history page load.
     */
    private static final int REQUEST_FOOTPRINT = 1;

    private FootprintAdapter footprintAdapter;
    private ListView footprintList;
    private TextView emptyView;
    /**
     * Starts at 0 but is set to 1 before the first request; the scroll listener increments it
     * before each further request and onPageFailed decrements it again on failure.
     */
    private int pageIndex = 0;//记录当前加载的页码
    private com.lidroid.xutils.BitmapUtils loadHandle;
    private static final int PAGE_SIZE = 10;
    /**
     * Copied from the end flag of the last response with a body; once true, the scroll listener
     * requests no more pages.
     */
    private boolean endReached;
    /**
     * Set only by the scroll listener, so the first page is requested with it false and a failure
     * of page 1 leaves pageIndex unchanged.
     */
    private boolean loading = false;
    private View progressView;
    private View noDataLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_mer_footprint;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, null, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadHandle = Utils.createBitmapUtils(mContext, TAG);
        findViewById(R.id.v_mask).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);
        footprintList = (ListView) findViewById(R.id.lv_footprint);

        // The footer is added before setAdapter, as older ListView versions require, and stays the
        // last row, so getCount in the scroll listener includes it.
        final View footerView = getLayoutInflater().inflate(R.layout.rtfn_view_loading_progress, null);
        noDataLayout = footerView.findViewById(R.id.list_no_data_layout);
        noDataLayout.setVisibility(View.GONE);
        progressView = footerView.findViewById(R.id.progress);
        // The spinner is visible from the start because page 1 is requested as soon as listeners
        // are set up.
        progressView.setVisibility(View.VISIBLE);
        footprintList.addFooterView(footerView);

        footprintAdapter = new FootprintAdapter(this, loadHandle);
        footprintList.setAdapter(footprintAdapter);
        footprintList.setOnScrollListener(scrollListener);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Page numbers start at 1; this request does not set loading, so an idle scroll at the
        // bottom can still start page 2 before page 1 answers.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    private void loadPage(int pageIndex) {
        // Builds page and size parameters (10 rows per page) for the history API and asks for a
        // NetMerFootprint; the answer comes back to onSuccess or onError tagged REQUEST_FOOTPRINT.
        Map<String, String> params = GoodsCollectionApi.getInstance().buildPageParams(pageIndex, PAGE_SIZE);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.browseGetquickhistory, params, REQUEST_FOOTPRINT, true, NetMerFootprint.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.releaseBitmapUtils(loadHandle);
        loadHandle = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_mask:
                back();
                break;
        }
    }

    @Override
    public Map<String, String> onInitNet(int reqNum) {
        // Returns base request parameters for the history request and null for any other request
        // number.
        HashMap<String, String> params = null;
        switch (reqNum) {
            case REQUEST_FOOTPRINT:
                params = ApiRequestManager.getInstance().newParams();
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int reqNum, Object resObj, boolean isOk, String errMsg) {
        // A missing response object counts as a failed page, so a pending scroll request rolls
        // pageIndex back.
        if (resObj == null) {
            if (reqNum == REQUEST_FOOTPRINT) {
                onPageFailed();
            }
            return;
        }
        switch (reqNum) {
            case REQUEST_FOOTPRINT:
                if (resObj instanceof NetMerFootprint) {
                    NetMerFootprint resFootprint = (NetMerFootprint) resObj;
                    // When handleResponseError reports an error response, the page is treated as
                    // failed in the same way.
                    boolean goBack = handleResponseError(reqNum, resFootprint);
                    if (goBack) {
                        onPageFailed();
                        return;
                    }
                    if (resFootprint.body != null) {
                        NetMerFootprint body = resFootprint.body;
                        ArrayList<NetMerFootprint.HistoryInfo> items = body.historylist;

                        // An empty page adds nothing; the empty-state text appears only when page
                        // 1 itself is empty, so an empty later page leaves earlier rows in place.
                        if (StringUtils2.getInstance().isEmpty(items)) {
                            if (pageIndex == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Items are appended, so the adapter holds every page loaded so far,
                            // in the order the responses arrived.
                            footprintAdapter.addItems(items);
                            footprintAdapter.notifyDataSetChanged();
                        }
                        endReached = body.end;
                        // The footer switches between spinner and no-data message; with end true
                        // the spinner goes away, because the scroll listener will not request
                        // again.
                        if (endReached) {
                            progressView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            progressView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        }
                        // A response with a body clears the flag here, a failed one in
                        // onPageFailed; the scroll listener requests nothing while it is set.
                        loading = false;
                    } else {
                        onPageFailed();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int reqNum, int errCode, String errMsg, String sourceData) {
        if (reqNum == REQUEST_FOOTPRINT) {
            onPageFailed();
        }
    }

    /**
     * Undoes the scroll listener's increment so the next idle scroll at the bottom asks for the
     * same page again. The loading check stops a failure of page 1, which never set the flag, or a
     * second failure callback from decrementing.
     */
    private void onPageFailed() {
        if (loading) {
            loading = false;
            pageIndex--;
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling stops (state 0, idle) with the last visible row at or past
            // the end. Example: 10 history rows plus the footer give getCount 11; when the footer
            // at position 10 is visible, 10 + 1 = 11 reaches 11 and page 2 is requested.
            int lastVisibleIndex = view.getLastVisiblePosition() + 1;
            int totalCount = view.getCount();
            if (scrollState == 0 && !loading && lastVisibleIndex >= totalCount && !endReached) {
                // The flag is set before the request so a second idle event cannot request the
                // same next page again while this one is pending.
                loading = true;
                pageIndex++;
                loadPage(pageIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };
}
