package com.rt.market.fresh.welcome.activity;

import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.core.request.SimpleHttpListener;

/**
 * 生鲜入口: the way into the fresh module from the market app. Fetches the module's configuration
 * (its interface addresses; a maintenance notice opens the maintenance screen instead), then
 * opens the fresh home.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        AppConfig2.getInstance().fetchConfig(new SimpleHttpListener() {
            @Override
            public void onSucceed(int what, Object result) {
                MainActivity.startHomeTab(WelcomeActivity.this);
                finish();
            }
        });
    }
}
