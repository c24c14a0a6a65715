/*
 * Lists the user's card balance entries page by page under a total remaining amount. loadPage asks
 * the card detail API for the current pageIndex with a page size of 10. The shared listener shows
 * a loading dialog for the first page, stores the latest response, refreshes the total and appends
 * the entries to CardDetailAdapter. The activity is also passed to that adapter as its
 * StatusChecker, and isReady is the only path that loads pages after the first. A title-bar menu
 * item opens the recharge screen.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.card.CardDetailAdapter;
import com.rt.market.fresh.center.bean.CardResponse;
import com.rt.market.fresh.center.listener.StatusChecker;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.res.R;

public class CardActivity extends BaseActivity implements StatusChecker {

    private RecyclerView recyclerView;
    private CardDetailAdapter adapter;
    private CardResponse cardResponse;
    /**
     * 1-based page number sent with every request; it is advanced before the next page loads and
     * rolled back if that page fails.
     */
    private int pageIndex = 1;
    /**
     * True from loadPage until onResponseFinish, which stops isReady from starting a second
     * request while one is in flight.
     */
    private boolean loading;
    private TextView totalPriceView;
    /**
     * Keeps the last non-empty remain value, so a page that has no remain leaves the shown total
     * unchanged.
     */
    private String totalPrice = "";
    private LinearLayout dataLayout, noDataLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, CardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void initView() {
        super.initView();
        totalPriceView = (TextView) findViewById(R.id.tv_price);
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf");
        totalPriceView.setTypeface(font);

        dataLayout = (LinearLayout) findViewById(R.id.layout_data);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        // Hidden until the first page comes back empty or fails.
        noDataLayout.setVisibility(View.GONE);


        recyclerView = (RecyclerView) findViewById(R.id.rv_card_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The activity is given as the adapter's StatusChecker as well as its context.
        adapter = new CardDetailAdapter(this,this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.my_card_title));
        titleBar.inflateMenu(R.menu.menu_more);
        MenuItem moreBtn = titleBar.getMenu().findItem(R.id.moreBtn);
        moreBtn.setTitle(getString(R.string.my_coupon_recharge));
        moreBtn.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                RechargeActivity.start(CardActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        loadPage();
    }

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);

    }

    private void loadPage() {
        loading = true;
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.cardGetCardDetail);
        request.setParams(buildParams());
        request.setResponseClass(CardResponse.class);
        request.setListener(listener);
        request.build().execute();
    }

    SimpleHttpListener listener = new SimpleHttpListener() {
        @Override
        public void onSucceed(int API_ID, Object rs) {
            handleSucceed(API_ID, (CardResponse) rs);
        }

        @Override
        public void onRequestStart(int API_ID) {
            super.onRequestStart(API_ID);
            // Only the first page shows a dialog; dismissForActivity is still called after every
            // response.
            if (pageIndex == 1) {
                LoadingDialogManager.getInstance().show(CardActivity.this, 0);
            }
        }

        public void handleSucceed(int API_ID, CardResponse rs) {
            super.onSucceed(API_ID, rs);
            cardResponse = rs;
            // An empty first page switches to the no-data layout; an empty later page still goes
            // to appendDetails.
            if (StringUtils2.isEmpty(cardResponse.detailList) && pageIndex == 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                return;
            }

            if (!StringUtils2.isEmpty(cardResponse.remain)) {
                totalPrice = cardResponse.remain;
            }
            totalPriceView.setText(totalPrice);
            adapter.appendDetails(cardResponse);
        }

        @Override
        public void onFailed(int API_ID, int failCode, String failMsg) {
            super.onFailed(API_ID, failCode, failMsg);
            // A failed first page shows the no-data layout; a failed later page rolls pageIndex
            // back so the next isReady asks for the same page again (for example, a failed page 3
            // returns pageIndex to 2).
            if (pageIndex == 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            } else {
                pageIndex--;
            }
        }

        @Override
        public void onResponseFinish(int API_ID) {
            super.onResponseFinish(API_ID);
            // Cleared after both success and failure, so paging can go on after an error.
            loading = false;
            LoadingDialogManager.getInstance().dismissForActivity(CardActivity.this, false);
        }
    };

    private ArrayMap<String, Object> buildParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The page number is sent as a string built from pageIndex.
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "10");
        return params;
    }


    /**
     * This has side effects: it advances pageIndex and starts the next request, and it returns
     * true only when a request was issued, never while one is in flight. isValid checks the same
     * condition without loading. For example, with totalPageCount 3, it loads pages 2 and 3, then
     * returns false.
     */
    @Override
    public boolean isReady() {
        boolean ok = false;
        if (!loading && cardResponse != null && pageIndex < cardResponse.totalPageCount) {
            pageIndex++;
            loadPage();
            ok = true;
        }
        return ok;
    }

    @Override
    public boolean isValid() {
        // Same condition as isReady without the loading check, and it changes no state.
        return cardResponse != null && pageIndex < cardResponse.totalPageCount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including returns from other screens, not only on first creation.
        Track track = new Track();
        track.setPage_id("33").setTrack_type("1").setPage_col("100143");
        TrackReporter.send(track);
    }
}
