/*
 * Runs WeChat login as a singleton. init reads the app id and secret from manifest metadata and
 * registers the SDK API, so it must run before the other methods. login sets a flag and sends an
 * authorization request to WeChat. The caller passes WeChat's response intent to handleIntent and,
 * with the returned code, calls getWeiXinToken, which exchanges the code for an access token
 * through an HTTP request and reports the parsed result to a callback. getGenerateUrl builds the
 * query string by cleaning each value and escaping a few characters.
 */
package com.rt.market.fresh.common.umeng;

import com.calmebex.market.common.lib.bean.AuthWeiXinAccess;

import android.content.Intent;

import com.rt.market.fresh.application.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.core.request.base.Listener;
import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;

public class LibMgrOfAuthWeiXin {
    public static final String TAG = LibMgrOfAuthWeiXin.class.getName();
    public static final int ERROR_FAIL = -1;

    private static final String APP_URL_WEIXIN_AUTH = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String ACTION_GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";
    private static final String APP_URL_WEIXIN_GET_USER_INFO_BY_UNION_ID =
            "https://api.weixin.qq.com/cgi-bin/user/info?access_token=ACCESS_TOKEN&openid=OPENID&lang=zh_CN";

    private String mAppId;
    private String mSecret;
    private IWXAPI mApi;
    /**
     * True from login until cancelLogin or until a token exchange starts, so callers can tell
     * whether a login is still in progress.
     */
    private boolean mIsLogin;

    private static class WeiXinHolder {
        private static final LibMgrOfAuthWeiXin mgr = new LibMgrOfAuthWeiXin();
    }

    public static LibMgrOfAuthWeiXin getInstance() {
        return WeiXinHolder.mgr;
    }

    public IWXAPI getIWXAPI(){
        return  mApi;
    }

    public String getAppId(){
        return mAppId;
    }

    public String getSecret(){
        return mSecret;
    }

    public boolean isLogin(){
        return  mIsLogin;
    }

    public void cancelLogin(){
        mIsLogin = false;
    }

    public void init() {
        mAppId = AppContext.getInstance().getMetaData("WEIXIN_APPID");
        mSecret= AppContext.getInstance().getMetaData("WEIXIN_APPSECRET");

        mApi = WXAPIFactory.createWXAPI(AppContext.getApplicationContext(), mAppId, false);
        mApi.registerApp(mAppId);
    }

    public boolean exists() {
        return mApi.isWXAppInstalled();
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        mApi.handleIntent(intent, handler);
    }

    // 跳往授权界面
    public void login() {
        mIsLogin = true;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mApi.sendReq(req);
    }

