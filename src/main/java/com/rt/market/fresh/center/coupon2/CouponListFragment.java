/*
 * Shows one status tab of the user's coupons as a paged list, requesting ten items at a time and
 * handing each page to the adapter through mergeCoupons. newInstance sets status and
 * countListener, initView uses status to pick the empty-state text and image and creates the
 * adapter with this fragment as its StatusChecker, and loadData requests page 1. Later pages start
 * only through isReady, which checks the shared fields: loading is true from loadPage until
 * onResponseFinish, and couponResponse holds the newest page's hasNextpage flag. The counts in
 * every response are passed on to the CouponCountListener.
 */
package com.rt.market.fresh.center.coupon2;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.center.adapter.pager.CouponListAdapter;
import com.rt.market.fresh.center.bean.CouponResponse;
import com.rt.market.fresh.center.listener.StatusChecker;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.res.R;

public class CouponListFragment extends BaseFragment implements StatusChecker {

    /**
     * These codes are sent as the request's status parameter and select the empty-state text. A
     * status with no case in initView, such as STATUS_ALL, keeps the text and image the layout
     * already has.
     */
    public static final int STATUS_USABLE = 0;
    public static final int STATUS_USED = 1;
    public static final int STATUS_LOSE = 2;
    public static final int STATUS_ALL = 4;

    private int status = STATUS_USABLE;
    private CouponResponse couponResponse;
    private CouponListAdapter couponAdapter;
    private RecyclerView mRecyclerView;
    private TextView tvTip;
    private LinearLayout layoutNoData;
    private ImageView imgTip;
    /**
     * Page numbers start at 1. Page 1 is the only page that shows the loading dialog and runs the
     * empty-state checks, and onFailed steps this back by one when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * This flag stops isReady from starting a second request while one is already running.
     */
    private boolean loading;
    private CouponCountListener countListener;

    /**
     * Fields are set before the fragment is attached, so initView and the callbacks see the chosen
     * status. countListener may be null, and handleResult checks for that.
     */
    public static CouponListFragment newInstance(int status, CouponCountListener countListener) {
        CouponListFragment fragment = new CouponListFragment();
        fragment.status = status;
        fragment.countListener = countListener;
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View mainView) {
        super.initView(mainView);
        layoutNoData = (LinearLayout) mainView.findViewById(R.id.layout_no_data);
        tvTip = (TextView) mainView.findViewById(R.id.tv_tip);
        imgTip = (ImageView) mainView.findViewById(R.id.img_tip);
        // The placeholder starts hidden. It is shown only for a first page with no items for this
        // status, or for a failed first page.
        layoutNoData.setVisibility(View.GONE);

        switch (status) {
            case STATUS_USABLE:
                tvTip.setText(getString(R.string.my_coupon_no_use_data));
                imgTip.setImageResource(R.drawable.no_voucher);
                break;
            case STATUS_USED:
                tvTip.setText(getString(R.string.my_coupon_no_used_data));
                imgTip.setImageResource(R.drawable.no_voucher_use);
                break;
            case STATUS_LOSE:
                tvTip.setText(getString(R.string.my_coupon_no_lose_data));
                imgTip.setImageResource(R.drawable.no_voucher_use);
                break;
        }

        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.rv_coupon_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the status and this fragment as its StatusChecker, which gives it
        // access to isReady and isValid.
        couponAdapter = new CouponListAdapter(getActivity(), status, this);
        mRecyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadPage();
    }

    private void loadPage() {
        loading = true;
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.voucherGetMyVoucherlist);
        imageLoadRequest.setParams(buildRequestParams());
        imageLoadRequest.setResponseClass(CouponResponse.class);
        imageLoadRequest.setListener(couponCallback);
        imageLoadRequest.build().execute();
    }

    private ArrayMap<String, Object> buildRequestParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Every value is sent as a string. For example, the third page of used coupons sends
        // pageIndex "3", pageSize "10", status "1", and the current shop's id as storeCode.
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "10");
        params.put("status", "" + status);
        params.put("storeCode", AppSession.getInstance().loadShopInfo().shopId);
        return params;
    }

    /**
     * Loads the next page only when the last response set hasNextpage and no request is in
     * flight. It then advances pageIndex by one, starts the request and returns true. It returns
     * false before any response has arrived, while a request is in flight and once hasNextpage
     * is false.
     */
    @Override
    public boolean isReady() {
        if (!loading && couponResponse != null && couponResponse.hasNextpage) {
            pageIndex++;
            loadPage();
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // Reports whether more pages exist without starting a load. It is false until the first
        // response arrives.
        return couponResponse != null && couponResponse.hasNextpage;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * One listener serves every page request, so each callback reads the current pageIndex to tell
     * the first page from later ones.
     */
    SimpleHttpListener couponCallback = new SimpleHttpListener() {

        @Override
        public void onSucceed(int requestId, Object result) {
            handleResult(requestId, (CouponResponse) result);
        }

        @Override
        public void onRequestStart(int requestId) {
            super.onRequestStart(requestId);
            // The dialog appears only for page 1 and only while this tab is visible. Later pages
            // and hidden tabs load without it.
            if (pageIndex == 1) {
                if (!isHidden()) {
                    LoadingDialogManager.getInstance().show(CouponListFragment.this, 0);
                }
            }
        }

        public void handleResult(int requestId, CouponResponse response) {
            super.onSucceed(requestId, response);
            // Each page replaces the stored response, so hasNextpage always describes the newest
            // page. Earlier items remain only through what the adapter merged.
            couponResponse = response;
            couponAdapter.mergeCoupons(couponResponse);
            if (countListener != null) {
                // Every page carries the counts for all three statuses, so the listener gets
                // usable, used and expired totals from whichever tab loaded.
                countListener.updateCounts(couponResponse.usableCount, couponResponse.usedCount, couponResponse.expiredCount);
            }
            // An empty later page does not hide items already shown. The usable tab counts as
            // empty only when both locAbleList and locDisableList are empty.
            if (pageIndex == 1) {
                switch (status) {
                    case STATUS_USABLE:
                        if (StringUtils2.isEmpty(couponResponse.locAbleList)
                                && StringUtils2.isEmpty(couponResponse.locDisableList)) {
                            mRecyclerView.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.VISIBLE);
                        }
                        break;
                    case STATUS_USED:
                        if (StringUtils2.isEmpty(couponResponse.usedList)) {
                            mRecyclerView.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.VISIBLE);
                        }
                        break;
                    case STATUS_LOSE:
                        if (StringUtils2.isEmpty(couponResponse.expiredList)) {
                            mRecyclerView.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }

        @Override
        public void onFailed(int requestId, int errorCode, String message) {
            super.onFailed(requestId, errorCode, message);
            // A failed first page shows the same placeholder as an empty result. A failed later
            // page keeps the items already merged and is requested again next time.
            if (pageIndex == 1) {
                mRecyclerView.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
            } else {
                pageIndex--;
            }
        }

        @Override
        public void onResponseFinish(int requestId) {
            super.onResponseFinish(requestId);
            // Runs for every page. It clears the in-flight flag so isReady can continue and
            // dismisses the dialog even for pages that never showed one.
            loading = false;
            LoadingDialogManager.getInstance().dismissForFragment(CouponListFragment.this, false);
        }
    };

    public interface CouponCountListener {
        void updateCounts(String usableCount, String usedCount, String expiredCount);
    }
}
