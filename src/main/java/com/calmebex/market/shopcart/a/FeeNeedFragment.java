/*
 * Pages through a merchandise list fetched with buildFreeShipRequest and appends each page to a
 * RecyclerView, using the sequences, price-map id, freight number and fresh-package flag given to
 * newInstance. initData starts page 1, and the scroll listener calls loadNextPage once the list
 * rests at its bottom. loadNextPage advances pageIndex and calls loadData again until the server's
 * total page count is reached. Each successful page logs an exposure track; tapping a row opens
 * the product detail and logs a click, and the cart button opens ShopcartDialog, whose success
 * calls the OnRefreshListener. The mode flags isFast and is_fresh_package choose the tracking page
 * ids and how the detail screen is started.
 */
package com.calmebex.market.shopcart.a;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.shopcart.adapter.FeeNeedItemAdapter;
import com.calmebex.market.shopcart.bean.FeeNeed;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeeNeedFragment extends BaseFragment implements FeeNeedItemAdapter.ItemActionListener, FeeNeedItemAdapter.HasMoreCallback {
    private String smSeqs;
    private String id;
    private String tagName;
    private String freight_number;
    private boolean isFast = false;
    private int is_fresh_package;
    /**
     * 1-based page to request; loadNextPage raises it, and each successful response overwrites it
     * with the server's current_page.
     */
    private int pageIndex = 1;
    /**
     * Holds response.abtest wrapped as JSON under the key rmd after a successful load; it is null
     * until then, and onItemClick sends it as it stands.
     */
    private String abtest;
    private RecyclerView recyclerView;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private ImageView errorImage;
    private FeeNeed feeNeed;
    private ArrayList<Merchandise> merchandiseList;
    private FeeNeedItemAdapter adapter;
    private OnRefreshListener refreshListener;
    /**
     * Holds only the most recent request; loadData replaces it on every call, and onDestroy
     * cancels that one.
     */
    private Request request;

    /**
     * @param priceMap         可为空
     * @param is_fresh_package 1：新鲜包
     * @param isFast           是否快配
     * @param refreshListener  加入购物车后的刷新回调
     * @return FeeNeedFragment
     */
    public static FeeNeedFragment newInstance(FeeNeed.PriceMap priceMap, String smSeqs, String freight_number, int is_fresh_package, boolean isFast,
                                              OnRefreshListener refreshListener) {
        // A null priceMap leaves id and tagName null, so the request gets a null id and tracking
        // records a null tag_name.
        FeeNeedFragment fragment = new FeeNeedFragment();
        if (priceMap != null) {
            fragment.id = priceMap.getId();
            fragment.tagName = priceMap.getValue();
        }
        fragment.freight_number = freight_number;
        fragment.smSeqs = smSeqs;
        fragment.is_fresh_package = is_fresh_package;
        fragment.refreshListener = refreshListener;
        fragment.isFast = isFast;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_fee_need;
    }

    @Override
    protected void preInit() {
        super.preInit();
    }

    @Override
    protected void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        errorLayout = (RelativeLayout) view.findViewById(R.id.rl_error);
        errorText = (TextView) view.findViewById(R.id.txt_error);
        errorImage = (ImageView) view.findViewById(R.id.img_error);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false));
        // merchandiseList is still null here; rows only appear after loadData calls
        // adapter.appendMerchandise.
        adapter = new FeeNeedItemAdapter(getActivity(), merchandiseList, isFast, this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The next page loads when the list comes to rest at its bottom (the loading footer).
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // canScrollVertically(1) is false only when nothing is left below, so a fling that
                // comes to rest elsewhere does not load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                // Retry reloads whatever page pageIndex currently points at; show and hide stay
                // empty because loadData drives ProgressDialogUtils itself.
                FeeNeedFragment.this.loadData();
            }

            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }
        };
    }

    /**
     * Requests page pageIndex; the success path updates the views and the adapter created in
     * bindViews, so bindViews must have run before this is called.
     */
    private void loadData() {
        ProgressDialogUtils.showLoading(getActivity());
        request = ApiRequestBuilder.getInstance().buildFreeShipRequest(pageIndex, "0",
                smSeqs, id, freight_number, is_fresh_package, new RequestCallback() {

                    @Override
                    public void onSuccess(int statusCode, ApiResponse response, boolean isCache, String cacheDate) {
                        // Cached responses are ignored entirely, so only a network response
                        // dismisses the loading dialog and changes the list.
                        if (!isCache) {
                            ProgressDialogUtils.dismiss();
                            // A null response is treated as a network error (type 0); a null body,
                            // or an empty price map or merchandise list, shows the empty-data page
                            // (type 1), which also hides rows from earlier pages.
                            if (response == null) {
                                showErrorView(0);
                                return;
                            }
                            feeNeed = (FeeNeed) response.getBody();
                            if (feeNeed == null) {
                                showErrorView(1);
                                return;
                            }
                            if (StringUtils2.getInstance().isEmpty(feeNeed.getPrice_map())) {
                                showErrorView(1);
                                return;
                            }
                            if (StringUtils2.getInstance().isEmpty(feeNeed.getMerchandiseList())) {
                                showErrorView(1);
                                return;
                            }
                            abtest = response.abtest;
                            android.support.v4.util.ArrayMap<String, String> params = new android.support.v4.util.ArrayMap<>();
                            params.put("rmd", abtest);
                            abtest = JsonConverter.getInstance().toJson(params);
                            errorLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Taking current_page from the server keeps pageIndex in step with the
                            // page actually returned, which loadNextPage and hasMore compare
                            // against total_page.
                            pageIndex = feeNeed.getCurrent_page();
                            merchandiseList = feeNeed.getMerchandiseList();
                            // Each page's list is appended to the rows already shown.
                            adapter.appendMerchandise(merchandiseList);
                            // Joins the page's sm_seq values with commas for the exposure content,
                            // e.g. 11, 12, 13 become "11,12,13".
                            StringBuilder sBuilder = new StringBuilder();
                            for (Merchandise merchandise : merchandiseList) {
                                if (sBuilder.length() == 0) {
                                    sBuilder.append(merchandise.getSm_seq());
                                } else {
                                    sBuilder.append(",").append(merchandise.getSm_seq());
                                }
                            }

                            Track track = new Track(1);
                            track.setTrack_type("6");
                            track.setCol_pos_content(sBuilder.toString());
                            // isFast is checked first, so a fast-mode list is counted under the
                            // fast page even when is_fresh_package is 1; onItemClick uses the same
                            // order with its click columns.
                            if (isFast) {
                                track.setPage_id("143").setPage_col("TJME0049");
                            } else if (is_fresh_package == 1) {
                                track.setPage_id("144").setPage_col("TJME0050");
                            } else
                                track.setPage_id("96").setPage_col("TJME0023");
                            Map<String, String> remarks = new HashMap<>();
                            remarks.put("tag_name", tagName);
                            // tag_name is always put, possibly as null; kuaipei_flag is added only
                            // in fast mode.
                            if (isFast) remarks.put("kuaipei_flag", "1");
                            track.setRemarks(remarks);
                            track.setAbtest(abtest);
                            TrackUtils.onTrack(track);
                        }
                    }

                    @Override
                    public void onError(int statusCode, int errorCode, String msg, String requestId) {
                        // Any request failure shows the network-error page; the error code and
                        // message are not displayed.
                        ProgressDialogUtils.dismiss();
                        showErrorView(0);
                    }
                });

    }

    /**
     * 显示错误页面 0：错误页面  1：空数据页面
     *
     * @param type 类型
     */
    private void showErrorView(int type) {
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // Type 0 gets the network-failure image and retry text, and any other value gets the
        // no-goods image and text.
        if (type == 0) {
            errorImage.setImageResource(R.drawable.rtfn_icon_network_error);
            errorText.setText("网络请求失败，请重新加载");
        } else {
            errorImage.setImageResource(R.drawable.rtfn_icon_fn_empty);
            errorText.setText("对不起，没有找到相应的商品");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (request != null) request.cancel();
        super.onDestroy();
    }

    /**
     * 加载下一页
     *
     * @return true 可以加载 false 不可以加载
     */
    public boolean loadNextPage() {
        // Example: with total_page 3 and page 1 loaded, a call raises pageIndex to 2 and loads.
        // Once page 3 has arrived, 3 < 3 fails and it returns false without a request. Before the
        // first response feeNeed is null, so nothing loads.
        if (feeNeed != null && pageIndex < feeNeed.getTotal_page()) {
            pageIndex++;
            loadData();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMore() {
        // Same test as loadNextPage, without changing pageIndex or starting a request.
        return feeNeed != null && pageIndex < feeNeed.getTotal_page();
    }

    @Override
    public void onItemClick(Merchandise merchandise, int position) {
        // Fast mode builds an Intent carrying the id under merchandiseId and starts it through
        // launchWithIntent; normal mode calls startDetail with the same sm_seq.
        if (isFast) {
            Intent intent = new Intent(getActivity(), MerDetailActivity.class);
            intent.putExtra("merchandiseId", merchandise.getSm_seq());
            MerDetailActivity.launchWithIntent(getActivity(), intent);
        } else {
            MerDetailActivity.startDetail(getActivity(), merchandise.getSm_seq());
        }

        Track track = new Track(1);
        // col_position is 1-based, so the first row (position 0) is reported as "1".
        track.setTrack_type("2").setCol_position("" + (position + 1)).setCol_pos_content(merchandise.getSm_seq());
        if (isFast) {
            track.setPage_id("143").setPage_col("TJMC0049");
        } else if (is_fresh_package == 1) {
            track.setPage_id("144").setPage_col("TJMC0050");
        } else
            track.setPage_id("96").setPage_col("TJMC0023");
        Map<String, String> remarks = new HashMap<>();
        remarks.put("tag_name", tagName);
        if (isFast) remarks.put("kuaipei_flag", "1");
        track.setRemarks(remarks);
        track.setAbtest(abtest);
        TrackUtils.onTrack(track);
    }


    @Override
    public void onCartClick(final Merchandise merchandise) {
        // The dialog is built with the fixed value 10 and the product's sm_seq; the merchandise
        // and fast flag are set before showWithListener displays it.
        ShopcartDialog dialog = ShopcartDialog.newInstance(10, merchandise.getSm_seq());
        dialog.setMerchandise(merchandise);
        dialog.setFast(isFast);
        dialog.showWithListener(getFragmentManager(), new DefaultCartCallback() {
            @Override
            public void onSuccess(boolean flag) {
                // After a successful add the owner is asked to refresh, and then an add-to-cart
                // click is tracked under page 96 in every mode; progress and error callbacks do
                // nothing.
                if (refreshListener != null)
                    refreshListener.onRefresh();
                // 加入购物车
                Track track = new Track(1);
                track.setPage_id("96").setPage_col("3010").setTrack_type("2").setCol_pos_content(merchandise.getSm_seq());
                TrackUtils.onTrack(track);
            }

            @Override
            public void onProgress(int code) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Implemented by the owner, which is asked to refresh after an item is added through this
     * list's cart dialog.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
