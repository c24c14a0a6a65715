package com.calmebex.market.detail.activity;

import com.calmebex.market.detail.adapter.CouponCardAdapter;
import com.calmebex.market.detail.bean.coupon.Coupon;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

/**
 * A click on a coupon card asks to receive that coupon; the screen's update shows the answer.
 */
public class CouponClickListener implements CouponCardAdapter.CouponClickListener {

    private final CouponCardsActivity activity;

    public CouponClickListener(CouponCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCouponClick(Coupon coupon) {
        if (activity.merCouponModel.asyncGet(coupon.getId(), coupon.getStatus())) {
            ProgressDialogUtils.showLoading(activity);
        }
    }
}
