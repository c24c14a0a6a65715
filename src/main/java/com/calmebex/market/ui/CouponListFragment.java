/*
 * Shows one list of coupons page by page. Each request sends status + 1, type, page and a page
 * size of 10 to the voucher list endpoint. Answers arrive in onSuccess and onError with their page
 * number. The adapter's LoadingState pulls the next page when the list reaches its end.
 * currentPageIndex and hasNextPage change only on a successful answer. First-page loads also ask
 * for the point detail when a listener is set.
 */
package com.calmebex.market.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.CouponShowAdapter;
import com.calmebex.market.account.api.CouponListApi;
import com.calmebex.market.account.fragment.CommonListFragment;
import com.calmebex.market.account.bean.CouponListBean;
import com.calmebex.market.account.bean.NetCouponList;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.wellavia.datamodel.valuebean.bean.PointEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page of the member's coupons of a kind (the list's classify) in one state: 0 not used, 1 used,
 * 2 expired, 3 cancelled (the server's states count from 1). Pages of ten, the next one asked for
 * when the list reaches its end.
 */
public class CouponListFragment extends BaseFragment implements ExNetIble {

    /**
     * The page size is sent as text in both the list request and the point request.
     */
    private static final String PAGE_SIZE = "10";

    /**
     * The activity is used for the adapter, the loading dialog and the point request.
     */
    private final Activity host;
    /**
     * Not final: setType changes the kind for later requests only. The rows already shown are not
     * reloaded.
     */
    private int type;
    /**
     * Counts from 0 here and is sent as status + 1; for example, 2 (expired) is sent as "3".
     */
    private final int status;

    /** The page last loaded, from 1; 0 before the first. */
    public int currentPageIndex = 0;

    /**
     * Stays false until a page arrives, so the adapter triggers no further loads before the first
     * answer.
     */
    private boolean hasNextPage;
    private CouponShowAdapter couponAdapter;
    private LinearLayout noDataLayout;
    private TextView noDataTitle;
    private RecyclerView recyclerView;
    private CommonListFragment.OnDataLoadedListener dataLoadedListener;

    public CouponListFragment(Activity host, int type) {
        this(host, type, 0);
    }

    public CouponListFragment(Activity host, int type, int status) {
        this.host = host;
        this.type = type;
        this.status = status;
    }

    /**
     * The screen that shows the point answer of the list's kind (its remaining balance, its details, the
     * new-voucher flag) gets it here after each first page.
     */
    public void setOnDataLoadedListener(CommonListFragment.OnDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initData() {
        setCallbacks(this, null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_coupon_show;
    }

    @Override
    protected void bindViews(View container) {
        noDataLayout = (LinearLayout) container.findViewById(R.id.common_list_no_data_layout);
        noDataTitle = (TextView) container.findViewById(R.id.no_data_title);
        recyclerView = (RecyclerView) container.findViewById(R.id.rv_coupon_show);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        couponAdapter = new CouponShowAdapter(host);
        // Each call while hasNextPage is true sends one more next-page request. The return value
        // tells the adapter whether more pages remain.
        couponAdapter.setLoadingState(new CouponShowAdapter.LoadingState() {
            @Override
            public boolean isLoading() {
                if (hasNextPage) {
                    loadData(true, null);
                }
                return hasNextPage;
            }
        });
        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected void initListeners() {
        // The first load shows the loading dialog over the host activity.
        refresh(true, host);
    }

    /**
     * Loads the first page again; with showLoading the activity shows the loading dialog meanwhile.
     */
    public void refresh(boolean showLoading, Activity activity) {
        // The dialog is shown only when an activity is given. onSuccess and onError dismiss it.
        if (showLoading && activity != null) {
            ProgressDialogUtils.showLoading(activity);
        }
        // The page counters are left as they are here and are only replaced when page 1 comes
        // back.
        loadData(false, activity);
    }

    /**
     * Asks for the next page (loadMore) or the first one.
     */
    public void loadData(boolean loadMore, Activity activity) {
        // With currentPageIndex at 2, loading more asks for page 3; a refresh always asks for page
        // 1.
        int page = loadMore ? currentPageIndex + 1 : 1;
        Map<String, String> params = CouponListApi.getInstance().buildStatusListParams(String.valueOf(status + 1),
                String.valueOf(type), String.valueOf(page), PAGE_SIZE);
        // The page number goes along with the request and comes back in onSuccess and onError,
        // which use it to tell the first page from later ones.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.voucherGetMyVoucherlist, params, page, true, NetCouponList.class);
        // Points are fetched only together with a first page, and only when someone listens for
        // them.
        if (page == 1 && dataLoadedListener != null) {
            loadPoints();
        }
    }

    /**
     * The point answer of the list's kind (the type is the point type): remaining balance, details, new-voucher flag.
     */
    private void loadPoints() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The token of the signed-in account goes with the point request.
        params.put("token", FNApplication.getInstance().getAccountInfo().token);
        params.put("pointType", type);
        params.put("onePageSize", PAGE_SIZE);
        params.put("pageIndex", 1);
        String requestBody = ApiRequestManager.getInstance().toJsonString(params);
        ApiRequest request = new ApiRequest(host, FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetpointdetail,
                requestBody, new ResponseParser(PointEntity.class));
        new RequestLoader().load(host, false, request, new DataCallback2() {
            @Override
            public void onSuccess(ResponseData response, boolean fromCache) {
                // Only a successful answer with a body reaches the listener.
                if (response.isOperationSuccessful() && response.getBody() != null && dataLoadedListener != null) {
                    dataLoadedListener.onDataLoaded(response);
                }
            }

            @Override
            public void onFail(Context context, RequestFailureReason reason) {
                // the list's own answer reports the failure
            }
        });
    }

    @Override
    public Map<String, String> onInitNet(int page) {
        // Returns no parameters, since loadData builds its own.
        return null;
    }

    @Override
    public void onSuccess(int page, Object object, boolean fromNet, String showToast) {
        // Dismisses the dialog on every answer, even for later pages that never showed it.
        ProgressDialogUtils.dismiss();
        if (object instanceof NetCouponList && ((ApiResponse) object).isOperationSuccessful()) {
            NetCouponList list = ((NetCouponList) object).getBody();
            // The index advances only here, so a failed next page is asked for again when the list
            // next reaches its end.
            currentPageIndex = page;
            hasNextPage = list.isHasNextpage();
            ArrayList<CouponListBean> coupons = list.getCouponList();
            if (coupons != null && coupons.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                couponAdapter.updateData(page > 1, coupons, "");
            } else if (page == 1) {
                showNoData(list.getNoCouponDesc());
            }
        } else if (page == 1) {
            // The error text is used only when the answer is an ApiResponse; otherwise the title
            // is set to null.
            showNoData(object instanceof ApiResponse ? ((ApiResponse) object).errorDesc : null);
        }
    }

    @Override
    public void onError(int page, int code, String error, String stackTrace) {
        ProgressDialogUtils.dismiss();
        // After a failed later page, hasNextPage stays as it was, so the next end of list tries
        // again.
        if (page == 1) {
            showNoData(error);
        }
    }

    /**
     * Showing the empty layout also hides the list, so the two are never visible together.
     */
    private void showNoData(String desc) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTitle.setText(desc);
        recyclerView.setVisibility(View.GONE);
    }
}
