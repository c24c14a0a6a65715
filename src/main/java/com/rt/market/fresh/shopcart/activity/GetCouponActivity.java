/*
 * Shows a shop's coupon list over the cart without a title bar and sends the claim request for a
 * coupon. Callers start it for a result with the shop name, coupon list and the current coupon as
 * extras; loadData fills the adapter and, when a current coupon exists, claims it at once. A
 * tapped coupon is claimed when the user is logged in, or otherwise handed back as the result. The
 * shared responseCallback shows the loading overlay during each request and updates the stored row
 * position when the server answers 200.
 */
package com.rt.market.fresh.shopcart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.detail.data.DetailHelper;
import com.rt.market.fresh.shopcart.adapter.CouponAdapter;
import com.rt.market.fresh.shopcart.api.CartApi;
import com.rt.market.fresh.shopcart.bean.GetCouponResponse;
import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.listener.CouponActionListener;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ToastUtil;
import lib.res.R;

public class GetCouponActivity extends BaseActivity implements CouponActionListener {

    /**
     * Only results for this request code trigger a retry of the claim for the last tapped coupon.
     */
    private static final int REQUEST_CODE = 3;

    private FrameLayout rootLayout;
    private RelativeLayout contentLayout;
    private RecyclerView couponList;
    private ImageButton closeButton;
    /**
     * The name is shown with the coupon list.
     */
    private String shopName;//店铺名字
    private ArrayList<ShopCartCoupon> coupons;
    private CouponAdapter couponAdapter;
    private ShopCartCoupon initialCoupon;   //当前选中了的优惠券
    private FrameLayout loadingView;

    /**
     * Adapter row of the coupon whose claim result is awaited; starts at 0 and is only set by
     * loadData's search or by a click.
     */
    private int position;
    /**
     * The coupon last tapped; onActivityResult reuses it to repeat the claim.
     */
    private ShopCartCoupon selectedCoupon;

    /**
     * CLEAR_TOP removes any instance of this screen above the caller's task entry, so only one
     * coupon sheet is on top.
     */
    public static void startForResult(Fragment from, String shopName, ArrayList<ShopCartCoupon> coupons, ShopCartCoupon initialCoupon, int requestCode) {
        Intent intent = new Intent(from.getActivity(), GetCouponActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("shopName", shopName);
        intent.putExtra("coupon", initialCoupon);
        intent.putParcelableArrayListExtra("coupons", coupons);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_coupon;
    }

    @Override
    protected void parseIntent(Bundle state, Intent intent) {
        super.parseIntent(state, intent);

        shopName = intent.getStringExtra("shopName");
        coupons = intent.getParcelableArrayListExtra("coupons");
        initialCoupon = intent.getParcelableExtra("coupon");
    }

    @Override
    protected void initView() {
        // Does not call the base initView; the views are looked up directly here.
        DetailHelper.setTransparentStatusBar(this);

        rootLayout = (FrameLayout) findViewById(R.id.root);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        couponList = (RecyclerView) findViewById(R.id.rv_coupons);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        loadingView = (FrameLayout) findViewById(R.id.view_loading);
        // The overlay stays hidden until the first request starts.
        loadingView.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击外层关闭
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches above the top edge of the content panel close the sheet; touches on
                // or below it return false so child views still get them.
                if (event.getY() < contentLayout.getTop()) {
                    finish();
                    return true;
                }
                return false;
            }
        });

        couponAdapter = new CouponAdapter(this, this);
        couponList.setLayoutManager(new LinearLayoutManager(this));
        couponList.setAdapter(couponAdapter);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The adapter gets the list even if it is null; the search below is skipped in that case.
        couponAdapter.updateCoupons(coupons, shopName);

        if (initialCoupon != null) {
            if (coupons != null) {
                // The adapter's rows: the title, then each non-null coupon followed by a split row.
                int row = 1;
                // Example: coupons [A, null, B] with B current gives row 1 for A, skips null, then
                // row 3 for B. With no match the position is not changed.
                for (ShopCartCoupon coupon : coupons) {
                    if (coupon == null) {
                        continue;
                    }
                    if (coupon.voucherId != null && coupon.voucherId.equals(initialCoupon.voucherId)) {
                        position = row;
                        break;
                    }
                    row += 2;
                }
            }
            // status is sent as a string, so an int status of 1 becomes "1".
            CartApi.getInstance().fetchVoucherGoods(initialCoupon.status + "", initialCoupon.voucherId, responseCallback);
        }
    }

    @Override
    public void onCouponClick(int position, ShopCartCoupon selectCoupon) {
        this.position = position;
        this.selectedCoupon = selectCoupon;

        if (AppSession.getInstance().isLogin()) {
            // Not logged in: no request is sent and the coupon goes back to the caller in the
            // "coupon" extra, matching the key used in startForResult.
            CartApi.getInstance().fetchVoucherGoods(selectCoupon.status + "", selectCoupon.voucherId, responseCallback);

        } else {
            Intent intent = new Intent();
            intent.putExtra("coupon", selectCoupon);
            setResult(RESULT_OK, intent);
            finish();
        }

        // The tracking event is sent in both branches, after the request starts or after finish is
        // called.
        Track track = new Track();
        track.setPage_id("15")
                .setTrack_type("2")
                .setCol_pos_content(selectCoupon.voucherId)
                .setPage_col("106022");
        TrackReporter.send(track);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Repeats the claim for the stored selectedCoupon and row position.
            CartApi.getInstance().fetchVoucherGoods(selectedCoupon.status + "", selectedCoupon.voucherId, responseCallback);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the sheet close without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * A field initializer, so it is ready before any lifecycle method calls fetchVoucherGoods.
     * Every request in this screen shares it, and they all report to the same position field.
     */
    SimpleHttpListener responseCallback = new SimpleHttpListener() {
        @Override
        public void onRequestStart(int requestCode) {
            super.onRequestStart(requestCode);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSucceed(int requestCode, Object result) {
            // The cast holds because fetchVoucherGoods sets GetCouponResponse as the response
            // class.
            GetCouponResponse response = (GetCouponResponse) result;
            super.onSucceed(requestCode, response);

            // The server's tips are shown for every answer, including codes other than 200.
            ToastUtil.showShortToast(response.tips);

            if (response.code == 200) {
                // Only code 200 changes the row: the last selected one, at first the initial coupon's row.
                couponAdapter.updateCoupon(position, response.status);
            }
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);
            // Runs after success or failure, so the overlay is hidden either way.
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(int requestCode, int errorType, String errorMessage) {
            super.onFailed(requestCode, errorType, errorMessage);
            ToastUtil.showShortToast(errorMessage);
        }
    };
}
