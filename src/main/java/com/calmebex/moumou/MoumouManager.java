/*
 * Exposes the library's entry points through one lazily created instance that holds no state of
 * its own and forwards each call to MMGlobal, MMAdminUser, ConnectionService or MerchantStore.
 * Initialisation, the environment and the tracking hook go to MMGlobal. Login checks go to
 * MMAdminUser and then ConnectionService. Unread counts come from MerchantStore, keyed by the
 * current admin user id.
 */
package com.calmebex.moumou;

import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.global.impl.MMInitImpl;
import com.calmebex.moumou.global.impl.MMTrackImpl;
import com.calmebex.moumou.http.base.MMApiUrls;
import com.calmebex.moumou.service.ConnectCallback;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.storage.merchant.MerchantStore;

public class MoumouManager {
    private MoumouManager() {

    }

    public static MoumouManager getInstance() {
        return InstanceHolder.instance;
    }

    public boolean initilize(MMInitImpl initInfo) {
        return MMGlobal.initilize(initInfo);
    }

    /**
     * The logout follows the environment change, so it runs with the new URLs already set.
     */
    public void setApiEnv(MMApiUrls envUrl) {
        MMGlobal.setApiEnv(envUrl);
        logoutUser();
    }

    /**
     * Returns 0 when no admin user id is set, so callers get a count even before login.
     */
    public int getUnreadCount() {
        if (MMAdminUser.get().getUserId() != null) {
            return MerchantStore.getInstance().getTotalUnreadCount(MMAdminUser.get().getUserId());
        }
        return 0;
    }

    public boolean setTrackImpl(MMTrackImpl trackImpl) {
        return MMGlobal.setTrackImpl(trackImpl);
    }

    public void checkMoumou(MoumouCallback callback) {
        MMAdminUser.get().checkMoumou(callback);
    }

    /**
     * Runs checkMoumou, then checkRouterPath, then login, each only if the step before reported
     * success; a failure at either check ends the chain with no callback to the caller.
     */
    public void checkLoginStatus() {
        checkMoumou(new MoumouCallback() {
            @Override
            public void onCheckResult(boolean success, String content) {
                if (success) {
                    ConnectionService.getInstance().checkRouterPath(new ConnectCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                ConnectionService.getInstance().login();
                            }
                        }
                    });

                }
            }
        });
    }

    public void resetLogin() {
        ConnectionService.getInstance().closeConnection(false);
    }

    public void logoutUser() {
        ConnectionService.getInstance().logout();
    }

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, not
     * when MoumouManager loads.
     */
    private static class InstanceHolder {
        private static final MoumouManager instance = new MoumouManager();
    }
}
