/*
 * Configures the app's network layer around a lazily created shared instance. That instance builds
 * a TLS context backed by a bundled BKS trust store, installs it as the process-wide
 * HttpsURLConnection socket factory, and owns two queues: one for base-class API traffic and a
 * second for raw requests added through addRequest. The overridden base-class hooks shape each API
 * call: JSON-body cache keys, homepage cache invalidation, fixed headers and a 20-second timeout.
 * Before a call, requests are paused while a token is fetched, and maintenance mode blocks most
 * URLs. After a call, response code 9999 turns maintenance on, and network errors become toasts or
 * bridge notifications.
 */
package com.calmebex.market.application;

import android.content.Context;

import com.torsano.lib.core.BaseRequestManager;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.app.VolleyManager;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.ext.volley.Request;
import com.torsano.lib.ext.volley.RequestQueue;
import com.torsano.lib.ext.volley.request.StringRequest;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.activity.SystemMaintenanceActivity;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.torsano.lib.ext.volley.ssl.SslHttpStack;
import com.calmebex.market.utils.Utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class RequestManager extends BaseRequestManager {

    /**
     * Passed as the pool argument when dataRequestQueue is created.
     */
    public static final int POOL_SIZE = 2;
    /**
     * Set only by getInstance or getDefaultInstance. createInstance never assigns it, so each
     * createInstance call yields an independent manager.
     */
    private static RequestManager sInstance;
    public final static String TAG = RequestManager.class.getName();
    /**
     * 20,000 ms, returned by getTimeout.
     */
    private final static int  TIMEOUT = 20 * 1000;
    private RequestQueue requestQueue;
    private RequestQueue dataRequestQueue;
    private SSLContext sslContext;
    /**
     * Written by interceptResponse and read through isMaintenance by interceptRequest. It stays
     * false until the first parsed response arrives.
     */
    private boolean maintenance;
    private Context mContext;

    public static RequestManager createInstance(Context context) {
        return new RequestManager(context);
    }

    /**
     * The context is used only when the instance is first created. Later calls return the existing
     * manager and ignore the argument.
     */
    public static RequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = createInstance(context);
        }
        return sInstance;
    }

    public static RequestManager getDefaultInstance() {
        if (sInstance == null) {
            sInstance = createInstance(FNApplication.getContext());
        }
        return sInstance;
    }

    /**
     * mContext must be assigned before CertTrustManager is built, because that constructor reads
     * the raw certificate resource through mContext. Every construction also replaces the
     * process-wide default HTTPS socket factory.
     */
    public RequestManager(Context context) {
        super(context);
        mContext = context;
        CertTrustManager certTrustManager = new CertTrustManager();
        //API协议为https，使用内置证书进行安全连接
        SslHttpStack sslHttpStack = new SslHttpStack(true);
        // The stack opens plain HttpsURLConnections, so it uses this context once it is installed
        // process-wide below; it is also the one exposed by getSSLContext().
        sslContext = createSslContext(certTrustManager);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        requestQueue = VolleyManager.getInstance().newQueue(mContext, sslHttpStack);
        dataRequestQueue = VolleyManager.getInstance().newQueue(mContext, sslHttpStack, POOL_SIZE, false);
    }


    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public SSLContext getSSLContext() {
        return sslContext;
    }

    /**
     * Every URL maps to requestQueue. dataRequestQueue is reached only through addRequest.
     */
    @Override
    protected RequestQueue getQueueForUrl(String url) {
        return requestQueue;
    }

    @Override
    protected String formatUrl(String url) {
        return url;
    }

    @Override
    protected String buildRequestUrl(String url, Request2 request2) {
        return super.buildRequestUrl(url, request2);
    }

    /**
     * Uses the URL plus the serialized "body" object from the JSON in the "data" header. For
     * example, url u with data {"body":{"id":1}} gives u{"id":1}. A missing header, malformed JSON
     * or absent body falls back to the base key.
     */
    @Override
    protected String getCacheKey(String url, Request2 request2) {
        String cacheKey = null;
        try {
            JSONObject data = new JSONObject(request2.headers.get("data"));
            JSONObject body = data.getJSONObject("body");
            cacheKey = url + body.toString();
        } catch (Throwable e) {
            cacheKey = super.getCacheKey(url, request2);
        }
        return cacheKey;
    }

    /**
     * Only the homepage URL can be invalidated: when the cached text is empty, or when it parses
     * to an ApiResponse that is not successful. Every other URL returns false.
     */
    @Override
    protected boolean isCacheInvalid(String url, Request2 request2, String cacheData) {
        if (StringUtils2.getInstance().isEmpty(cacheData)) {
            if (url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.homeGethomepage))
                return true;
        } else if (!JsonConverter.getInstance().fromJson(cacheData, ApiResponse.class).isOperationSuccessful() && url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.homeGethomepage)) {
            return true;
        }
        return false;
    }

    @Override
    protected int getRequestMethod() {
        // Always method code 0, whatever the request.
        return 0;
    }

    @Override
    protected int getTimeout() {
        return TIMEOUT;
    }

    /**
     * Builds a new map each time. The only header carried over from systemHeaders is Cookie, and
     * only when present.
     */
    @Override
    protected Map<String, String> getHeaders(Map<String, String> systemHeaders) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Charset", "UTF-8");
        map.put("Content-Type", "application/x-www-form-urlencoded");
        map.put("Accept-Encoding", "gzip,deflate");
        map.put("Appkey", "");
        map.put("Udid", "");
        map.put("Os", "");
        map.put("Osversion", "");
        map.put("Sourceid", "");
        map.put("Ver", "");
        map.put("Userid", "");
        map.put("Usersession", "");
        map.put("Unique", "");
        if (systemHeaders != null && systemHeaders.containsKey("Cookie"))
            map.put("Cookie", systemHeaders.get("Cookie"));
        return map;
    }

    /**
     * An empty URL returns false at once. It returns true in two cases. First, in maintenance
     * mode, for any URL except the homepage (compared ignoring case). Second, when no access token
     * is held and the URL is neither the config URL nor the token URL; the request is then held,
     * and the callback below re-sends it after the token request.
     */
    @Override
    protected boolean interceptRequest(int requestCode, final String url, final Request2 request2, final ExRequestCallback callback) {
        if (StringUtils2.getInstance().isEmpty(url))
            return false;
        if (isMaintenance() && !url.equalsIgnoreCase(FNConstants.ApiConfig.getInstance().wirelessAPI.homeGethomepage))
            return true;
        if (!url.equalsIgnoreCase(FNConstants.VersionConfig.buildConfigUrl()) && !FNApplication.getInstance().getAccountInfo().hasAccessToken() && !url.equalsIgnoreCase(FNConstants.ApiConfig.getInstance().wirelessAPI.miscGettoken)) {
            // The callback's own requestCode parameter shadows the outer one, so this copy lets
            // onError report the code of the held request.
            final int originalRequestCode = requestCode;
            ApiRequestManager.getInstance().requestAccountDefault(new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, ApiResponse response, boolean isCache, String jsonValue) {
                    LogManager.getInstance().e("test ====> com.calmebex.market.application FNRequest requestGetToken onSuccess");
                    // With no response or an unsuccessful one, the held request is neither re-sent
                    // nor reported to its callback.
                    if (response == null || !response.isOperationSuccessful())
                        return;
                    // The headers are signed again now that a token exists, then replace the held
                    // request's headers before it is sent.
                    Map<String, String> headers = ApiRequestManager.getInstance().signRequest(request2.headers);
                    request2.headers = headers;
                    //再次发送
                    sendRequest(request2, callback);
                }

                @Override
                public void onError(int requestCode, int errorType, String errorCode, String errroMsg) {
                    LogManager.getInstance().e("test ====> com.calmebex.market.application FNRequest requestGetToken onError");
                    LogManager.getInstance().e("test ====> com.calmebex.market.application FNRequest statusCode = " + errorType + " / message = " + errorCode);
                    // The caller receives the token request's errorCode and errorType under the
                    // held request's code.
                    callback.requestResult(originalRequestCode, errorCode, errorType);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    protected boolean interceptResponse(int requestCode, int responseCode, String url, long timeLapse, String cacheData) {
        // 判断业务逻辑
        ApiResponse response = JsonConverter.getInstance().fromJson(cacheData, ApiResponse.class);
        // A null parse leaves the maintenance flag unchanged. Any parsed response first clears it,
        // so the first non-9999 response ends maintenance mode.
        if (!StringUtils2.getInstance().isNull(response)) {
            maintenance = false;
            switch (response.errorCode) {
                case 9999://系统维护
                    maintenance = true;
                    SystemMaintenanceActivity.start(mContext,response.errorDesc);
                    // Code 9999 starts the maintenance screen with the server's description, and
                    // returns before the bridge is notified.
                    return true;
            }
        }
        // Reached for every non-9999 response, including when parsing returned null.
        BridgeProvider.getInstance().notifyRequestError(response);
        return false;
    }


    @Override
    protected boolean interceptError(int requestCode, int responseCode, String url, long timeLapse, String volleyError, int statusCode) {
        //判断http网络错误
        switch (statusCode) {
            // Codes -1 and -2 show a network-error toast, except for big-data, tracking and
            // log-upload URLs, which stay silent. All other codes go to the bridge. Either way the
            // method returns false.
            case -2:
            case -1:
                if (!isBigDataApi(url) && !url.equals(FNConstants.VersionConfig.trackUrl) && !url.equals(FNConstants.VersionConfig.logUploadUrl))
                    ToastManager.getInstance().show(mContext, R.string.rtfn_toast_net_error_tip);
                break;
            default:
                BridgeProvider.getInstance().notifyStatus(statusCode, volleyError);
                break;
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison against eleven configured recommendation URLs. An empty URL
     * or any exception gives false.
     */
    private boolean isBigDataApi(String url) {
        boolean isBigDataApi = false;
        if (StringUtils2.getInstance().isEmpty(url))
            return isBigDataApi;
        try {
            if (!Utils.isEmpty(url)) {
                if (url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataAppMallLook)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataCartsimilaritems)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataCategoryRecommend)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataMobileFreeShip)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataMobileIndexGuess)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataRecbuyagain)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataRecGuessYouLike)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataRecKeywordSearch)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataRecLookAgain)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataRecShopCart)
                        || url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataRecshopcart)) {
                    isBigDataApi = true;
                }
            }
        } catch (Exception e) {
        }
        return isBigDataApi;
    }

    /**
     * 系统维护
     */
    public boolean isMaintenance() {
        return maintenance;
    }

    /**
     * Skips an empty URL or a null request. Params are attached only when the request is a
     * StringRequest; otherwise they are ignored.
     */
    public void addRequest(String url, Map<String, String> params, Request request) {
        if (StringUtils2.getInstance().isEmpty(url) || StringUtils2.getInstance().isNull(request))
            return;
        if (params != null && request instanceof StringRequest)
            ((StringRequest) request).setPairData(params);
        dataRequestQueue.add(request);
    }

    /**
     * Initializes TLS with no key managers and the default random source, trusting only the given
     * manager.
     */
    protected SSLContext createSslContext(X509TrustManager x509TrustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createSslContext(x509TrustManager);
    }

    /**
     * Delegates server checks to the first X509TrustManager produced from the bundled BKS store.
     * If loading fails, trustManager stays null and every server check throws.
     */
    private class CertTrustManager implements X509TrustManager {

        X509TrustManager trustManager;

        public X509TrustManager getTrustManager() {
            return trustManager;
        }

        public CertTrustManager() {
            // The resource stream is closed in the finally block on every path, including the
            // early return inside the loop.
            InputStream certStream = mContext.getResources().openRawResource(R.raw.rtfn_feiniussl);
            try {
                // 从内置的BKS证书库初始化
                KeyStore trustStore = KeyStore.getInstance("BKS");
                trustStore.load(certStream, "KEYSTORE_PASSWORD".toCharArray());
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(trustStore);

                // We will use this trust manager to check remote certificates
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // The first X509TrustManager found is kept; any later ones are ignored.
                for (int i = 0; i < trustManagers.length; i++) {
                    // Look for an X509TrustManager that we can wrap
                    if (trustManagers[i] instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) trustManagers[i];
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    certStream.close();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            return;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // 使用内置证书校验服务端证书
            if (trustManager == null) {
                throw new CertificateException("No trust manager available");
            }
            // The certificate chain is accepted only if the store-backed manager accepts it; that
            // manager's CertificateException propagates unchanged.
            trustManager.checkServerTrusted(chain, authType);
        }
    }
}
