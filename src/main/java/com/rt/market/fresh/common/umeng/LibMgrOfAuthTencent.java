/*
 * Runs QQ login through the Tencent SDK as a singleton. init reads the app id and key from
 * manifest metadata and creates the SDK instance and the shared listener, so it must run before
 * login or logout. login stores the caller's callback, ends any valid session and starts the SDK
 * login. The host activity must forward onActivityResult so the SDK can deliver the result to
 * LoginListener. On completion the listener parses the access token, asks the QQ graph endpoint
 * for the unionid, and passes the token and unionid to the callback; every failure or cancel ends
 * in onError.
 */
package com.rt.market.fresh.common.umeng;

import com.calmebex.market.common.lib.bean.AuthTencentAccess;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.rt.market.fresh.application.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import lib.core.request.RequestListener;
import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;
import lib.core.util.Logger;
import lib.core.util.StringUtils2;

import org.json.JSONObject;

public class LibMgrOfAuthTencent {
    public static final String TAG = LibMgrOfAuthTencent.class.getName();
    /**
     * Error code passed to onError for failures. ERROR_CANCEL marks a user cancel, which also sets
     * the cancel flag to true.
     */
    public static final int ERROR_FAIL = -1;
    public static final int ERROR_CANCEL = -2;

    private String appId;
    private String appKey;

    /**
     * Only one callback is kept at a time. A new login replaces it, and results from earlier
     * attempts still reach whichever callback was stored last.
     */
    private AuthTencentIble authTencentIble;

    private LoginListener mListener;
    private Tencent tencent;

    private static class TencentHolder {
        private static final LibMgrOfAuthTencent mgr = new LibMgrOfAuthTencent();
    }

    public static LibMgrOfAuthTencent getInstance() {
        return TencentHolder.mgr;
    }

    public void init() {
        String id = AppContext.getInstance().getMetaData("TENCENT_APPID");
        String key = AppContext.getInstance().getMetaData("TENCENT_APPKEY");
        // replace removes every occurrence of "qq", not just the prefix. For "qq12345" the result
        // is "12345".
        if (!StringUtils2.isEmpty(id) && !StringUtils2.isEmpty(key) && id.startsWith("qq")) {
            id = id.replace("qq", "");
        }

        appId = id;
        appKey = key;

        tencent = Tencent.createInstance(appId, AppContext.getApplicationContext());
        mListener = new LoginListener();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return early, so results meant for other screens are not reported as
        // a cancel.
        if (requestCode != 11101 && requestCode != 10102) {
            return;
        }
        // A result other than RESULT_OK, or one with no data, is reported to the callback as a
        // user cancel.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 11101
                    || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }
        } else if (authTencentIble != null) {
            authTencentIble.onError(true, "operation cancel", ERROR_CANCEL);
        }
    }

    /**
     * Checks for the installed QQ app by package name. The lookup throws NameNotFoundException
     * when the app is missing.
     */
    public boolean exists() {
        boolean installed = false;
        try {
            AppContext.getApplicationContext().getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public void login(Activity activity, AuthTencentIble listener) {
        authTencentIble = listener;
        // An existing valid session is logged out first, so every login starts the SDK flow from
        // the beginning.
        if (tencent.isSessionValid()) {
            tencent.logout(activity);
        }
        tencent.login(activity, "all", mListener);
    }

    public void logout(Activity activity) {
        tencent.logout(activity);
    }

    /**
     * No-op implementation, so a caller can override only the callback it needs.
     */
    public static class AuthTencentImpl implements AuthTencentIble {

        @Override
        public void onSuccessGetAccess(AuthTencentAccess authTencentAccess, String uid) {
        }

        @Override
        public void onError(boolean cancel, String message, int code) {
        }
    }

    /**
     * Callback for one login attempt. Exactly one of its methods is called per completed SDK or
     * network result, as long as a callback is set.
     */
    public interface AuthTencentIble {
        void onSuccessGetAccess(AuthTencentAccess authTencentAccess, String uid);

        void onError(boolean cancel, String message, int code);
    }

    private class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object result) {
            if (result == null) {
                if (authTencentIble != null) {
                    authTencentIble.onError(false, "result is null", ERROR_FAIL);
                }
            } else {
                try {
                    // A result that is not a JSONObject throws ClassCastException here, which the
                    // catch reports as ERROR_FAIL with the exception message.
                    JSONObject o = (JSONObject) result;
                    Logger.e("test " + TAG + "=result received");
                    AuthTencentAccess authTencentAccess =
                            ByteStreamSource.getInstance().parseObject(o.toString(), AuthTencentAccess.class);
                    // The unionid request is made only when a non-empty access token was parsed.
                    // Otherwise the attempt fails with "access token is empty".
                    if (authTencentAccess != null && !StringUtils2.isEmpty(authTencentAccess.access_token)) {
                        getQQUnionid(authTencentAccess);
                    } else if (authTencentIble != null) {
                        authTencentIble.onError(false, "access token is empty", ERROR_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (authTencentIble != null) {
                        authTencentIble.onError(false, e.getMessage(), ERROR_FAIL);
                    }
                }
            }
        }

        @Override
        public void onError(UiError e) {
            if (authTencentIble != null) {
                authTencentIble.onError(false, e.errorMessage, e.errorCode);
            }
        }

        @Override
        public void onCancel() {
            if (authTencentIble != null) {
                authTencentIble.onError(true, "operation cancel", ERROR_CANCEL);
            }
        }

        /**
         * Calls the graph "me" endpoint with unionid=1 and takes the unionid from the raw response
         * text, without parsing JSON.
         */
        private void getQQUnionid(final AuthTencentAccess authTencentAccess) {
            String APP_URL_WEIXIN_GET_USER_INFO_BY_UNION_ID = "https://graph.qq.com/oauth2.0/me?access_token="
                    + authTencentAccess.access_token + "&unionid=1";
            ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(APP_URL_WEIXIN_GET_USER_INFO_BY_UNION_ID);

            request.setRequestType(0);
            request.setListener(new RequestListener<String>() {

                @Override
                public void onSucceed(int tag, String result) {
                    try {
                        // Finds the first quoted token that starts with UID_. For a body
                        // containing "unionid":"UID_X9", the first substring starts just after the
                        // quote, giving UID_X9" and the rest; cutting at the next quote leaves
                        // UID_X9.
                        if (result.indexOf("\"UID_") < 0) {
                            throw new IllegalStateException("unionid not found");
                        }
                        result = result.substring(result.indexOf("\"UID_") + 1);
                        result = result.substring(0, result.indexOf('"'));
                        if (authTencentIble != null) {
                            authTencentIble.onSuccessGetAccess(authTencentAccess, result);
                        }
                    } catch (Exception e) {
                        if (authTencentIble != null) {
                            authTencentIble.onError(false, e.getMessage(), ERROR_FAIL);
                        }
                    }
                }

                @Override
                public void onFailed(int tag, int errcode, String errmsg, String extraParams) {
                    if (authTencentIble != null) {
                        authTencentIble.onError(false, errmsg, ERROR_FAIL);
                    }
                }
            });

            request.build().execute();
        }
    }
}
