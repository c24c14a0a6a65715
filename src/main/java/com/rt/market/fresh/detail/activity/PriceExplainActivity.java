package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;

import com.rt.market.fresh.base.BaseActivity;

import lib.core.bean.TitleBar;
import lib.res.R;

/**
 * 价格说明: what the prices of the detail page mean (price per unit, original price).
 */
public class PriceExplainActivity extends BaseActivity {

    public static void startPriceExplain(Activity activity) {
        activity.startActivity(new Intent(activity, PriceExplainActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_explain;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle(getString(R.string.detail_price_explain_title));
    }
}
