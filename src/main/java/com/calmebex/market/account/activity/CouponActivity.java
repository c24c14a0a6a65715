package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calmebex.market.ui.CouponBuyQueryActivity;
import com.calmebex.market.ui.CouponCardQueryActivity;
import com.calmebex.market.ui.CouponDiYongQueryActivity;
import com.calmebex.market.ui.CouponShopRedQueryActivity;
import com.calmebex.market.ui.CouponYouhuiQueryActivity;

/**
 * The member's coupons by kind; the "page" extra names the kind, in the order of the coupon tabs:
 * 0 shopping coupons (购物券), 1 cash coupons (抵用券), 2 coupons (优惠券, with EXTRA_POINT_TYPE, the
 * new-coupon mark), 3 the account balance, 4 shop red envelopes. Each kind's own screen shows it, with
 * the extras given here.
 */
public class CouponActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<? extends Activity> page;
        switch (getIntent().getIntExtra("page", 0)) {
            case 1:
                page = CouponDiYongQueryActivity.class;
                break;
            case 2:
                page = CouponYouhuiQueryActivity.class;
                break;
            case 3:
                page = CouponCardQueryActivity.class;
                break;
            case 4:
                page = CouponShopRedQueryActivity.class;
                break;
            default:
                page = CouponBuyQueryActivity.class;
                break;
        }
        Intent intent = new Intent(this, page);
        intent.putExtras(getIntent());
        // the kind's screen opens on its first state page
        intent.removeExtra("page");
        startActivity(intent);
        finish();
    }
}
