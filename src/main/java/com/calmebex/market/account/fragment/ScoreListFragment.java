/*
 * Shows one of three kinds of score records as a paged pull-to-refresh list and reports scrolling
 * and loaded data to the host activity. refreshData fetches page 1 and replaces the list, while
 * loadNextPage fetches currentPage + 1 and appends to it. Both hand the shared scoreList to the
 * adapter, tell the list view whether more pages remain, and switch the empty-state layout. The
 * host activity must implement ScrollActionListener, because onAttach casts it. It may also
 * implement ScoreListLoadedListener to receive every successful page response.
 */
package com.calmebex.market.account.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.ScoreListAdapter;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.RespScoreList;
import com.calmebex.market.common.bean.newbean.ScoreInfo;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ScoreRefreshAndLoadView;
import com.calmebex.pulltorefresh.PullToRefreshAndLoadMoreListView;

import java.util.ArrayList;

public class ScoreListFragment extends BaseFragment {

    /**
     * Layout views are only set in bindViews, so the request callbacks expect bindViews to have
     * run first.
     */
    private ScoreRefreshAndLoadView scoreListView;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    /**
     * Refresh replaces this list with a new instance and hands it to the adapter through setData,
     * so the adapter and the fragment keep sharing the same list.
     */
    private ArrayList<ScoreInfo> scoreList = new ArrayList<>();
    protected ScoreListAdapter scoreAdapter;
    /**
     * Sent with every request. Type 0 also shows the loading dialog on the first refresh and fades
     * it out after each refresh result.
     */
    private int scoreType;
    /**
     * The last page loaded successfully. It stays 0 until the first success and is advanced only
     * by successful responses.
     */
    private int currentPage = 0;

    private ScrollActionListener scrollListener;
    private ScoreListLoadedListener loadedListener;

    public interface ScrollActionListener {
        void onListScroll(Boolean up, Boolean top);
    }

    public interface ScoreListLoadedListener {
        void onScoreLoaded(RespScoreList respScoreList);
    }

    /**
     * Any type outside 0 to 2 is coerced to 0. For example, newInstance(5) builds a type-0
     * fragment.
     */
    public static ScoreListFragment newInstance(int scoreType) {
        if (scoreType == 0
                || scoreType == 1
                || scoreType == 2) {
            // known score type, keep it
        } else {
            scoreType = 0;
        }
        ScoreListFragment fragment = new ScoreListFragment();
        fragment.scoreType = scoreType;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_score_list;
    }

    @Override
    protected void initData() {
        // Locks the host activity to portrait.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void bindViews(View root) {
        scoreListView = (ScoreRefreshAndLoadView) root.findViewById(R.id.score_list);
        noDataLayout = (LinearLayout) root.findViewById(R.id.score_list_no_data_layout);
        noDataImage = (ImageView) root.findViewById(R.id.score_list_no_data_image);

        scoreAdapter = new ScoreListAdapter(getActivity(), scoreList);
        scoreListView.setAdapter(scoreAdapter);
        // The load-more indicator stays hidden until a refresh result decides whether more pages
        // exist.
        scoreListView.hideLoadMoreIndicator();

        scoreListView.setOnRefreshAndOnLoadMoreListener(new PullToRefreshAndLoadMoreListView.LoadMoreListener() {
            @Override
            public void onRefresh(PullToRefreshAndLoadMoreListView refreshView) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullToRefreshAndLoadMoreListView refreshView) {
                loadNextPage();
            }
        });

