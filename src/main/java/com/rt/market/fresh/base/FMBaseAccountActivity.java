/*
 * Base activity that finishes itself when the ACCOUNT_OUT_TAG listener it registers on the event
 * bus gets onLoadEmpty; each loadData swaps in a new listener and onDestroy unregisters it.
 */
package com.rt.market.fresh.base;

import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.CommonBean;

import lib.core.runtime.EventBus2;

/**
 * 在 ACCOUNT_OUT_TAG 回调时关闭自身的页面基类
 */
public class FMBaseAccountActivity extends BaseActivity {

    /** The listener of the last load; a reload replaces it and destroy removes it. */
    private CommonBean accountOutBean;

    @Override
    protected void loadData() {
        super.loadData();
        // Dropping the previous listener first keeps one listener per activity across reloads; on
        // the first load the field is still null.
        EventBus2.getInstance().unregister(accountOutBean);
        EventBus2.getInstance().register(accountOutBean = new CommonBean("ACCOUNT_OUT_TAG") {
            @Override
            public void onLoadEmpty() {
                super.onLoadEmpty();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus2.getInstance().unregister(accountOutBean);
        super.onDestroy();
    }

    protected void recordAccountEvent(String action) {
        AppSession.getInstance().onLogout(action);
        AppStateManager.getInstance().observeAccountOut();
    }
}
