/*
 * Wraps the WeChat open SDK for sign-in. init reads the app id and secret from manifest meta-data
 * and registers the API object. login sends an authorization request and sets mIsLogin, and
 * getWeiXinToken, which clears it, exchanges an authorization code for an access token over HTTP.
 * The two user-info methods take a token and open id and fetch the profile. Each network method
 * builds its URL on the calling thread, starts the request from a new thread and reports through
 * an AuthWeiXinIble callback, and init must run before any method that uses mApi, mAppId or
 * mSecret.
 */
package com.calmebex.market.common.lib;

import android.app.Activity;
import android.content.Intent;

import com.torsano.lib.core.callback.ExNetRequestCallback;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.NetManager;
import com.torsano.lib.core.app.Sanitizer;
import com.calmebex.market.common.lib.bean.AuthWeiXinAccess;
import com.calmebex.market.common.lib.bean.AuthWeiXinUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public class LibMgrOfAuthWeiXin {

    public static final String TAG = LibMgrOfAuthWeiXin.class.getName();

    /**
     * Lazy holder idiom: the JVM creates the shared instance the first time WeiXinHolder is used,
     * so getInstance needs no locking of its own.
     */
    public static LibMgrOfAuthWeiXin getInstance() {
        return WeiXinHolder.mgr;
    }

    private static class WeiXinHolder {
        private static final LibMgrOfAuthWeiXin mgr = new LibMgrOfAuthWeiXin();
    }

    /**
     * Set by login and cleared by getWeiXinToken or cancelLogin; within this class it is only read
     * by isLogin.
     */
    private boolean mIsLogin;
    /**
     * Null until init runs, so exists, handleIntent, login and getToken throw NullPointerException
     * if called before init.
     */
    private IWXAPI mApi;
    private String mAppId;
    /**
     * Read from manifest meta-data in init and sent as the secret query parameter in the token
     * exchange URL.
     */
    private String mSecret;

    public IWXAPI getIWXAPI() {
        return mApi;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getSecret() {
        return mSecret;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void cancelLogin() {
        mIsLogin = false;
    }

    /**
     * Public even though getInstance exists; an object built here has its own fields,
     * uninitialized until its own init call.
     */
    public LibMgrOfAuthWeiXin() {

    }

    /**
     * Only the application context is handed on, so the stored API object keeps no reference to
     * the Activity; registerApp uses the same id the API object was created with.
     */
    public void init(Activity context) {
        mAppId = DeviceInfo.getInstance().getMetaData(context.getApplicationContext(), "WEIXIN_APPID");
        mSecret = DeviceInfo.getInstance().getMetaData(context.getApplicationContext(), "WEIXIN_APPSECRET");
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), mAppId, false);
        mApi.registerApp(mAppId);
    }

    /**
     * True only when the WeChat app is installed and reports a supported API level of at least the
     * SDK's MIN_SDK_INT.
     */
    public boolean exists() {
        return mApi.isWXAppInstalled() && mApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }

    /**
     * The SDK decodes the Intent it delivered back to the app and calls eventHandler; a SendAuth
     * response from login reaches the handler this way.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        mApi.handleIntent(intent, eventHandler);
    }

    /**
     * The flag is set before sendReq, so it is already true when the response comes back; scope
     * snsapi_userinfo is the scope whose token the sns/userinfo endpoint accepts.
     */
    public void login() {
        mIsLogin = true;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mApi.sendReq(req);
    }

    /**
     * Sends an authorization request with a different scope and state and leaves mIsLogin
     * unchanged.
     */
    public void getToken() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "post_timeline";
        req.state = "none";
        mApi.sendReq(req);
    }


    /**
     * Token exchange endpoint; getWeiXinTokenUrl supplies appid, secret, code and grant_type.
     */
    private static final String APP_URL_WEIXIN_AUTH = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String APP_URL_WEIXIN_GET_USER_INFO_BY_UNION_ID = "https://api.weixin.qq.com/cgi-bin/user/info?access_token=ACCESS_TOKEN&openid=OPENID&lang=zh_CN";
    /**
     * Profile endpoint used by getWeiXinUserInfo with the access_token and openid parameters.
     */
    private static final String ACTION_GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";


    /**
     * Code passed to onError when the reply has no content stream or reading it throws; transport
     * failures pass NetManager's errorTimes instead.
     */
    public static final int ERROR_FAIL = -1;

    /**
     * Swallows close failures so the cleanup in a finally block cannot throw after a callback has
     * already been delivered.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Fetches nothing: it returns a new mutable map of the two query parameters, so a caller can
     * add more entries without affecting other calls.
     */
    public Map<String, String> getUser(String accessToken, String openId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        return params;
    }

    /**
     * For code "abc" the map holds appid, secret, code=abc and grant_type=authorization_code, and
     * Sanitizer joins it with the endpoint into the request URL.
     */
    public String getWeiXinTokenUrl(String code, String appId, String appSecret) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("secret", appSecret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        return Sanitizer.getInstance().getGenerateUrl(APP_URL_WEIXIN_AUTH, params);
    }

    /**
     * synchronized covers only building the URL and starting the thread; the request runs outside
     * the lock, so two calls can be in flight at once.
     */
    public synchronized void getWeiXinToken(String code, final AuthWeiXinIble callback) {
        mIsLogin = false;
        final String url = getWeiXinTokenUrl(code, mAppId, mSecret);
        // The request is issued from a new thread so the caller does not wait on the network.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                NetManager.getInstance().request(url, new ExNetRequestCallback() {
                    @Override
                    public void onSuccess(HttpResponse result, HashMap<String, String> headers) {
                        InputStream inputStream = null;
                        ByteArrayOutputStream byteArrayOutputStream = null;
                        try {
                            inputStream = result.getEntity().getContent();
                            if (inputStream != null) {
                                byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] buf = new byte[1024];
                                int len;
                                // Copies the whole body into memory in 1 KB chunks; a 2500-byte
                                // reply takes reads of 1024, 1024 and 452 bytes, then read returns
                                // -1.
                                while ((len = inputStream.read(buf)) != -1) {
                                    byteArrayOutputStream.write(buf, 0, len);
                                }
                                byte[] data = byteArrayOutputStream.toByteArray();
                                String jsonString = new String(data, "UTF-8");
                                // the response carries the access and refresh tokens, so it is not logged
                                LogManager.getInstance().error(TAG + " ====> getWeiXinToken onResponse");
                                // The body is parsed as AuthWeiXinAccess without inspecting its
                                // fields, so an error body from the server also goes to
                                // onSuccessGetAccess and the callback has to check what it got.
                                AuthWeiXinAccess accessToken = JsonConverter.getInstance()
                                        .fromJson(jsonString, AuthWeiXinAccess.class);
                                // Every callback call is guarded, so passing a null callback just
                                // drops the result.
                                if (callback != null) {
                                    callback.onSuccessGetAccess(accessToken);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("result is null", ERROR_FAIL);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(e.getMessage(), ERROR_FAIL);
                            }
                        } finally {
                            // Only the input stream is closed; closing a ByteArrayOutputStream has
                            // no effect.
                            closeQuietly(inputStream);
                        }
                    }

                    @Override
                    public void onError(int errorTimes, Exception exception) {
                        LogManager.getInstance()
                                .error("Exception " + TAG + "=e{" + errorTimes + "}/message{" + exception.getMessage() + "}");
                        if (callback != null) {
                            callback.onError(exception.getMessage(), errorTimes);
                        }
                    }
                });
            }
        });
        t.start();
    }


    /**
     * Same thread and callback pattern as getWeiXinToken, but the reply is parsed as
     * AuthWeiXinUserInfo and sent to onSuccessGetUserInfo; mIsLogin is not touched.
     */
    public synchronized void getWeiXinUserInfoByUnionId(String accessToken, String openId, final AuthWeiXinIble callback) {
        Map<String, String> params = getUser(accessToken, openId);
        // Safe to add to because getUser returns a new map on each call.
        params.put("lang", "zh_CN");
        final String url = Sanitizer.getInstance().getGenerateUrl(APP_URL_WEIXIN_GET_USER_INFO_BY_UNION_ID, params);
        // Logs the endpoint constant, not the built URL, so the token and open id in the query are
        // not written to the log.
        LogManager.getInstance().error(TAG + " ====> getWeiXinUserInfoByUnionId url = " + APP_URL_WEIXIN_GET_USER_INFO_BY_UNION_ID);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                NetManager.getInstance().request(url, new ExNetRequestCallback() {
                    @Override
                    public void onSuccess(HttpResponse result, HashMap<String, String> headers) {
                        InputStream inputStream = null;
                        ByteArrayOutputStream byteArrayOutputStream = null;
                        try {
                            inputStream = result.getEntity().getContent();
                            if (inputStream != null) {
                                byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = inputStream.read(buf)) != -1) {
                                    byteArrayOutputStream.write(buf, 0, len);
                                }
                                byte[] data = byteArrayOutputStream.toByteArray();
                                String jsonString = new String(data, "UTF-8");
                                LogManager.getInstance().error(TAG + " ====> getWeiXinUserInfoByUnionId onResponse jsonString = " + jsonString);
                                AuthWeiXinUserInfo accessToken = JsonConverter.getInstance().fromJson(jsonString, AuthWeiXinUserInfo.class);
                                if (callback != null) {
                                    callback.onSuccessGetUserInfo(accessToken);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("result is null", ERROR_FAIL);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(e.getMessage(), ERROR_FAIL);
                            }
                        } finally {
                            closeQuietly(inputStream);
                        }
                    }

                    @Override
                    public void onError(int errorTimes, Exception exception) {
                        LogManager.getInstance()
                                .error("Exception " + TAG + "=e{" + errorTimes + "}/message{" + exception.getMessage() + "}");
                        if (callback != null) {
                            callback.onError(exception.getMessage(), errorTimes);
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Differs from getWeiXinUserInfoByUnionId only in its endpoint and in adding no lang
     * parameter; parsing and callbacks follow the same path.
     */
    public synchronized void getWeiXinUserInfo(String accessToken, String openId, final AuthWeiXinIble callback) {
        final String url = Sanitizer.getInstance()
                .getGenerateUrl(ACTION_GET_USER_INFO, getUser(accessToken, openId));
        LogManager.getInstance().error(TAG + " ====> getWeChatUserInfo url = " + ACTION_GET_USER_INFO);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                NetManager.getInstance().request(url, new ExNetRequestCallback() {
                    @Override
                    public void onSuccess(HttpResponse result, HashMap<String, String> headers) {
                        InputStream inputStream = null;
                        ByteArrayOutputStream byteArrayOutputStream = null;
                        try {
                            inputStream = result.getEntity().getContent();
                            if (inputStream != null) {
                                byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = inputStream.read(buf)) != -1) {
                                    byteArrayOutputStream.write(buf, 0, len);
                                }
                                byte[] data = byteArrayOutputStream.toByteArray();
                                String jsonString = new String(data, "UTF-8");
                                LogManager.getInstance().error(TAG + " ====> getWeChatUserInfo onResponse jsonString = " + jsonString);
                                AuthWeiXinUserInfo accessToken = JsonConverter.getInstance().fromJson(jsonString, AuthWeiXinUserInfo.class);
                                if (callback != null) {
                                    callback.onSuccessGetUserInfo(accessToken);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("result is null", ERROR_FAIL);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(e.getMessage(), ERROR_FAIL);
                            }
                        } finally {
                            closeQuietly(inputStream);
                        }
                    }

                    @Override
                    public void onError(int errorTimes, Exception exception) {
                        LogManager.getInstance()
                                .error("Exception " + TAG + "=e{" + errorTimes + "}/message{" + exception.getMessage() + "}");
                        if (callback != null) {
                            callback.onError(exception.getMessage(), errorTimes);
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Empty implementation of every callback, so a subclass can override just the ones it needs.
     */
    public static class AuthWeiXinImpl implements AuthWeiXinIble {

        @Override
        public void onSuccessGetAccess(AuthWeiXinAccess token) {

        }

        @Override
        public void onSuccessGetUserInfo(AuthWeiXinUserInfo userInfo) {

        }

        @Override
        public void onError(String error, int errorTimes) {

        }
    }

    /**
     * getWeiXinToken reports through onSuccessGetAccess or onError, and both user-info methods
     * through onSuccessGetUserInfo or onError.
     */
    public interface AuthWeiXinIble {
        void onSuccessGetAccess(AuthWeiXinAccess token);

        void onSuccessGetUserInfo(AuthWeiXinUserInfo userInfo);

        /**
         * errorTimes carries either ERROR_FAIL or the errorTimes value NetManager passed to its
         * own onError.
         */
        void onError(String error, int errorTimes);
    }
}