        scoreListView.getViewTreeObserver().addOnScrollChangedListener(new OverScrollListener());
        scoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These values are kept between callbacks. isScroll is true only during touch
            // scrolling or flinging, and lastFirstItem holds the first visible index from the last
            // user-driven scroll.
            boolean isScroll = false;
            int lastFirstItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScroll = true;
                        break;
                    default:
                        isScroll = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isScroll) {
                    // Reports (true, false) when the first visible item index grows while
                    // scrolling, or sits at 0. Scrolling from item 3 to item 5 reports it, and
                    // scrolling from 5 to 3 does not.
                    if(firstVisibleItem > lastFirstItem||firstVisibleItem == 0){
                        scrollListener.onListScroll(true, false);
                    }
                    lastFirstItem = firstVisibleItem;
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement ScrollActionListener. Both
        // scroll listeners call it without a null check.
        scrollListener = (ScrollActionListener) activity;
    }

    @Override
    protected void initListeners() {
        // The first page is requested as soon as listeners are set up.
        refreshData();
    }

    /**
     * Makes sure the loading dialog appears at most once, on the first refresh of a type-0 list,
     * and only when a network is available.
     */
    boolean firstLoad = true;

    public void refreshData() {
        if (firstLoad && scoreType == 0) {
            firstLoad = false;
            if(NetworkUtils.isNetworkAvailable(getActivity())){
                ProgressDialogUtils.showLoading(getActivity());
            }
        }
        AccountApi.getInstance().requestPoints(1, scoreType ,new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isQueryCachedData, String extra) {
                if (scoreType == 0) {
                    ProgressDialogUtils.fadeOut();
                }
                if (response.isOperationSuccessful()) {
                    RespScoreList respScoreList = (RespScoreList) response.getBody();
                    // The loaded listener is looked up lazily and only when the activity
                    // implements it. Otherwise the response is not forwarded.
                    if(getActivity() instanceof ScoreListLoadedListener){
                        if(loadedListener==null) loadedListener = (ScoreListLoadedListener) getActivity();
                        loadedListener.onScoreLoaded(respScoreList);
                    }
                    scoreListView.setHeadTime("");
                    // A refresh always restarts paging at page 1 and discards previously appended
                    // items.
                    currentPage = 1;
                    scoreList = new ArrayList<>();
                    // More pages remain only while total_page exceeds the current page. With
                    // total_page 3, page 1 leaves endPage false and completeRefresh gets true,
                    // while total_page 1 gives completeRefresh(false).
                    boolean endPage = respScoreList.getTotal_page() > currentPage ? false : true;
                    if (respScoreList != null && respScoreList.getPointList() != null) {
                        ArrayList<ScoreInfo> list = respScoreList.getPointList();
                        if (list != null && list.size() > 0) {
                            appendScores(list);
                        }
                        if (scoreAdapter != null) {
                            scoreAdapter.setData(scoreList);
                            scoreAdapter.notifyDataSetChanged();
                        }
                    }
                    if (endPage) {
                        scoreListView.completeRefresh(false);
                    } else {
                        scoreListView.completeRefresh(true);
                    }
                    // An empty first page shows the no-data layout and hides the load-more
                    // indicator.
                    if(scoreList==null||scoreList.size()==0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        if(scoreType==2){
                            noDataImage.setImageResource(R.drawable.rtfn_icon_fn_empty);
                        }else{
                            noDataImage.setImageResource(R.drawable.rtfn_icon_fn_empty);
                        }
                        scoreListView.hideLoadMoreIndicator();
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastManager.getInstance().showShort(FNApplication.getContext(), response.errorDesc);
                    // On a failed response or an error, the refresh is still completed with false
                    // so the pull-to-refresh state ends.
                    scoreListView.completeRefresh(false);
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String errorDesc, String extra) {
                if (scoreType == 0) {
                    ProgressDialogUtils.fadeOut();
                }
                ToastManager.getInstance().showShort(FNApplication.getContext(), errorDesc);
                scoreListView.completeRefresh(false);
            }

        });
    }

    private void loadNextPage() {
        // The next page number is held apart from currentPage, so a failed request leaves
        // currentPage unchanged and the same page is asked for again.
        final int currentPageTemp = currentPage + 1;
        AccountApi.getInstance().requestPoints(currentPageTemp,scoreType, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isQueryCachedData, String extra) {

                if (response.isOperationSuccessful()) {
                    RespScoreList respScoreList = (RespScoreList) response.getBody();
                    if(getActivity() instanceof ScoreListLoadedListener){
                        if(loadedListener==null) loadedListener = (ScoreListLoadedListener) getActivity();
                        loadedListener.onScoreLoaded(respScoreList);
                    }
                    currentPage = currentPageTemp;
                    // If no refresh has succeeded yet, currentPage was 0 and this request fetched
                    // page 1. In that case the list starts fresh instead of appending.
                    if(currentPage==1) scoreList = new ArrayList<>();
                    // Same end-of-data rule as refresh. With total_page 3, page 3 gives endPage
                    // true and finishLoadMore(false).
                    boolean endPage = respScoreList.getTotal_page() > currentPage ? false : true;
                    if (respScoreList != null && respScoreList.getPointList() != null) {
                        ArrayList<ScoreInfo> list = respScoreList.getPointList();
                        if (list != null && list.size() > 0) {
                            appendScores(list);
                        }
                        if (scoreAdapter != null) {
                            scoreAdapter.setData(scoreList);
                            scoreAdapter.notifyDataSetChanged();
                        }
                    }
                    if (endPage) {
                        scoreListView.finishLoadMore(false);
                    } else {
                        scoreListView.finishLoadMore(true);
                    }

                    if(scoreList==null||scoreList.size()==0){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastManager.getInstance().showShort(FNApplication.getContext(), response.errorDesc);
                    scoreListView.finishLoadMore(false);
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String errorDesc, String extra) {
                ToastManager.getInstance().showShort(FNApplication.getContext(), errorDesc);
                scoreListView.finishLoadMore(false);
            }
        });

    }

    /**
     * Appends into the shared scoreList, so the adapter sees the new rows after setData and
     * notifyDataSetChanged.
     */
    private void appendScores(ArrayList<ScoreInfo> otherList) {
        if (scoreList != null && otherList != null) {
            scoreList.addAll(otherList);
        }
    }

    private class OverScrollListener implements ViewTreeObserver.OnScrollChangedListener{
        @Override
        public void onScrollChanged() {
            // A negative scrollY means the list view itself has been pulled above its origin,
            // which is reported as (false, true).
            if(scoreListView!=null&&scoreListView.getScrollY()<0){
                scrollListener.onListScroll(false,true);
            }
        }
    }
}
