/*
 * Shows one seckill tab's paged merchandise list inside a pull-to-refresh RecyclerView and handles
 * the clicks on its rows and banners. Loading starts from one of three places: initListeners when
 * needRefresh is set, the first visibility hint after the view exists, or updateTab and pull-down,
 * all of which reset to page 1. Further pages come from the adapter's MoreChecker. pageIndex,
 * loadingMore, seckillList and the single pending listRequest are shared by all these paths.
 * Banner clicks are routed by banner type. Actions that need a login start the login screen with a
 * request code, and onActivityResult resumes the same action from that code.
 */
package com.calmebex.market.common.secKill.tab;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.marketing.adapter.DividerItemDecoration;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.common.secKill.activity.SeckillBrandActivity;
import com.calmebex.market.common.secKill.activity.SeckillTakeUpActivity;
import com.calmebex.market.common.secKill.adapter.SeckillAdapter;
import com.calmebex.market.common.secKill.alarm.AlarmScheduler;
import com.calmebex.market.common.secKill.api.SecKillApi;
import com.calmebex.market.common.secKill.bean.SeckillHeader;
import com.calmebex.market.common.secKill.bean.SeckillList;
import com.calmebex.market.common.secKill.bean.SeckillMerchandise;
import com.calmebex.market.common.secKill.bean.SeckillReminder;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.util.WebInterface;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.pulltorefresh.PullRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class SeckillTabFragment extends BaseFragment {

    /**
     * The tab whose act_no selects the list. While it is null, loadSeckillList sends no request.
     */
    private SeckillHeader.SeckillTab seckillTab;
    private PullRecyclerView pullRecyclerView;
    private SeckillAdapter listAdapter;
    /**
     * The one list request in flight. A new load cancels it first, so only the latest request's
     * response reaches the adapter.
     */
    private Request listRequest;
    /**
     * Passed unchanged to every list request together with act_no and the page.
     */
    private String smSeq;
    private SeckillList seckillList;
    private int pageIndex = 1;
    private SeckillTabCallback listener;
    /**
     * Makes the visibility hint trigger a load only the first time the tab is shown with its view
     * ready.
     */
    private boolean isFirstLoad = true;
    /**
     * Set in initListeners, so a visibility hint that arrives before the view exists loads
     * nothing.
     */
    private boolean isViewCreated;
    private RecyclerView recyclerView;
    /**
     * When true, the list loads as soon as listeners are set up instead of waiting for the tab to
     * become visible.
     */
    private boolean needRefresh;
    /**
     * True between a load-more request and its callback. Both onSuccess and onError reset it.
     */
    private boolean loadingMore;
    private SeckillAdapter.MoreChecker loadMoreCallback = new SeckillAdapter.MoreChecker() {
        @Override
        public boolean hasMore() {
            // A footer bound again while a page is on its way asks for nothing more.
            if (loadingMore) {
                return true;
            }
            // Example: with 4 total pages and pageIndex 2, the call moves to page 3, requests it
            // as a non-refresh and returns true. A failure then steps back to 2.
            boolean result = false;
            if (seckillList != null && pageIndex < seckillList.getTotalPageCount()) {
                pageIndex++;
                loadingMore = true;
                loadSeckillList(false, false);
                result = true;
            }
            return result;
        }
    };

    private SeckillAdapter.SeckillClickListener itemCallback = new SeckillAdapter.SeckillClickListener() {

        @Override
        public void onBannerItemClick(SeckillList.SeckillBanner banner) {
            SeckillTabFragment.this.onBannerClick(banner);
        }

        // position is used here as a row-kind selector rather than a list index. 0 opens the
        // take-up or detail screen depending on the button type, and 1 opens the brand screen for
        // the activity's act_seq.
        @Override
        public void onItemClick(int position, SeckillMerchandise merchandise) {
            if (position == 0) {
                if (merchandise.getButton_type() == 1) {
                    Intent intent = new Intent(getActivity(), SeckillTakeUpActivity.class);
                    intent.putExtra("mer", merchandise);
                    getActivity().startActivity(intent);
                } else {
                    MerDetailActivity.startDetail(getActivity(), merchandise.getSm_seq());
                }
            }
            if (position == 1) {
                Intent intent = new Intent(getActivity(), SeckillBrandActivity.class);
                intent.putExtra("actId", merchandise.getAct_seq());
                getActivity().startActivity(intent);
            }
        }

        // Button types 0 to 3 map to one action each: 0 hands the image to the host callback, 1
        // opens take-up, 2 sets a reminder and 3 cancels it. Any other value does nothing.
        @Override
        public void onRushButtonClick(SeckillMerchandise merchandise, int position, ImageView seckillAct) {

            if (merchandise.getButton_type() == 0) {
                if (listener != null) {
                    listener.onMerchandiseImageClick(merchandise, seckillAct);
                }
            }
            // Type 1 records a tracking event before opening the take-up screen. Example: with one
            // banner row and one placeholder row, adapter position 5 gives col_position 5 - 1 - 1
            // + 1 = 4.
            if (merchandise.getButton_type() == 1) {
                // 1-based position among the merchandise rows, without banner and placeholder rows
                int col_position = position - listAdapter.getBannerCount() - listAdapter.getPlaceholderCount() + 1;
                Track track = new Track(1);
                track.setPage_id("16").setPage_col("4036").setTrack_type("2")
                        .setCol_pos_content(merchandise.getSm_seq()).setCol_position(col_position + "");
                TrackUtils.onTrack(track);
                Intent intent = new Intent(getActivity(), SeckillTakeUpActivity.class);
                intent.putExtra("mer", merchandise);
                getActivity().startActivity(intent);
            }
            if (merchandise.getButton_type() == 2) {
                remind(1, merchandise, position);
            }
            if (merchandise.getButton_type() == 3) {
                remind(2, merchandise, position);
            }
        }
    };

    /**
     * Sets the fields directly on the new instance. needRefresh stays false here, so this form
     * waits for the first visibility hint before loading.
     */
    public static SeckillTabFragment newInstance(SeckillHeader.SeckillTab seckillTab, String smSeq, SeckillTabCallback clickListener) {
        SeckillTabFragment fragment = new SeckillTabFragment();
        fragment.seckillTab = seckillTab;
        fragment.smSeq = smSeq;
        fragment.listener = clickListener;
        return fragment;
    }

    /**
     * Same as the three-argument form but also sets needRefresh, so passing true loads page 1 as
     * soon as listeners are set up.
     */
    public static SeckillTabFragment newInstance(SeckillHeader.SeckillTab seckillTab, String smSeq, SeckillTabCallback clickListener, boolean needRefresh) {
        SeckillTabFragment fragment = new SeckillTabFragment();
        fragment.seckillTab = seckillTab;
        fragment.smSeq = smSeq;
        fragment.listener = clickListener;
        fragment.needRefresh = needRefresh;
        return fragment;
    }

    /**
     * Points the fragment at another tab and reloads page 1 as a refresh without the progress
     * dialog. Any request still in flight is cancelled by loadSeckillList.
     */
    public void updateTab(SeckillHeader.SeckillTab seckillTab, String smSeq, boolean needRefresh) {
        this.seckillTab = seckillTab;
        this.smSeq = smSeq;
        this.needRefresh = needRefresh;
        pageIndex = 1;
        loadSeckillList(false, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_seckill_list;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.prView);
        initRefresh();
        // The adapter starts with whatever seckillList holds, which is null on first creation, and
        // is filled by later loads through updateList.
        listAdapter = new SeckillAdapter(getActivity(), seckillList, itemCallback, loadMoreCallback);
        recyclerView = pullRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.ORIENTATION_VERTICAL));
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        isViewCreated = true;
        // The load runs here because bindViews has already created the adapter and pull view that
        // the callbacks update.
        if (needRefresh) {
            pageIndex = 1;
            loadSeckillList(true, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isViewCreated && isFirstLoad) {
            isFirstLoad = false;
            pageIndex = 1;
            loadSeckillList(true, true);
        }
    }

    /**
     * Releases the adapter through its destory method and cancels any pending list request, so no
     * callback updates this fragment afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof SeckillAdapter) {
            SeckillAdapter adapter = (SeckillAdapter) recyclerView.getAdapter();
            adapter.destory();
        }
        if (listRequest != null) {
            listRequest.cancel();
        }
    }

    private void initRefresh() {
        // Only pull-down is enabled at first. Pull-up becomes possible only after a load reaches
        // the last page.
        pullRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRecyclerView.setScrollingWhileRefreshingEnabled(true);
        pullRecyclerView.useLoadMoreFooter();
        pullRecyclerView.setHeadTime();
        pullRecyclerView.updateFooterHeadTime();

        pullRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pullRecyclerView.setHeadTime();
                pullRecyclerView.useLoadMoreFooter();
                pageIndex = 1;
                loadSeckillList(false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pullRecyclerView.updateFooterHeadTime();
                pullRecyclerView.onRefreshComplete();
                if (listener != null) {
                    listener.onRefreshFinished();
                }
            }
        });
    }


    /**
     * showProgress controls the loading dialog. isRefresh is passed to the adapter and, when
     * false, lets a failure step pageIndex back. Callers set pageIndex beforehand: refresh paths
     * set it to 1, and hasMore raises it by one.
     */
    public void loadSeckillList(final boolean showProgress, final boolean isRefresh) {
        if (showProgress) {
            ProgressDialogUtils.showLoading(getActivity());
        }
        if (listRequest != null) {
            listRequest.cancel();
        }
        if (seckillTab != null) {
            listRequest = SecKillApi.getInstance().requestBody(seckillTab.getAct_no(), pageIndex, smSeq, new RequestCallback() {
                @Override
                public void onSuccess(int statusCode, ApiResponse body, boolean isSaved, String decryptBody) {
                    // A callback flagged isSaved is ignored. Every other success callback clears
                    // loadingMore and hides the dialog before looking at the body.
                    if (!isSaved) {
                        loadingMore = false;
                        ProgressDialogUtils.fadeOut();
                        if (body != null && body.errorCode == 0) {
                            seckillList = (SeckillList) body.getBody();
                            listAdapter.updateList(seckillList, isRefresh);
                            listAdapter.notifyDataSetChanged();

                            // Example: on page 3 of 3 the footer switches to the next-scene style
                            // and pull-up is enabled. On page 2 of 3 only pull-down stays enabled
                            // and further pages come from hasMore.
                            if (pageIndex >= seckillList.getTotalPageCount()) {
                                pullRecyclerView.useNextSceneFooter();
                                pullRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                pullRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            pullRecyclerView.onRefreshComplete();
                        } else {
                            pullRecyclerView.onRefreshComplete();
                            // Only a failed load-more rolls the page back. A failed refresh keeps
                            // pageIndex at 1.
                            if (!isRefresh) {
                                pageIndex--;
                            }
                            // The server's errorDesc is preferred for the toast. A missing body or
                            // an empty description falls back to a fixed message.
                            if (body != null) {
                                if (StringUtils2.getInstance().isNotEmpty(body.errorDesc)) {
                                    ToastUtils.showShortToast(body.errorDesc);
                                } else {
                                    ToastUtils.showShortToast("数据加载失败，请稍后重试");
                                }
                            } else {
                                ToastUtils.showShortToast("数据加载失败，请稍后重试");
                            }
                        }
                    }
                }

                @Override
                public void onError(int statusCode, int errorCode, String msg, String description) {
                    loadingMore = false;
                    pullRecyclerView.onRefreshComplete();
                    if (!isRefresh) {
                        pageIndex--;
                    }
                    ProgressDialogUtils.fadeOut();
                    ToastUtils.showShortToast(msg);
                }
            });
        }
    }

    /**
     * Sends a set (1) or cancel (2) reminder request for one row. On success it updates that row's
     * button and the local alarm.
     */
    private void remind(final int reminderType, final SeckillMerchandise merchandise, final int position) {
        ProgressDialogUtils.showLoading(getActivity());
        SecKillApi.getInstance().requestReminder(reminderType, merchandise.getType(), merchandise.getAct_seq(), merchandise.getSm_seq(), new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, ApiResponse body, boolean isSaved, String decryptBody) {
                if (!isSaved) {
                    ProgressDialogUtils.fadeOut();
                    if (body != null && body.errorCode == 0) {
                        SeckillReminder remind = (SeckillReminder) body.getBody();
                        if (remind == null) {
                            ToastUtils.showShortToast("数据加载失败，请稍后重试");
                        } else if (1 != remind.getSuccess()) {
                            ToastUtils.showShortToast(remind.getMessage());
                        } else {
                            // Setting turns the button into type 3 and schedules an alarm for the
                            // returned remaining time. Cancelling turns it back to type 2 and
                            // calls fireAlarm for the sm_seq, so the button alternates between the
                            // two actions.
                            if (reminderType == 1) {
                                listAdapter.updateButtonState(merchandise.getSm_seq(), 3, remind.getReturnButtonName(), position);
                                AlarmScheduler.setAlarm(merchandise, remind.getLeftTime());
                            } else {
                                listAdapter.updateButtonState(merchandise.getSm_seq(), 2, remind.getReturnButtonName(), position);
                                AlarmScheduler.fireAlarm(merchandise.getSm_seq());
                            }
                        }
                    } else {
                        // Failure toasts follow the same rule as the list load: errorDesc if
                        // present, otherwise a fixed message.
                        if (body != null) {
                            if (StringUtils2.getInstance().isNotEmpty(body.errorDesc)) {
                                ToastUtils.showShortToast(body.errorDesc);
                            } else {
                                ToastUtils.showShortToast("数据加载失败，请稍后重试");
                            }
                        } else {
                            ToastUtils.showShortToast("数据加载失败，请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, int errorCode, String msg, String description) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(msg);
            }
        });
    }

    /**
     * Routes a banner by its type, with content holding the id, keyword or page the target needs.
     * Types 4, 11, 12, 14 and 15 need a login first, each with its own request code, and any type
     * not listed does nothing.
     */
    private void onBannerClick(SeckillList.SeckillBanner banner) {
        switch (banner.getType()) {

            case 2:
                MainActivity.startCategory(getActivity());
                break;
            case 3:
                MainActivity.startWithFlag(getActivity(), MainActivity.FLAG_CART);
                break;
            case 4:
                // If not logged in, the check starts the login screen for REQUEST_CODE_ACTION_6,
                // and onActivityResult opens the center tab after a successful login.
                if (Utils.checkLoginForFragment(this, REQUEST_CODE_ACTION_6)) {
                    MainActivity.startWithFlag(getActivity(), MainActivity.FLAG_CENTER);
                }
                break;
            case 5:
                MerDetailActivity.startDetail(getActivity(), banner.getContent());
                break;
            case 6:
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("keywords", banner.getContent());
                startActivity(intent);
                break;
            case 7:
                Intent intent2 = new Intent(getActivity(), SearchListActivity.class);
                intent2.putExtra("si_seq", banner.getContent());
                getActivity().startActivity(intent2);
                break;
            case 8:
            case 13:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                AppWebActivity.startWithContent(getActivity(), banner.getContent());
                break;
            case 9:
                Intent intent1 = new Intent(getActivity(), MarketingActivity.class);
                intent1.putExtra("marketing_camp_seq", banner.getContent());
                getActivity().startActivity(intent1);
                break;
            case 10:
                WebInterface.openShake(getActivity());
                break;
            case 11:
                if (Utils.checkLoginForFragment(this, REQUEST_CODE_ACTION_3)) {
                    WebInterface.openOrderList(getActivity());
                }
                break;
            case 12:
                // Content is read as a tab index, falling back to 0 when it does not parse, and
                // goes to the card recharge page once the phone check reports a bound phone.
                final int tabIndex = JsonConverter.getInstance().parseInt(banner.getContent(), 0);
                // When a login is needed, tabIndex travels in the login intent, and
                // onActivityResult reads it back from the result data.
                if (checkLogin(this, SeckillTabFragment.REQUEST_CODE_LOGIN, tabIndex)) {
                    Utils.checkUserPhone(getActivity(), new Utils.PhoneBindCallback() {
                        @Override
                        public void onBegin() {
                            ProgressDialogUtils.showLoading(getActivity());
                        }

                        @Override
                        public void onSuccess() {
                            ProgressDialogUtils.fadeOut();
                        }

                        @Override
                        public void onFail() {
                            ProgressDialogUtils.fadeOut();
                        }

                        @Override
                        public void onPhoneBound() {
                            WebInterface.openCardRecharge(getActivity(), tabIndex);
                        }
                    });
                }
                break;
            case 14:
                if (Utils.checkLoginForFragment(this, REQUEST_CODE_ACTION_2)) {
                    WebInterface.openRebuy(getActivity());
                }
                break;
            case 15:
                if (Utils.checkLoginForFragment(this, REQUEST_CODE_ACTION_4)) {
                    WebInterface.openFavorites(getActivity());
                }
                break;
        }
    }

    private static final int REQUEST_CODE_ACTION_2 = 2;
    private static final int REQUEST_CODE_ACTION_3 = 3;
    private static final int REQUEST_CODE_ACTION_4 = 4;
    private static final int REQUEST_CODE_LOGIN = 5;
    private static final int REQUEST_CODE_ACTION_6 = 6;

    /**
     * Returns true at once for a logged-in account. Otherwise it starts the login screen for a
     * result with tabIndex as an extra and returns false, so the caller stops and the action
     * continues in onActivityResult.
     */
    public static boolean checkLogin(Fragment fragment, int requestCode, int tabIndex) {
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            return true;
        }
        Intent loginIntent = new Intent(fragment.getActivity(), LoginActivity.class);
        loginIntent.putExtra("tabIndex", tabIndex);
        fragment.startActivityForResult(loginIntent, requestCode);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            Utils.checkUserPhone(getActivity(), new Utils.PhoneBindCallback() {
                @Override
                public void onBegin() {
                    ProgressDialogUtils.showLoading(getActivity());
                }

                @Override
                public void onSuccess() {
                    ProgressDialogUtils.fadeOut();
                }

                @Override
                public void onFail() {
                    ProgressDialogUtils.fadeOut();
                }

                @Override
                public void onPhoneBound() {
                    // Falls back to tab 0 when the login screen returned no data or no tabIndex
                    // extra.
                    int tabIndex = 0;
                    if (data != null) {
                        tabIndex = data.getIntExtra("tabIndex", 0);
                    }
                    WebInterface.openCardRecharge(getActivity(), tabIndex);
                }
            });
        } else if (requestCode == REQUEST_CODE_ACTION_3 && resultCode == Activity.RESULT_OK) {
            WebInterface.openOrderList(getActivity());
        } else if (requestCode == REQUEST_CODE_ACTION_2 && resultCode == Activity.RESULT_OK) {
            WebInterface.openRebuy(getActivity());
        } else if (requestCode == REQUEST_CODE_ACTION_4 && resultCode == Activity.RESULT_OK) {
            WebInterface.openFavorites(getActivity());
        } else if (requestCode == REQUEST_CODE_ACTION_6 && resultCode == Activity.RESULT_OK) {
            MainActivity.startWithFlag(getActivity(), MainActivity.FLAG_CENTER);
        }
    }

    /**
     * Host callbacks. onRefreshFinished fires on pull-up after the last page.
     * onMerchandiseImageClick fires for button type 0 with the row's image view, and a
     * SeckillMerchandise is passed where Merchandise is declared.
     */
    public interface SeckillTabCallback {

        public abstract void onRefreshFinished();

        public abstract void onMerchandiseImageClick(Merchandise merchandise, ImageView seckillAct);
    }
}