    /**
     * Sends an authorization request with a different scope and state. Unlike login, it leaves
     * mIsLogin unchanged.
     */
    public void getToken() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "post_timeline";
        req.state = "none";
        mApi.sendReq(req);
    }
    
    /**
     * Only builds the parameter map for a user-info call and sends no request.
     */
    public Map<String, String> getUser(String token, String openId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("access_token", token);
        parameters.put("openid", openId);
        return parameters;
    }

    /**
     * For code "abc" this gives APP_URL_WEIXIN_AUTH followed by "?" and the four pairs, such as
     * code=abc and grant_type=authorization_code. The pairs are joined with '&' in HashMap
     * iteration order, not in insertion order.
     */
    public String getWeiXinTokenUrl(String code, String appId, String secret) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("appid", appId);
        parameters.put("secret", secret);
        parameters.put("code", code);
        parameters.put("grant_type", "authorization_code");
        String url = getGenerateUrl(APP_URL_WEIXIN_AUTH, parameters);

        return url;
    }

    /**
     * synchronized covers only building and starting the request; the listener runs later. The
     * login flag is cleared before the exchange, even if the exchange then fails.
     */
    public synchronized void getWeiXinToken(String authCode, final AuthWeiXinIble authWeiXinIble) {
        mIsLogin = false;
        String url = getWeiXinTokenUrl(authCode, mAppId, mSecret);
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(url);
        request.setRequestType(0);
        request.setListener(new Listener() {
            @Override
            public void onRequestStart(int tag) {

            }

            @Override
            public void onProgress(long progress, long max, boolean done) {

            }

            @Override
            public void onSucceed(int tag, Object result) {
                String json = result.toString();
               // When parsing gives null, the callback gets "json convert error" with ERROR_FAIL
               // instead of a success.
               AuthWeiXinAccess authWeiXinAccess =
                        ByteStreamSource.getInstance().parseObject(json, AuthWeiXinAccess.class);
                if(authWeiXinIble!=null){
                    if(authWeiXinAccess!=null){
                        authWeiXinIble.onSuccessGetAccess(authWeiXinAccess);
                    }else{
                        authWeiXinIble.onError("json convert error", ERROR_FAIL);
                    }
                }
            }

            @Override
            public void onFailed(int tag, int errcode, String errmsg, Object extraParams) {
                if(authWeiXinIble!=null){
                    // Failures pass the request's own error code through, whereas a parse failure
                    // uses ERROR_FAIL.
                    authWeiXinIble.onError(errmsg, errcode);
                }
            }

            @Override
            public void onResponseFinish(int tag) {

            }
        });

        request.build().execute();
    }

    /**
     * 生成连接
     *
     * @param baseUrl    根路径
     * @param parameters 参数
     */
    private String getGenerateUrl(String baseUrl, Map<String, String> parameters) {
        StringBuilder param = new StringBuilder(baseUrl);
        // With a null or empty map, only the base URL goes through urlEncode and no "?" is added.
        if (parameters != null && parameters.size() > 0) {
            param.append("?");
            Iterator<Map.Entry<String, String>> entrys = parameters.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, String> entry = entrys.next();
                String key = entry.getKey();
                // Only values are cleaned; keys are appended as they are.
                String nvalue = removeSpecialCharacter(entry.getValue()); // 处理特殊字符
                param.append(key).append('=').append(nvalue);
                if (entrys.hasNext()) {
                    param.append('&');
                }
            }
        }
        // Only double quotes, braces and spaces are escaped. Every other character, including '&'
        // and '=' inside a value, passes through unchanged.
        String ret = urlEncode(param.toString());
        // After encoding, an escaped quote right before '[' or right after ']' is dropped, so
        // array brackets appear unquoted anywhere in the URL.
        ret = ret.contains("%22[") ? ret.replace("%22[", "[") : ret;
        ret = ret.contains("]%22") ? ret.replace("]%22", "]") : ret;
        return ret;
    }

    /**
     * 手动处理特殊字符
     */
    private String urlEncode(String src) {
        src = src.replace("\"", "%22");
        src = src.replace("{", "%7B");
        src = src.replace("}", "%7D");
        src = src.replace(" ", "%20");
        return src;
    }

    /**
     * 移除特殊字符
     */
    private String removeSpecialCharacter(String src) {
        // The order matters: quotes around braces and brackets go first, then ]\", and finally
        // every remaining backslash. The value "{\"a\":1}" becomes {\"a\":1}, then {"a":1}, which
        // urlEncode turns into %7B%22a%22:1%7D.
        src = src.replace("\"{", "{");
        src = src.replace("}\"", "}");
        src = src.replace("\"[", "[");
        src = src.replace("]\"", "]");
        src = src.replace("]\\\"", "]");
        src = src.replace("\\", "");
        return src;
    }

    /**
     * No-op implementation, so a caller can override only the callback it needs.
     */
    public static class AuthWeiXinImpl implements AuthWeiXinIble{

        @Override
        public void onSuccessGetAccess(AuthWeiXinAccess authWeiXinAccess){

        }
        @Override
        public void onError(String message, int code){

        }
    }

    public interface AuthWeiXinIble{
        void onSuccessGetAccess(AuthWeiXinAccess authWeiXinAccess);
        void onError(String message, int code);
    }
}
