/*
 * Gives every FNMonitorListener method a body, so the class can be registered as it is, or
 * extended to override only the events that matter. Most callbacks write the same error-level log
 * line. onAddressChanged, onFailed and onReady do nothing, and isReady returns false.
 */
package com.calmebex.market.common.monitor.defaults;

import com.torsano.lib.core.app.LogManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.ShopcartItem;

public class DefaultFNMonitor implements FNMonitorListener {

    /**
     * The message is identical in every logging callback, so the log shows that some event arrived
     * but not which one.
     */
    @Override public void onRequestError(ApiResponse response) { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onStatus(int statusCode, String message) { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onCartRefresh() { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onCartClear() { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onItemSelected(String query,String value) { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onCartUpdate() { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onLoginChanged() { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onAddressChanged(String address,String detail) {}

    @Override public void onOpenMerchandise(String pageSrc,ShopcartItem item) { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onCartCount(int count) { LogManager.getInstance().e("test ====> FNMonitor "); }

    @Override public void onFailed() {}

    @Override public void onReady() {}

    @Override public boolean isReady() { return false; }
}
