package com.rt.market.fresh.base;

import android.content.Intent;
import android.os.Bundle;

import lib.core.bean.TitleBar;

/**
 * Base of the simpler fresh screens: a layout, the extras of the intent, the title bar and the
 * first load, in that order of hooks.
 */
public class BaseActivity extends FMBaseActivity {

    /** Set after the first load; a later load (the no-network page's refresh) is a reload. */
    private boolean loadedOnce;

    /** The screen's layout; 0 when the screen builds its views itself. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntentExtras(savedInstanceState, getIntent());
        parseIntent(savedInstanceState, getIntent());
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        if (!showTitleBar()) {
            return;
        }
        super.setupTitleBar(titleBar);
        initTitleBar(titleBar);
    }

    /** False for a screen without the title bar. */
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (loadedOnce) {
            onReload();
        }
        loadedOnce = true;
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshSession();
    }

    /** Called when the screen comes back to the front; renews what the session holds. */
    protected void refreshSession() {
    }

    /** Called when the screen loads again after its first load. */
    protected void onReload() {
    }

    /** Reads the extras of the intent that started the screen. */
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
    }

    /** Like readIntentExtras, for the screens that use this name. */
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
    }

    protected void initTitleBar(TitleBar titleBar) {
    }

    /** Loads the screen's data once its views are set up, and again on each reload. */
    protected void initData() {
    }
}
