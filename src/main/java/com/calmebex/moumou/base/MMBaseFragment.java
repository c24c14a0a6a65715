/*
 * Gives ExBaseFragment no-op defaults so subclasses override only what they need: saved state is
 * not handled, the request manager is null, the layout id is 0, and the data, view-binding,
 * listener and result hooks do nothing. Unlike MMBaseActivity, it supplies no request manager.
 */
package com.calmebex.moumou.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torsano.lib.core.ExBaseFragment;
import com.torsano.lib.core.NetworkRequestManager;

public class MMBaseFragment extends ExBaseFragment {
    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected NetworkRequestManager createRequestManager() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleResult(int resultState, Message msg) {

    }
}
