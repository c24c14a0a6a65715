/*
 * Wraps QQ login through the Tencent SDK as a process-wide singleton. init must run first: it
 * reads the app id and key from manifest meta-data, keeps the activity, and builds the Tencent
 * instance and LoginListener that the other methods use. login stores the caller's
 * AuthTencentIble, ends any valid session and starts SDK login, and the hosting activity must
 * forward its results to onActivityResult, which passes QQ request codes to the SDK. LoginListener
 * checks the returned token, then getQQUnionID queries the QQ graph endpoint and extracts the
 * union id; outcomes reach the two AuthTencentIble callbacks whenever one is set.
 */
package com.calmebex.market.common.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torsano.lib.core.RequestExecutor;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.common.lib.bean.AuthTencentAccess;
import com.calmebex.market.utils.Utils;
import com.tencent.connect.auth.AuthAgent;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Description: 封装qq授权的包
 */
public class LibMgrOfAuthTencent {

    /**
     * Codes passed to AuthTencentIble.onError: -1 for failures raised in this class, -2 for
     * cancellation; SDK errors pass their own code instead.
     */
    public static final int ERROR_FAIL = -1;
    public static final int ERROR_CANCEL = -2;


    public static final String TAG = LibMgrOfAuthTencent.class.getName();

    /**
     * Created in init; every method that touches it needs init to have run first.
     */
    private Tencent tencent;

    private Activity mActivity;

    private LoginListener mListener;

    /**
     * App id as handed to the SDK, with the qq text removed when present; appKey is kept alongside
     * it.
     */
    private String appId;
    private String appKey;

    /**
     * Callback of the latest login call; it is replaced on each login and never cleared, so late
     * results go to the most recent caller.
     */
    private AuthTencentIble authTencentIble;


    /**
     * The single instance is created when TencentHolder is first loaded, which happens on the
     * first call here.
     */
    public static LibMgrOfAuthTencent getInstance() {
        return TencentHolder.mgr;
    }

