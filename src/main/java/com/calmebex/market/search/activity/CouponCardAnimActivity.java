package com.calmebex.market.search.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.SharedPrefs;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.utils.Utils;

/**
 * The coupon card that the search result lists pop up over themselves. Closing it records the
 * time under the coupon seq (plus "_" and the user name when signed in) in "close_coupon_pres",
 * which the lists read to show the card at most once a day.
 */
public class CouponCardAnimActivity extends FNBaseActivity implements View.OnClickListener {

    private String couponSeq;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_coupon_card_anim;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        couponSeq = intent.getStringExtra("coupon_seq");
        // Type 1 is a coupon of one shop, 2 one for every shop; other types show no label.
        int type = intent.getIntExtra("coupon_type", 0);
        TextView typeText = (TextView) findViewById(R.id.tv_coupon_type);
        if (type == 1) {
            typeText.setText(R.string.rtfn_coupon_type_shop);
        } else if (type == 2) {
            typeText.setText(R.string.rtfn_coupon_type_cross_shop);
        } else {
            typeText.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_coupon_discount)).setText(intent.getStringExtra("coupon_discount"));
        ((TextView) findViewById(R.id.tv_coupon_range)).setText(intent.getStringExtra("coupon_range"));
        ((TextView) findViewById(R.id.tv_coupon_expires)).setText(intent.getStringExtra("coupon_expires"));
        ((TextView) findViewById(R.id.tv_coupon_tips)).setText(intent.getStringExtra("coupon_tips"));
        findViewById(R.id.iv_coupon_close).setOnClickListener(this);

        // The card grows from the middle of the screen.
        View card = findViewById(R.id.layout_coupon_card);
        card.setScaleX(0f);
        card.setScaleY(0f);
        card.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_coupon_close) {
            close();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        SharedPreferences preferences = SharedPrefs.getInstance(FNApplication.getContext()).getPreferences("close_coupon_pres");
        if (preferences != null && !Utils.isEmpty(couponSeq)) {
            String userName = FNApplication.getInstance().getAccountInfo().userName;
            String key = Utils.isEmpty(userName) ? couponSeq : couponSeq + "_" + userName;
            preferences.edit().putLong(key, System.currentTimeMillis()).apply();
        }
        finish();
        overridePendingTransition(R.anim.rtfn_self, R.anim.rtfn_self);
    }
}
