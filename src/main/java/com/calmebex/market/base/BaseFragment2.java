/*
 * Base fragment giving empty defaults for every ExFragment hook, a zero layout id and a false
 * argument check, while its requests go through the app RequestManager.
 */
package com.calmebex.market.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torsano.lib.core.ExFragment;
import com.torsano.lib.core.ExRequestManager;
import com.calmebex.market.application.RequestManager;

public class BaseFragment2 extends ExFragment {

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean initArguments(Bundle bundle) {
        return false;
    }

    @Override
    protected void handleMessage(int id, Message msg) {

    }

    @Override
    protected ExRequestManager createRequestManager() {
        return RequestManager.getInstance(mContext);
    }

    /**
     * show and hide do nothing here; subclasses override them to react when a placeholder becomes
     * visible or hidden.
     */
    public void show(){

    }

    public void hide(){

    };
}