    public void init(Activity activity) {

        String appId = Utils.getMetaDataString(activity.getApplicationContext(), "TENCENT_APPID");
        String appKey = Utils.getMetaDataString(activity.getApplicationContext(), "TENCENT_APPKEY");

        // The qq text is stripped only when both values are non-empty; replace removes every
        // occurrence, e.g. qq12345 becomes 12345.
        if (!Utils.isEmpty(appId) && !Utils.isEmpty(appKey)) {
            if (appId.startsWith("qq")) {
                appId = appId.replace("qq", "");
            }
        }


        mActivity = activity;

        this.appId = appId;
        this.appKey = appKey;

        // A second init replaces the activity, ids, Tencent instance and listener.
        tencent = Tencent.createInstance(this.appId, mActivity.getApplicationContext());
        mListener = new LoginListener();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here, so unrelated activity results never
        // reach the callback.
        if (requestCode != 11101 && requestCode != 10102) {
            return;
        }
        // A non-OK result or a missing intent for a QQ request is reported as a cancel when a
        // callback has been set by login.
        if (resultCode != Activity.RESULT_OK || data == null) {
            // Reported with isCancel true and ERROR_CANCEL, the same as an SDK cancel.
            if (authTencentIble != null) {
                authTencentIble.onError(true, "operation cancel", ERROR_CANCEL);
            }
            return;
        }

        // 只把QQ SDK发起的请求交给SDK处理
        if (requestCode == 11101 || requestCode == 10102) {
            // The SDK parses the result and calls back into mListener's onComplete, onError or
            // onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }


    /**
     * 腾讯qq授权
     *
     */


    private class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object result) {
            if (null == result) {
                if (authTencentIble != null) {
                    authTencentIble.onError(false, "result is null", ERROR_FAIL);
                }
                return;
            }
            try {
                // A result that is not a JSONObject throws ClassCastException, which is caught
                // below and reported as ERROR_FAIL with its message.
                JSONObject jsonResponse = (JSONObject) result;
                LogManager.getInstance().e("test " + TAG + "=result received");

                // Parsed into AuthTencentAccess via its JSON string; the union id lookup starts
                // only when an access token is present.
                AuthTencentAccess authTencentAccess = JsonConverter.getInstance().fromJson(jsonResponse.toString(), AuthTencentAccess.class);
                // With no access token, an error is reported.
                if (authTencentAccess != null && !Utils.isEmpty(authTencentAccess.access_token)) {
                    getQQUnionID(authTencentAccess);//获取unionid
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

        @Override
        public void onError(UiError uiError) {
            if (authTencentIble != null) {
                // SDK errors keep the SDK's own message and code rather than ERROR_FAIL.
                authTencentIble.onError(false, uiError.errorMessage, uiError.errorCode);
            }
        }

        @Override
        public void onCancel() {
            if (authTencentIble != null) {
                authTencentIble.onError(true, "operation cancel", ERROR_CANCEL);
            }
        }
    }

    /**
     * 判断手机qq是否安装：true 安装；false 未安装
     */
    public boolean exists() {
        boolean flag;
        try {
            // Throws NameNotFoundException when the QQ app package is absent; relies on mActivity
            // from init, not on the activity passed to login.
            mActivity.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0);
            flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 授权
     */
    public void login(Activity activity, AuthTencentIble authTencentIble) {
        // Without the QQ app installed, the SDK's internal agent is swapped first, and the boolean
        // result of that swap is ignored.
        if (!exists()) {
            fixWebAuth(activity, tencent);
        }
        // The new callback is always stored; a still valid session is ended before login starts.
        this.authTencentIble = authTencentIble;
        if (tencent.isSessionValid()) {
            tencent.logout(activity);
        }
        // Scope all is requested; results come back through onActivityResult and mListener.
        tencent.login(activity, "all", mListener);
    }

    /**
     * 注销登录
     */
    public void logout(Activity activity) {
        tencent.logout(activity);
    }


    /**
     * Callback contract for login; isCancel is true only on the cancel paths, which always pass
     * ERROR_CANCEL.
     */
    public interface AuthTencentIble {

        public void onSuccessGetAccess(final AuthTencentAccess authTencentAccess, String unionid);

        public void onError(boolean isCancel, String message, int errorCode);
    }

    /**
     * Empty implementation, so callers can override only the callback they need.
     */
    public static class AuthTencentImpl implements AuthTencentIble {

        @Override
        public void onSuccessGetAccess(AuthTencentAccess authTencentAccess, String unionid) {

        }

        @Override
        public void onError(boolean isCancel, String message, int errorCode) {

        }
    }

    private void getQQUnionID(final AuthTencentAccess authTencentAccess) {
        String url = "https://graph.qq.com/oauth2.0/me?access_token=" + authTencentAccess.access_token + "&unionid=1";
        Request2.Builder builder = Request2.newMessage(0, url, 0);
        RequestExecutor requestManager = RequestManager.getDefaultInstance();
        requestManager.addRequest(builder.build(), new ExRequestCallback() {
            @Override
            public void requestResult(int tag, String jsonResult, int errorCode) {
                // 0 表示请求成功
                if (errorCode == 0) {
                    try {
                        String unionidString = null;
                        // Finds the first quote followed by UID_ and steps past that quote;
                        // indexOf gives -1 when absent, so a start of 0 means not found. E.g. for
                        // a body containing "unionid":"UID_AB12", the start lands on U and the
                        // text up to the next quote gives UID_AB12.
                        int indexStart = jsonResult.indexOf("\"UID_") + 1;
                        if (indexStart == 0) {
                            throw new IllegalStateException("unionid not found");
                        }
                        unionidString = jsonResult.substring(indexStart);
                        int indexEnd = unionidString.indexOf('\"');
                        // With no closing quote, indexEnd is -1, substring throws, and the catch
                        // reports it as ERROR_FAIL.
                        unionidString = unionidString.substring(0, indexEnd);
                        if (authTencentIble != null) {
                            authTencentIble.onSuccessGetAccess(authTencentAccess, unionidString);
                        }
                    } catch (Exception ex) {
                        if (authTencentIble != null) {
                            authTencentIble.onError(false, ex.getMessage(), ERROR_FAIL);
                        }
                    }
                } else {
                    if (authTencentIble != null) {
                        // On a failed request, the raw response text becomes the error message.
                        authTencentIble.onError(false, jsonResult, ERROR_FAIL);
                    }
                }
            }
        });
    }


    /**
     * Reads the field named a from the Tencent object, then replaces the field named a inside that
     * value with a FixWebAuthAgent built from the current QQToken. A null Tencent returns false at
     * once, and any failure, including a missing field, is swallowed and returns false.
     */
    private boolean fixWebAuth(Context ctx, Tencent tencent) {
        if (tencent == null) {
            return false;
        }
        try {
            Field f = tencent.getClass().getDeclaredField("a");
            f.setAccessible(true);

            Object authAgent = f.get(tencent);
            f = authAgent.getClass().getDeclaredField("a");
            f.setAccessible(true);
            f.set(authAgent, new FixWebAuthAgent(tencent.getQQToken()));
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    private static class FixWebAuthAgent extends AuthAgent {
        FixWebAuthAgent(QQToken token) {
            super(token);
        }

        @Override
        protected Bundle a() {
            Bundle b = super.a();
            if (b != null) {
                b.putString("sdkv", "1.4.0");
            }
            return b;
        }
    }


    private static class TencentHolder {
        private final static LibMgrOfAuthTencent mgr = new LibMgrOfAuthTencent();
    }
}
