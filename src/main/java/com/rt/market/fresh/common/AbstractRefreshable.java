/*
 * Gives Refreshable an empty refresh plus empty onResume, showLoading and hideLoading hooks, so
 * subclasses override only the ones they use.
 */
package com.rt.market.fresh.common;

import lib.core.callback.Refreshable;

/**
 * Refreshable 的默认空实现，另带几个可选的空回调
 */
public abstract class AbstractRefreshable implements Refreshable {

    public void onResume() {
    }

    @Override
    public void refresh() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }
}
