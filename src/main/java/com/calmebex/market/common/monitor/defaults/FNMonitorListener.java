/*
 * Defines the set of events that BridgeProvider dispatches. Because it extends Listener,
 * MonitorRegistry can hold implementations of it. Because it extends JsBridge, each implementation
 * must also provide onReady, onFailed and isReady.
 */
package com.calmebex.market.common.monitor.defaults;

import com.torsano.lib.core.b.Listener;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.moumou.JsBridge;

public interface FNMonitorListener extends Listener,JsBridge{
    void onLoginChanged();

    void onCartClear();

    void onCartUpdate();

    void onCartRefresh();

    @Override
    void onFailed();

    @Override
    void onReady();

    void onItemSelected(String query,String value);

    void onAddressChanged(String address,String detail);

    void onOpenMerchandise(String pageSrc,ShopcartItem item);

    void onRequestError(ApiResponse response);

    void onCartCount(int count);

    void onStatus(int statusCode,String message);
}
