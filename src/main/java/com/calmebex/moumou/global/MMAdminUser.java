/*
 * Holds the signed-in user's id, name and nickname as one process-wide instance, backed by three
 * shared-prefs keys so the values survive restarts. checkMoumou looks for the id in three places
 * in turn: the in-memory field, then the stored values, then a UserInfoRequest whose successful
 * reply fills in the fields and stores them. auth sets the fields straight from the caller and
 * records how far the given server time is from the local clock; getServerTime applies that offset
 * later. clear wipes both memory and the stored keys. Every path that touches prefs goes through
 * MMGlobal.getAppContext, so MMGlobal must be initialised first.
 */
package com.calmebex.moumou.global;

import com.torsano.lib.core.app.SharedPrefs;
import com.calmebex.moumou.MoumouCallback;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.http.base.MMNetUserInfo;
import com.calmebex.moumou.http.bean.MMUserInfo;
import com.calmebex.moumou.http.request.UserInfoRequest;
import com.calmebex.moumou.http.response.MMGetUserInfoResponse;
import com.calmebex.moumou.utils.CommonUtils;

/**
 * 用户管理类
 */
public class MMAdminUser {

    /**
     * Kept as text; numeric ids from the server are turned into decimal strings, e.g. 1024 becomes
     * "1024".
     */
    private String userId = null;
    private String userName = null;
    private String nickname = null;
    /**
     * Holds the offset from the local clock in milliseconds, not the server time itself; it is set
     * only by auth and never stored, so it is 0 after a restart until auth runs again.
     */
    private long serverTime = 0;


    /**
     * The nested holder class creates the single instance once, on the first get() call.
     */
    private static class Holder {
        private static final MMAdminUser mgr = new MMAdminUser();
    }


    public static MMAdminUser get() {
        return Holder.mgr;
    }

    protected MMAdminUser() {
    }


    //***************************************************************//
    //...auth
    //***************************************************************//

    public static String PREFERENCE_KEY_USERNAME = "moumou_username";
    public static String PREFERENCE_KEY_USERID = "moumou_userid";
    public static String PREFERENCE_KEY_NICKNAME = "moumou_nickname";
    private UserInfoRequest protocol;

    /**
     * Reports through listener whether a user id is available. When the id is already in memory or
     * in prefs the answer comes directly; otherwise it comes from the request callback. listener
     * may be null.
     */
    public void checkMoumou(MoumouCallback listener) {
        if (!CommonUtils.isEmpty(userId)) {
            if (null != listener)
                listener.onCheckResult(true, userId);
        } else {
            // Overwrites all three fields with the stored values, not just the id.
            getInfoFromPreference();
            if (CommonUtils.isEmpty(userId)) {
                // The one-element array lets the callback reach the request object that is built
                // in the same expression, so the callback can destroy it once the reply arrives.
                final UserInfoRequest[] request = new UserInfoRequest[1];
                protocol = request[0] = new UserInfoRequest(new ResponseCallback() {
                    @Override
                    public void onSuccess(int request_id, BaseResponse rsp, boolean dataFromCache, String msg) {
                        if (null != rsp && rsp instanceof MMGetUserInfoResponse) {
                            MMNetUserInfo data = ((MMGetUserInfoResponse) rsp).getBody();
                            if (null != data) {
                                MMUserInfo ui = data.getUserInfo();
                                if (null != ui) {
                                    // Ids of 0 or below are ignored, which leaves userId empty so
                                    // the check below reports failure.
                                    if (ui.getId() > 0)
                                        userId = ui.getId() + "";
                                    // The name and nickname are copied only when the response
                                    // carries them.
                                    if (!CommonUtils.isEmpty(ui.getUserName()))
                                        userName = ui.getUserName();
                                    if (!CommonUtils.isEmpty(ui.getNickName()))
                                        nickname = ui.getNickName();

                                    // Only a usable id counts as success. On success the fields
                                    // are stored, the request is destroyed and the listener gets
                                    // true; the return then skips the failure path below.
                                    if (!CommonUtils.isEmpty(userId)) {
                                        putInfoFromPreference();
                                        request[0].destory();
                                        if (null != listener) {
                                            listener.onCheckResult(true, userId);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached when the response is null or of another type, when the body or
                        // user info is missing, or when there is no usable id. The name or
                        // nickname may still have changed in memory, but nothing is stored.
                        request[0].destory();
                        if (null != listener) {
                            listener.onCheckResult(false, null);
                        }
                    }

                    @Override
                    public void onError(int request_id, int errorCode, String error, String errorStr) {
                        request[0].destory();
                        if (null != listener) {
                            listener.onCheckResult(false, null);
                        }
                    }

                });
                // The listener is notified only from the callback above, never from this line.
                protocol.execute();
            } else {
                if (null != listener)
                    listener.onCheckResult(true, userId);
            }

        }
    }

    /**
     * The server-time offset is reset as well, so getServerTime falls back to the plain local
     * clock.
     */
    public void clear() {
        userName = null;
        userId = null;
        nickname = null;
        serverTime = 0;
        SharedPrefs sp = SharedPrefs.getInstance(MMGlobal.getAppContext());
        sp.remove(PREFERENCE_KEY_USERNAME);
        sp.remove(PREFERENCE_KEY_USERID);
        sp.remove(PREFERENCE_KEY_NICKNAME);
    }

    /**
     * userName is always replaced, even by null, while an empty userid keeps the previous id.
     * servertime is in seconds: with servertime 1000 and a local clock of 999500 ms the offset is
     * 1000000 - 999500 = 500 ms. The in-memory nickname is stored unchanged.
     */
    public void auth(String username, String userid, long servertime) {
        userName = username;
        if (!CommonUtils.isEmpty(userid))
            userId = userid;
        serverTime = servertime * 1000 - System.currentTimeMillis();
        putInfoFromPreference();
    }

    private void getInfoFromPreference() {
        SharedPrefs sp = SharedPrefs.getInstance(MMGlobal.getAppContext());
        userName = sp.getString(PREFERENCE_KEY_USERNAME);
        userId = sp.getString(PREFERENCE_KEY_USERID);
        nickname = sp.getString(PREFERENCE_KEY_NICKNAME);
    }

    /**
     * Writes all three fields at once, including any that are null.
     */
    private void putInfoFromPreference() {
        SharedPrefs sp = SharedPrefs.getInstance(MMGlobal.getAppContext());
        sp.putString(PREFERENCE_KEY_USERNAME, userName);
        sp.putString(PREFERENCE_KEY_USERID, userId);
        sp.putString(PREFERENCE_KEY_NICKNAME, nickname);
    }


    //***************************************************************//
    //...get & check
    //***************************************************************//

    public String getNickname() {
        // An empty nickname falls back to the host app's nickname and caches it in memory only;
        // this path needs MMGlobal to be initialised.
        if (CommonUtils.isEmpty(nickname)) {
            nickname = MMGlobal.getInitImpl().getNickName();
        }
        return nickname;
    }

    /**
     * Adds the offset recorded by auth to the local clock, e.g. a local 2000000 ms plus an offset
     * of 500 gives 2000500.
     */
    public long getServerTime() {
        return System.currentTimeMillis() + serverTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Only a null id counts as signed out; clear() sets it back to null.
     */
    public boolean isAuthenticated() {
        return userId != null;
    }

}
