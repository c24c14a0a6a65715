/*
 * Shows one paged coupon list for a single status and classify in a RecyclerView. Those two values
 * come from setParams or, when both are still empty, from the arguments set by newInstance.
 * requestPage sets pageNo (1 for a refresh, one more for load-more) and sends the voucher-list
 * request with a mode tag. onSuccess and onError route the result by that mode, either filling the
 * adapter through bindCoupons or showing the empty layout and undoing a load-more increment. The
 * adapter pulls further pages through its LoadingState callback, gated by hasNextPage from the
 * last successful response.
 */
package com.calmebex.market.account.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.CouponQueryActivity;
import com.calmebex.market.account.adapter.CouponShowAdapter;
import com.calmebex.market.account.api.CouponListApi;
import com.calmebex.market.account.bean.CouponListBean;
import com.calmebex.market.account.bean.NetCouponList;
import com.calmebex.market.account.view.RecyclerItemDecoration;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 优惠券列表
 */

public class CouponShowFragment extends BaseFragment implements ExNetIble {
    /**
     * Passed as netMode to request() and handed back to onSuccess and onError to tell a first-page
     * load from an appended page.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    /**
     * 优惠券状态:可使用\已过期
     */
    private static final String KEY_STATUS = "status";
    /**
     * 优惠券分类
     */
    private static final String KEY_CLASSIFY = "classify";

    private String status;
    private String classify;

    private CouponShowAdapter couponAdapter;
    /**
     * Sent as text in the request parameters, as is pageNo.
     */
    private String pageSize = "10";
    /**
     * 1-based. It is advanced before a load-more request and stepped back when that request fails
     * or is refused.
     */
    private int pageNo = 1;

    private LinearLayout noDataLayout;
    private TextView noDataTitle;
    private RecyclerView recyclerView;
    /**
     * Empty-list text from the server. When it is empty, updateNoDataText builds one from the tab
     * name and keeps it here.
     */
    private String noCouponDesc;
    private CouponQueryActivity couponActivity;
    /**
     * Follows the LoadingController show and hide callbacks; refreshOrLoad reads it.
     */
    private boolean visible;
    /**
     * Taken from the last successful response and checked before the adapter triggers another
     * page.
     */
    private boolean hasNextPage;

    public static CouponShowFragment newInstance(String status, String classify) {
        CouponShowFragment fragment = new CouponShowFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STATUS, status);
        args.putString(KEY_CLASSIFY, classify);
        // These arguments are read in initData only when setParams has left both values empty.
        fragment.setArguments(args);

