/*
 * Routes app events to every FNMonitorListener held in MonitorRegistry, and also acts as one of
 * those listeners. Each notify method wraps its arguments in an ExMonitorListenerCallback and
 * passes it to the registry's dispatch. Inside the callback, toMonitorListener drops any Listener
 * that is not an FNMonitorListener and calls the matching handler on the rest. The constructor
 * registers this instance, so the provider receives its own notifications. It reacts to three of
 * them: error codes 2001 and 2002 from notifyRequestError, merchandise opening from
 * notifyOpenMerchandise, and onReady, which it passes on to the other listeners.
 */
package com.calmebex.market.common.monitor;

import android.content.Intent;

import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.MonitorRegistry;
import com.torsano.lib.core.callback.ExMonitorListenerCallback;
import com.torsano.lib.core.b.Listener;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.monitor.defaults.FNMonitorListener;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.utils.Utils;
import com.calmebex.moumou.JsBridge;

public final class BridgeProvider implements FNMonitorListener, JsBridge{

    // Singleton
    public static BridgeProvider getInstance() {
        // FNMonitorHolder is loaded by the JVM only the first time getInstance reads it, so the
        // single instance, and its self-registration, come into being on that first call.
        return FNMonitorHolder.instance;
    }

    /**
     * Without this self-registration, onRequestError and onOpenMerchandise would never run from a
     * dispatch, and error codes 2001 and 2002 would get no handling.
     */
    private BridgeProvider() { addListener(this); }

    /**
     * Clearing the registry also removes this provider. The constructor runs only once, so the
     * provider's own handlers stay out of dispatch until it is added again through addListener.
     */
    public void release() { MonitorRegistry.getInstance().clear(); }

    // Register
    public void addListener(FNMonitorListener listener) { MonitorRegistry.getInstance().register(listener); }

    public void removeListener(FNMonitorListener listener) { MonitorRegistry.getInstance().unregister(listener); }

    //Notifications
    public void notifyRequestError(final ApiResponse response) { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            // A null from toMonitorListener means the registry held some other Listener type, and
            // that listener is skipped without error.
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onRequestError(response);
        }
    });}

    public void notifyStatus(final int code,final String message) { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onStatus(code,message);
        }
    });}

    public void notifyCartRefresh() { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onCartRefresh();
        }
    });}

    public void notifyCartClear() { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onCartClear();
        }
    });}

    public void notifyItemSelected(final String query,final String value) { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onItemSelected(query,value);
        }
    });}

    public void notifyCartUpdate() { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onCartUpdate();
        }
    });}

    public void notifyLoginChanged() { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onLoginChanged();
        }
    });}

    public void notifyAddressChanged(final String address,final String detail) { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onAddressChanged(address,detail);
        }
    });}

    public void notifyOpenMerchandise(final String method,final ShopcartItem item) { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onOpenMerchandise(method,item);
        }
    });}

    public void notifyCartCount(final int count) { MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() {
        @Override public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener); if (l != null)l.onCartCount(count);
        }
    });}

    /**
     * instanceof is false for null, so a null listener also yields null here; callers only test
     * for null and never need a separate check.
     */
    private FNMonitorListener toMonitorListener(final Listener listener) {
        if (listener instanceof FNMonitorListener) {
            return (FNMonitorListener) listener;
        }
        return null;
    }

    // Implements about FNMonitorListener
    @Override
    public void onRequestError(ApiResponse response) {
        // A null response or one whose operation succeeded is ignored. Otherwise the errorCode
        // selects the action: 2001 requests the default account, 2002 marks the retry limit, and
        // any other code does nothing.
        if(response != null && !response.isOperationSuccessful()) {
            switch(response.errorCode) {
                case 2001: {
                    // The callback only writes log lines; neither outcome is passed back to
                    // listeners or to the code that reported the error.
                    ApiRequestManager.getInstance().requestAccountDefault(new RequestCallback() {
                        @Override public void onSuccess(int tag,ApiResponse successResponse,boolean isCache,String jsonResponse) {
                            LogManager.getInstance().e("test ====> com.calmebex.market.common.monitor FNMonitor requestGetToken onSuccess");
                        }

                        @Override public void onError(int tag,int method,String message,String jsonResponse) {
                            LogManager.getInstance().e("test ====> com.calmebex.market.common.monitor FNMonitor requestGetToken onError");
                            // The method parameter of onError is logged under the label
                            // statusCode.
                            LogManager.getInstance().e("test ====> com.calmebex.market.common.monitor FNMonitor statusCode = " + method + " / message = " + message);
                        }
                    });
                    break;
                }

                case 2002: {
                    Utils.markRetryLimitReached();
                    break;
                }

                default: break;
            }
        }
    }

    /**
     * Like the empty handlers below it, this gives the provider no reaction to the event; it still
     * receives the event because it is registered.
     */
    @Override public void onCartRefresh() {}

    @Override public void onStatus(int statusCode, String message) {}

    @Override public void onCartClear() {}

    @Override public void onItemSelected(String query,String value) {}

    @Override public void onCartUpdate() {}

    @Override public void onLoginChanged() {}

    @Override public void onAddressChanged(String addressId, String addressInfo) {}

    @Override public void onOpenMerchandise(String pageSrc,ShopcartItem item) {
        // An item without a main part is ignored, since both the id and the sale type are read
        // from getMain().
        if (item != null && item.getMain() != null) {
            String id = item.getMain().getSm_seq();
            int saleType = item.getMain().getSaleType();
            // The intent uses the application context rather than an Activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK in that case. CLEAR_TOP together with SINGLE_TOP
            // reuses an existing MerDetailActivity in the task and clears the screens above it,
            // rather than stacking a new copy.
            Intent intent = new Intent(FNApplication.getContext(), MerDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("saleType", saleType);
            intent.putExtra("merchandiseId", id);
            // buyNum is the cart count stored on the local account info, not a quantity taken from
            // the item.
            intent.putExtra("buyNum", FNApplication.getInstance().getAccountInfo().localUserInfo.cartNumber);
            // The page source given to notifyOpenMerchandise is passed on as fromType.
            intent.putExtra("fromType",pageSrc);
            FNApplication.getContext().startActivity(intent);
        }
    }

    @Override public void onCartCount(int count) {}

    //JsBridge
    @Override public void onFailed() {}

    // The chat module calls onReady when it connects or a message arrives; this provider is a
    // registered listener too, so it skips itself.
    @Override public void onReady() {
        MonitorRegistry.getInstance().dispatch(new ExMonitorListenerCallback() { @Override
        public void execute(final Listener listener) {
            FNMonitorListener l = toMonitorListener(listener);
            // The identity check does more than skip a call. This provider's own onReady runs
            // dispatch, so calling it from here would start another dispatch, which would call it
            // again, without end.
            if (l != null && l != BridgeProvider.this)l.onReady();
        }
    });}

    /**
     * Returns false on every call; the provider reports no ready state of its own.
     */
    @Override public boolean isReady() { return false; }

    // InnerClass
    private static class FNMonitorHolder { private static final BridgeProvider instance = new BridgeProvider(); }
}
