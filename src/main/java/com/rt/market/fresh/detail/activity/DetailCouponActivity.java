/*
 * Shows the coupon list that the detail page passes in and lets the user take a coupon through
 * CartApi. Each finish returns that same list object with RESULT_OK. A tap on a row whose status
 * is not 2 records the row in selected, and takes the coupon at once when checkLogin reports a
 * signed-in user; otherwise the take waits for the REQUEST_LOGIN result. A successful answer
 * updates that row's status in the adapter.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.detail.adapter.CouponPageAdapter;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.shopcart.api.CartApi;
import com.rt.market.fresh.shopcart.bean.GetCouponResponse;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 商品优惠券: the coupons of a product; tapping one not yet taken takes it (after signing in).
 * Going back hands the list, as it now stands, to the detail page (extra "coupons").
 */
public class DetailCouponActivity extends BaseActivity {
    public static final String EXTRA_COUPONS = "coupons";
    private static final int REQUEST_LOGIN = 1;

    private ArrayList<CouponItem> coupons;
    private CouponPageAdapter adapter;
    /** The row tapped last, taken again after signing in. */
    private CouponPageAdapter.ItemTag selected;

    /**
     * The list travels as a Serializable extra. The caller's request code is the one its
     * onActivityResult must check to receive the list back.
     */
    public static void startCoupon(Activity activity, String goodsNo, ArrayList<CouponItem> coupons, int requestCode) {
        Intent intent = new Intent(activity, DetailCouponActivity.class);
        intent.putExtra(EXTRA_COUPONS, coupons);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        coupons = (ArrayList<CouponItem>) intent.getSerializableExtra(EXTRA_COUPONS);
        // A missing extra gives an empty list, so the adapter and finish always have a list to
        // work with.
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_coupon;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle(getString(R.string.detail_coupon_title));
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_detail_coupon);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponPageAdapter(this);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponPageAdapter.ItemTag tag = (CouponPageAdapter.ItemTag) v.getTag();
                // Rows with status 2 are ignored. selected is set before the login check so that
                // onActivityResult can take the same row once signing in succeeds.
                if (tag.coupon.status != 2) {
                    selected = tag;
                    if (AppSession.getInstance().checkLogin(DetailCouponActivity.this, REQUEST_LOGIN)) {
                        takeCoupon();
                    }
                }
            }
        });
        list.setAdapter(adapter);
        adapter.setData(coupons);
    }

    private void takeCoupon() {
        // The row position is captured now, so a later tap that replaces selected cannot redirect
        // this request's status update.
        final int position = selected.position;
        // The coupon's status goes to the server as text; for example, status 0 is sent as "0".
        CartApi.getInstance().fetchVoucherGoods(selected.coupon.status + "", selected.coupon.voucherId,
                new SimpleHttpListener() {
                    @Override
                    public void onSucceed(int what, Object result) {
                        GetCouponResponse response = (GetCouponResponse) result;
                        // The server's tips are shown on every answer, but only code 200 changes
                        // the row, to the status the server returned.
                        ToastUtil.showShortToast(response.tips);
                        if (response.code == 200) {
                            adapter.updateStatus(position, response.status);
                        }
                    }

                    @Override
                    public void onFailed(int what, int code, String message) {
                        ToastUtil.showShortToast(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // selected is null when no row was tapped, so a login result on its own takes nothing.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && selected != null) {
            takeCoupon();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Each call of finish returns RESULT_OK with the list, so the detail page's coupon branch
        // receives it even when nothing was taken.
        data.putExtra(EXTRA_COUPONS, coupons);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
