/*
 * Fans out messaging and connection events to every listener registered under TAG with
 * ExMonitorManager. The bus is a lazily created singleton that registers itself on construction,
 * so each dispatch call reaches its own overrides as well as external listeners added with
 * addListener. Each dispatch wraps its arguments in a callback that the manager runs per listener,
 * casting the item to MessageListener and skipping any that is not one. The bus's own handlers
 * play a sound and call the bridge on new messages, close the connection on activity changes and
 * reconnect on reconnect requests; the rest fall through to the empty base.
 */
package com.calmebex.moumou.base.dispatch;

import android.app.Activity;

import com.torsano.lib.core.callback.ExMonitorListenerCallback;
import com.torsano.lib.core.b.Listener;
import com.torsano.lib.core.utils.ExMonitorManager;
import com.calmebex.moumou.R;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.bean.MMNetRecentMerchant;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.utils.SoundPlayer;

/**
 * 消息总线
 */
public class MessageBus extends DefaultMessageListener {

    /**
     * Group key shared by registerListener and every notifyListeners call, so only listeners added
     * under this name receive the bus's dispatches.
     */
    public static final String TAG = MessageBus.class.getName();

    /**
     * Self-registration here is why the bus's own overrides below run on each dispatch; it happens
     * once, when the holder creates INSTANCE.
     */
    private MessageBus() {
        addListener(this);
    }

    public static MessageBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance loads this class, and JVM class
     * initialization runs that constructor at most once even across threads.
     */
    private static class InstanceHolder {
        private static final MessageBus INSTANCE = new MessageBus();
    }

    /**
     * Puts the listener in the TAG group beside the bus itself, so every later dispatch reaches
     * it.
     */
    public void addListener(MessageListener lsn) {
        ExMonitorManager.getInstance().registerListener(1, TAG, lsn);
    }

    /**
     * Removes by listener reference without naming TAG.
     */
    public void removeListener(MessageListener lsn) {
        ExMonitorManager.getInstance().unregisterListener(lsn);
    }

    /**
     * Each dispatch method follows this shape: the callback runs once per registered item, and the
     * final parameters let the anonymous class capture the arguments. Here the bus's own
     * onReconnect restarts the socket.
     */
    public void dispatchReconnect() {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onReconnect();
            }
        });
    }

    /**
     * Besides external listeners, the bus's own handler closes the connection on any activity
     * change, whatever activity is passed.
     */
    public void dispatchActivityChanged(final Activity activity) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onActivityChanged(activity);
            }
        });
    }

    public void dispatchLoginChanged() {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onLoginChanged();
            }
        });
    }

    public void dispatchRecentMerchant(final String merchantId, final MMNetRecentMerchant recentMerchant) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onRecentMerchant(merchantId, recentMerchant);
            }
        });
    }

    public void dispatchRemoveMerchant(final String merchantId) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onRemoveMerchant(merchantId);
            }
        });
    }

    public void dispatchContactChanged(final String merchantTag, final String from) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onContactChanged(merchantTag, from);
            }
        });
    }

    /**
     * The four arguments reach each listener unchanged; the bus's own handler reacts with a sound
     * and a bridge call.
     */
    public void dispatchMessageReceived(final MMMessageBean MMMessageBean, final String merchantTag, final int totalUnread, final boolean isCurrent) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onMessageReceived(MMMessageBean, merchantTag, totalUnread, isCurrent);
            }
        });
    }

    public void dispatchMessageStatusChanged(final String merchantTag, final String finalId, final long clientId, final int status) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onMessageStatusChanged(merchantTag, finalId, clientId, status);
            }
        });
    }

    public void dispatchSendFailed(final int code, final String merchantTag) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onSendFailed(code, merchantTag);
            }
        });
    }

    public void dispatchNotify(final BaseResponse event) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onNotify(event);
            }
        });
    }

    public void dispatchResult(final int action, final String data) {
        ExMonitorManager.getInstance().notifyListeners(TAG, new ExMonitorListenerCallback() {
            @Override
            public void execute(Listener item) {
                MessageListener listener = asListener(item);
                if (listener != null) listener.onResult(action, data);
            }
        });
    }

    /**
     * Parameter from receives the merchantTag that dispatchMessageReceived passes. The sound and
     * bridge call run for every message, whatever isCurrent or totalUnread hold.
     */
    @Override
    public void onMessageReceived(MMMessageBean message, String from, int totalUnread, boolean isCurrent) {
        super.onMessageReceived(message, from, totalUnread, isCurrent);
        // sound
        SoundPlayer.getInstance().playSound(R.raw.mm_new_message, 1500L);
        // Global_notify: is a Java statement label on the call below and does not change how it
        // runs.
        Global_notify:
        MMGlobal.getInitImpl().getBridge().onReady();
    }

    @Override
    public void onMessageStatusChanged(String merchantTag, String finalId, long clientId, int status) {
        super.onMessageStatusChanged(merchantTag, finalId, clientId, status);
    }

    @Override
    public void onSendFailed(int code, String merchantTag) {
        super.onSendFailed(code, merchantTag);
    }

    @Override
    public void onNotify(BaseResponse event) {
        super.onNotify(event);
        // 暂无业务
    }

    @Override
    public void onResult(int action, String data) {
        super.onResult(action, data);
        // 暂无业务
    }

    /**
     * Ignores which activity was passed; the isInitilized guard makes dispatches arriving before
     * initialization do nothing here.
     */
    @Override
    public void onActivityChanged(Activity activity) {
        super.onActivityChanged(activity);
        // 断开连接
        if (MMGlobal.isInitilized()) ConnectionService.getInstance().closeConnection(false);
    }

    /**
     * Same guard as onActivityChanged, so a reconnect dispatched before initialization starts no
     * socket.
     */
    @Override
    public void onReconnect() {
        super.onReconnect();
        // 启动socket
        if (MMGlobal.isInitilized()) ConnectionService.getInstance().reconnect();
    }

    @Override
    public void onRecentMerchant(String merchantId, MMNetRecentMerchant recentMerchant) {
        super.onRecentMerchant(merchantId, recentMerchant);
    }

    @Override
    public void onRemoveMerchant(String merchantId) {
        super.onRemoveMerchant(merchantId);
    }

    @Override
    public void onContactChanged(String merchantTag, String from) {
        super.onContactChanged(merchantTag, from);
    }

    /**
     * Returns null for a group member that is not a MessageListener, and each dispatcher checks
     * for null, so such members are skipped instead of raising ClassCastException.
     */
    private MessageListener asListener(Listener lsn) {
        return lsn instanceof MessageListener ? (MessageListener) lsn : null;
    }
}
