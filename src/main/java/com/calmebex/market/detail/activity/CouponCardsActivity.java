/*
 * Shows the coupons for one piece of merchandise and refreshes them from MerCouponModel. initData
 * reads a CouponCardData parcel from the "coupon_data" extra, and initViews sets up the
 * RecyclerView. initListeners builds the adapter on the parsed list and registers this activity as
 * the model's observer, so initData must run before initListeners. Each model notification carries
 * a code: 1 replaces the whole list, and 2 updates one coupon's status in place. Coming back from
 * request 165 reloads the list under a progress dialog.
 */
package com.calmebex.market.detail.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.detail.adapter.CouponCardAdapter;
import com.calmebex.market.detail.bean.coupon.Coupon;
import com.calmebex.market.detail.bean.CustomBean.CouponCardData;
import com.calmebex.market.detail.bean.coupon.MerCoupon;
import com.calmebex.market.detail.model.MerCouponModel;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.widget.toast.ToastHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CouponCardsActivity extends FNBaseActivity implements Observer {
    /**
     * Observed only between initListeners and onDestroy, where this activity removes itself.
     */
    MerCouponModel merCouponModel = new MerCouponModel();
    private List<Coupon> couponList;
    private RecyclerView recyclerView;
    private CouponCardAdapter couponAdapter;

    private CouponCardData couponData = new CouponCardData();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_couponcards;
    }

    @Override
    protected void initData() {
        // The extra is required: without it couponData is null and the next line throws.
        couponData = getIntent().getParcelableExtra("coupon_data");
        couponList = couponData.getMerCoupon().getCouponList();
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {
        // The adapter starts with the same list object, so the in-place status edits in update
        // reach it before refreshItem.
        couponAdapter = new CouponCardAdapter(this, couponList);
        recyclerView.setAdapter(couponAdapter);
        couponAdapter.setCouponClickListener(new CouponClickListener(this));
        merCouponModel.bindData(couponData.getMerchandiseId(), couponData.getShopId(), couponData.getSaleType());
        merCouponModel.addObserver(this);
    }

    @Override
    public void back() {
        super.back();
        // Replaces the exit animation with a slide down.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch that reaches the activity within the top band, as tall as the given
            // dimension, closes the page.
            if (event.getY() >= 0 && event.getY() < this.getResources().getDimension(R.dimen.specificationactivity_dp1)) {
                back();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Dismissed on every notification, including error results, so the loading dialog from
        // onActivityResult never stays up.
        ProgressDialogUtils.dismiss();
        if (observable == merCouponModel) {
            // Error code 1000 is shown as an alert, and any other non-zero code as a toast.
            if (merCouponModel.getErrorCode() == 1000) {
                ToastHelper.showAlert(merCouponModel.getErrorDesc());
            } else if (merCouponModel.getErrorCode() != 0) {
                ToastHelper.showToast(merCouponModel.getErrorDesc());
            } else {
                MerCoupon merCoupon = merCouponModel.getMerCoupon();
                if (merCoupon != null) {
                    // The code is parsed from data's string form, so data must be non-null and
                    // numeric, otherwise this throws.
                    if (Integer.valueOf(data.toString()) == 1) {
                        couponList = merCoupon.getCouponList();
                        couponAdapter.setCouponList(couponList);
                    } else if (Integer.valueOf(data.toString()) == 2) {
                        ToastHelper.showToast(merCouponModel.getErrorDesc());
                        for (Coupon coupon : couponList) {
                            // Matches coupons by id against the model's va_seq, and counts only a
                            // change across -1. For example, -1 to 0 updates the item, while 0 to
                            // 2 does not.
                            if (coupon.getId().equals(merCoupon.getVa_seq()) && isStatusChanged(coupon.getStatus(), merCoupon.getStatus())) {
                                coupon.setStatus(merCoupon.getStatus());
                                // indexOf returns the first element equal to coupon, which is the
                                // coupon itself unless equals is overridden.
                                couponAdapter.refreshItem(couponList.indexOf(coupon));
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isStatusChanged(int status, int targetStatus) {
        // True only when exactly one side is -1: (-1, 3) gives true, and (2, 5) or (-1, -1) give
        // false.
        return (status == -1 && targetStatus != -1) || (status != -1 && targetStatus == -1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request 165 reloads, whatever the result code. The pending request is cancelled
            // first so two loads don't overlap.
            case 165:
                merCouponModel.cancel();
                merCouponModel.asyncShow(couponData.getMerchandiseId(), couponData.getShopId(), couponData.getSaleType());
                ProgressDialogUtils.showLoading(CouponCardsActivity.this);
                break;
        }
    }


    public void goBack(View v) {
        // Entry point taking a View, closing the page the same way as the system back.
        back();
    }


    public void onDestroy() {
//完成后删除Observer，避免内存泄漏
        merCouponModel.deleteObserver(this);
        super.onDestroy();
    }

}
