/*
 * Lists the products returned by a product scan and pages in more of them. start packs the first
 * page's ScanUrl into the Intent. initData takes its goods, scanned content, page number and end
 * flag, and initViews hands the goods to ScanResAdapter along with a footer. When the adapter
 * binds the footer, or the footer is tapped, canLoadMore asks ScanUrlModel for the next page. The
 * model reports back through update, which appends the page and moves pageIndex and isEnd forward.
 * Tapping a product opens its detail page and sends a tracking event.
 */
package com.calmebex.market.common.codeScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.ActivityStack;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.codeScan.adapter.ScanResAdapter;
import com.calmebex.market.common.codeScan.bean.ScanUrl;
import com.calmebex.market.common.codeScan.model.ScanUrlModel;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.view.HomeFooterView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 描述：商品扫码结果列表
 *
 */
public class ScanResultActivity extends FNBaseActivity implements ScanResAdapter.OnItemClickListener,
        ScanResAdapter.LoadMoreChecker, Observer {
    public static final String TAG = ScanResultActivity.class.getName();

    private RecyclerView resultList;
    private ScanResAdapter adapter;
    private ScanUrlModel scanUrlModel;
    private ArrayList<Merchandise> data;
    /**
     * Number of the last page loaded; the next request asks for this plus one.
     */
    private int pageIndex;
    /**
     * Scanned content from the first result, resent with every page request.
     */
    private String code ;
    /**
     * Once true, canLoadMore stops issuing requests.
     */
    private boolean isEnd = false;

    /**
     * @param scanUrl 扫二维码返回的结果数据
     * @param context 启动该界面的环境
     */
    public static void start(Activity context, ScanUrl scanUrl) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("scanRes", scanUrl);
        ActivityStack.getInstance().startActivityWithBundle(context, ScanResultActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_scan_result;
    }

    @Override
    protected void initData() {
        super.initData();
        pageId = "114";
        ScanUrl scanUrl = getIntent().getParcelableExtra("scanRes");
        // data starts empty so the list shows nothing without the extra; when present, the
        // ScanUrl's list replaces it and may be null, which initViews checks.
        data = new ArrayList<>();
        if (scanUrl != null) {
            data = scanUrl.getGoodsList();
            code = scanUrl.getContent();
            isEnd = scanUrl.isEnd();
            pageIndex = scanUrl.getPage();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        resultList = (RecyclerView) findViewById(R.id.rv_scan_result);
        adapter = new ScanResAdapter(this);
        scanUrlModel = new ScanUrlModel();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);
        adapter.setLoadMoreChecker(this);
        adapter.setItemClickListener(this);
        HomeFooterView footerView = new HomeFooterView(this, 1);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adapter.setFooterView(footerView);
        footerView.setOnFooterClickListener(new HomeFooterView.OnFooterClickListener() {
            @Override
            public void onFooterClick(View v, int status) {
                // Only footer clicks reporting status 2 start a request: the footer shows loading
                // and canLoadMore issues the next page fetch.
                if (status == 2) {
                    adapter.getFooterView().showLoading(ScanResultActivity.this);
                    canLoadMore();
                }
            }
        });
        // With isRefresh false the adapter keeps this same list object without copying, so pages
        // it appends later also end up in data.
        if (data != null)
            adapter.updateData(data, false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // scanUrlModel is created in initViews; this call would fail on null if initViews had not
        // run first.
        scanUrlModel.addObserver(this);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar fnNavigationBar) {
        super.setupNavigationBar(fnNavigationBar);
        showNavigationBar();
        fnNavigationBar.setTitle(R.string.rtfn_scan_result);
        fnNavigationBar.getLeftView().setText("");
    }

    @Override
    public boolean canLoadMore() {
        // Besides answering, this starts the request: it returns false without a call once isEnd
        // is set, otherwise asks the model for pageIndex + 1 and returns async's result. Example:
        // after page 3 with isEnd false, page 4 is requested.
        return isEnd ? false : scanUrlModel.async(code, pageIndex + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (data != null) {
            data = null;
        }
        // Removing the observer stops update from reaching this activity after it is destroyed.
        if (scanUrlModel != null) {
            scanUrlModel.deleteObserver(this);
            scanUrlModel = null;
        }
        AppCleaner.clearTextLineCache();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ScanUrlModel) {
            ScanUrlModel model = (ScanUrlModel) o;
            // A non-zero error code shows the model's error text; for -3 or -8 the footer also
            // switches to its click-to-load state, so the footer listener can retry.
            if (model.getErrorCode() != 0) {
                ToastUtils.showShortToast(model.getErrorDesc());
                if (model.getErrorCode() == -3
                        || model.getErrorCode() == -8) {
                    adapter.getFooterView().showClickLoading(this);
                }
            } else {
                showResult(model.getBody());
            }
        }
    }

    private void showResult(ScanUrl scanUrl) {
        if (scanUrl != null) {
            ArrayList<Merchandise> merchandise = scanUrl.getGoodsList();
            // Page and end flag are taken from every non-null reply, even one with no goods, so an
            // empty last page still stops further loading.
            pageIndex = scanUrl.getPage();
            isEnd = scanUrl.isEnd();
            if (merchandise != null && !merchandise.isEmpty()) {
                // New goods are appended after the existing rows rather than replacing them.
                adapter.updateData(merchandise, true);
            }
        }
    }

    @Override
    public void onItemClick(Object data, final int position) {
        Merchandise merchandise = (Merchandise) data;
        openMerchandiseDetail(merchandise, position);
    }

    public void openMerchandiseDetail(final Merchandise merchandise, final int position) {
        final Intent intent = new Intent(ScanResultActivity.this, MerDetailActivity.class);
        intent.putExtra("merchandiseId", merchandise.getSm_seq());
        intent.putExtra("saleType", merchandise.getSaleType());
        startActivity(intent);
        // A position of -1 skips tracking; otherwise the column position is 1-based, so the third
        // row (position 2) reports "3", under the same page id "114" that initData sets.
        if (position != -1) {
            Track track = new Track(1);
            track.setPage_id("114").setPage_col("2019")
                    .setCol_position(String.valueOf(position + 1))
                    .setCol_pos_content(merchandise.getSm_seq())
                    .setTrack_type("2");
            //埋点：(扫一扫)商品点击
            TrackUtils.onTrack(track);
        }
    }
}
