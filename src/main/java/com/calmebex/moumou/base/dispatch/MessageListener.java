/*
 * Declares one callback per event MessageBus can dispatch, extending Listener so implementations
 * can be registered with ExMonitorManager; isReady, which DefaultMessageListener overrides, is
 * inherited from Listener. Extending DefaultMessageListener instead of implementing this directly
 * leaves each unneeded callback empty.
 */
package com.calmebex.moumou.base.dispatch;

import android.app.Activity;

import com.torsano.lib.core.b.Listener;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMNetRecentMerchant;
import com.calmebex.moumou.storage.bean.MMMessageBean;

public interface MessageListener extends Listener {

    void onNotify(BaseResponse event);

    void onResult(int action, String data);

    void onReconnect();

    void onActivityChanged(Activity activity);

    void onLoginChanged();

    void onRecentMerchant(String merchantId, MMNetRecentMerchant recentMerchant);

    void onRemoveMerchant(String merchantId);

    void onContactChanged(String merchantTag, String from);

    void onMessageReceived(MMMessageBean MMMessageBean, String merchantTag, int totalUnread, boolean isCurrent);

    void onMessageStatusChanged(String merchantTag, String finalId, long clientId, int status);

    void onSendFailed(int code, String merchantTag);
}
