/*
 * Supplies empty bodies for every MessageListener callback and reports not ready, so a subclass
 * such as MessageBus overrides only the events it acts on and can call super without side effects.
 */
package com.calmebex.moumou.base.dispatch;

import android.app.Activity;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMNetRecentMerchant;
import com.calmebex.moumou.storage.bean.MMMessageBean;

public class DefaultMessageListener implements MessageListener {

    /**
     * Returns false; MessageBus inherits this unchanged, so the bus itself always reports not
     * ready.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onNotify(BaseResponse event) {
    }

    @Override
    public void onResult(int action, String data) {
    }

    @Override
    public void onReconnect() {
    }

    @Override
    public void onActivityChanged(Activity activity) {
    }

    @Override
    public void onLoginChanged() {
    }

    @Override
    public void onRecentMerchant(String merchantId, MMNetRecentMerchant recentMerchant) {
    }

    @Override
    public void onRemoveMerchant(String merchantId) {
    }

    @Override
    public void onContactChanged(String merchantTag, String from) {
    }

    /**
     * Empty; MessageBus calls super here before its own handling, so code added to this body would
     * run ahead of the sound for every received message.
     */
    @Override
    public void onMessageReceived(MMMessageBean MMMessageBean, String merchantTag, int totalUnread, boolean isCurrent) {
    }

    @Override
    public void onMessageStatusChanged(String merchantTag, String finalId, long clientId, int status) {
    }

    @Override
    public void onSendFailed(int code, String merchantTag) {
    }
}