        return fragment;
    }


    public void setParams(String status, String classify) {
        this.status = status;
        this.classify = classify;
    }

    @Override
    protected void initData() {
        setCallbacks(this, null, null);

        Bundle args = getArguments();
        // Values from setParams win. The arguments are read only when both status and classify are
        // empty.
        if (StringUtils2.getInstance().isEmpty(status) && StringUtils2.getInstance().isEmpty(classify)) {
            status = args.getString(KEY_STATUS);
            classify = args.getString(KEY_CLASSIFY);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_coupon_show;
    }

    @Override
    protected void bindViews(View container) {
        // The hosting activity must be a CouponQueryActivity, or this cast throws
        // ClassCastException.
        couponActivity = (CouponQueryActivity) activity;

        noDataLayout = (LinearLayout) container.findViewById(R.id.common_list_no_data_layout);
        noDataTitle = (TextView) container.findViewById(R.id.no_data_title);

        recyclerView = (RecyclerView) container.findViewById(R.id.rv_coupon_show);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(mContext, 15, 10, 10));

        couponAdapter = new CouponShowAdapter(activity);
        // The adapter calls isLoading to ask whether more rows follow. When hasNextPage is true,
        // the call also starts the next page request.
        couponAdapter.setLoadingState(new CouponShowAdapter.LoadingState() {
            @Override
            public boolean isLoading() {
                if (hasNextPage) {
                    requestPage(status, classify, true);
                }
                return hasNextPage;
            }
        });
        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected void initListeners() {
        // The first page is requested as soon as listeners are set up.
        loadFirstPage();
    }


    public void loadFirstPage() {
        // The dialog shown here is faded out in onSuccess or onError, whichever arrives.
        requestPage(status, classify, false);
        ProgressDialogUtils.showLoading(activity);
    }


    public void requestPage(String status, String type, boolean isLoadMore) {
        int netMode;
        if (isLoadMore) {
            netMode = MODE_LOAD_MORE;
            // Example: on pageNo 3, load-more sends page 4; if that fails, the failure handlers
            // set it back to 3.
            pageNo++;
        } else {
            netMode = MODE_REFRESH;
            pageNo = 1;
        }

        Map<String, String> paramsMap = CouponListApi.getInstance().buildStatusListParams(status, type, pageNo + "", pageSize);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.voucherGetMyVoucherlist, paramsMap, netMode, true, NetCouponList.class);
    }


    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                showDefaultContent();
            }

            @Override
            public void show() {
                visible = true;
            }

            @Override
            public void hide() {
                visible = false;
            }
        };
    }


    /**
     * 当前可见时只刷新缺省内容，否则重新加载第一页
     */
    public void refreshOrLoad() {
        if (visible) {// visible=true时
            showDefaultContent();
        } else {
            loadFirstPage();
        }
    }


    @Override
    public Map<String, String> onInitNet(int netMode) {
        // No parameters are supplied here; requestPage passes its map directly to request().
        return null;
    }


    @Override
    public void onSuccess(int netMode, Object object, boolean fromNet, String showToast) {
        // Faded for every result, including load-more, where no dialog was shown.
        ProgressDialogUtils.fadeOut();

        if (object != null) {
            // The cast comes before the NetCouponList check, so any non-null result must be an
            // ApiResponse.
            ApiResponse response = (ApiResponse) object;
            if (response.isOperationSuccessful()) {
                switch (netMode) {
                    case MODE_REFRESH:
                    case MODE_LOAD_MORE:
                        if (object instanceof NetCouponList) {
                            bindCoupons(netMode, ((NetCouponList) object).getBody());
                        }
                        break;
                }

            } else {
                // A refused first page shows the empty layout. A refused later page only undoes
                // the increment made in requestPage.
                switch (netMode) {
                    case MODE_REFRESH:
                        showNoData();
                        break;
                    case MODE_LOAD_MORE:
                        pageNo--;
                        break;
                    default:
                        break;
                }

                if (!StringUtils2.getInstance().isEmpty(response.errorDesc)) {
                    ToastManager.getInstance().showShort(mContext, response.errorDesc);
                }
            }
        }
    }


    private void bindCoupons(int netMode, NetCouponList netCouponList) {
        // 刷新分页状态
        hasNextPage = netCouponList.isHasNextpage();
        noCouponDesc = netCouponList.getNoCouponDesc();

        String invalidCouponDesc = netCouponList.getInvalidCouponDesc();
        // Example: on the expired tab, status equals EXPIRED.value as text and the description is
        // kept; on any other tab it is blanked.
        if (!String.valueOf(FNConstants.APP.CouponTabStatus.EXPIRED.value).equals(status)) {
            invalidCouponDesc = ""; // 该信息只有不可用tab需要
        }

        ArrayList<CouponListBean> couponListBeen = netCouponList.getCouponList();
        switch (netMode) {
            case MODE_REFRESH:
                // Only refreshes pass the whole response up to the host activity.
                couponActivity.updateCouponList(netCouponList);
                if (couponListBeen != null && couponListBeen.size() > 0) {
                    showList();
                    couponAdapter.updateData(false, couponListBeen, invalidCouponDesc);
                } else {
                    showNoData();
                }
                break;
            case MODE_LOAD_MORE:
                // An empty or null load-more page leaves the list unchanged.
                if (couponListBeen != null && couponListBeen.size() > 0) {
                    couponAdapter.updateData(true, couponListBeen, invalidCouponDesc);
                }
                break;
            default:
                break;
        }
    }

    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        updateNoDataText();
        recyclerView.setVisibility(View.GONE);
    }


    private void updateNoDataText() {
        if (StringUtils2.getInstance().isEmpty(noCouponDesc)) {// 网络的提示信息优先级高
            // status must be numeric text here, since Integer.parseInt throws
            // NumberFormatException otherwise.
            String couponTabName = FNConstants.APP.CouponTabStatus.fromValue(Integer.parseInt(status)).valueName;    // 可用、已使用、已过期
            // getString needs an attached fragment. When the fragment is detached, the cached text
            // stays empty and the title is set to it unchanged.
            if (isAdded()) {
                if (!StringUtils2.getInstance().isEmpty(couponTabName)) { // 当前tab不为空,提示当前tab
                    noCouponDesc = getString(R.string.rtfn_coupon_no_data, couponTabName, FNConstants.APP.CouponType.All.typeName);
                } else {
                    noCouponDesc = getString(R.string.rtfn_coupon_no_data_status_error, FNConstants.APP.CouponType.All.typeName);
                }
            }
        }

        noDataTitle.setText(noCouponDesc);
    }


    private void showList() {
        noDataLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }


    @Override
    public void onError(int netMode, int code, String error, String stackTrace) {
        ProgressDialogUtils.fadeOut();

        switch (netMode) {
            case MODE_REFRESH:
                showNoData();
                break;
            case MODE_LOAD_MORE:
                // Mirrors onSuccess: a failed load-more returns pageNo to the last page that
                // actually loaded.
                pageNo--;
                break;
        }

        if (!StringUtils2.getInstance().isEmpty(error)) {
            ToastManager.getInstance().showShort(activity, error);
        }
    }
}
