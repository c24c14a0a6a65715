/*
 * A login-gated page whose title bar is hidden and whose content is a FrequentBuyFragment placed
 * into frequent_content when the view is set up. Its touch dispatch is written out in full rather
 * than delegated to the superclass.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.rt.market.fresh.account.fragment.FrequentBuyFragment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.base.BaseActivity;

import lib.core.bean.TitleBar;
import lib.res.R;

/** 常购清单页面 */
public class FrequentBuyActivity extends BaseActivity {

    public static void startWithLoginCheck(Activity context, int requestCode) {
        // The page opens only when the context is non-null and checkLogin with this requestCode
        // returns true; otherwise nothing is started here.
        if(context != null && AppSession.getInstance().checkLogin(context, requestCode)){
            Intent intent = new Intent(context, FrequentBuyActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frequent_buy;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out any fragment already in the container, so it holds a single
        // FrequentBuyFragment.
        transaction.replace(R.id.frequent_content,new FrequentBuyFragment());
        transaction.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same steps as the platform Activity's default dispatch: onUserInteraction on a down
        // event, then the window, then onTouchEvent. super is never called, so any
        // dispatchTouchEvent override in BaseActivity is bypassed.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            this.onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
