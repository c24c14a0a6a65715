/*
 * Configures the shared NetworkRequestManager for this library: one static instance, one
 * RequestQueue taken from the init data, a fixed header set, and cache keys built from the request
 * body. Each parsed reply is broadcast through MessageBus.dispatchNotify and each error through
 * dispatchResult, so listeners on the bus see every request's outcome. getDefaultClient and
 * getClient share the same instance field and differ only in which context they use to create it.
 */
package com.calmebex.moumou.base.api;

import android.content.Context;

import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.ext.volley.RequestQueue;
import com.calmebex.moumou.base.dispatch.MessageBus;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MMHttpClient extends NetworkRequestManager {
    public static final String TAG = MMHttpClient.class.getName();
    // 请求队列
    private RequestQueue requestQueue;

    /**
     * Shared by getDefaultClient and getClient; whichever runs first fixes the context, and
     * arguments passed later are ignored.
     */
    private static MMHttpClient instance;// 请求实例

    /**
     * create a new client
     * please ensure you need a new instance
     */
    public static MMHttpClient createClient(Context context) {
        // Bypasses the shared instance, though the new client still takes its queue from the init
        // data.
        return new MMHttpClient(context);
    }

    /**
     * get default instance, created with the application context
     */
    public static MMHttpClient getDefaultClient() {
        if (instance == null) {
            instance = createClient(MMGlobal.getAppContext());
        }
        return instance;
    }

    /**
     * get an instance，if there is none ,create a new instance
     *
     * @param context context
     */
    public static MMHttpClient getClient(Context context) {
        if (instance == null) {
            instance = createClient(context);
        }
        return instance;
    }

    public MMHttpClient(Context context) {
        super(context);
        // The queue is read once at construction, so a later queue change in the init data does
        // not reach an existing client.
        requestQueue = MMGlobal.getInitImpl().getRequestQueue();
    }

    @Override
    public void log(String url, String params, String response) {
        super.log(url, params, response);
        // Hashes params plus url so log lines can be matched per request without printing the
        // params.
        LogUtils.log("request ex " + KeyHasher.getInstance().hash(params + url) + " ====> " + response);
    }

    @Override
    protected String buildCacheKey(String url, Request2 msg) {
        String key;
        try {
            // The key is url plus the body object of the data JSON, so top-level fields such as
            // time and token do not split the cache; if data is absent or has no body, the
            // parent's key is used.
            key = url + new JSONObject(msg.headers.get("data")).getJSONObject("body").toString();
        } catch (Throwable e) {
            key = super.buildCacheKey(url, msg);
        }
        return key;
    }

    @Override
    protected boolean interceptRequest(int status, String url, Request2 msg, ExRequestCallback callback) {
        return false;
    }

    @Override
    protected Map<String, String> getHeaders(Map<String, String> params) {
        // handle custom header
        Map<String, String> header = new HashMap<String, String>();
        // The fixed header set is rebuilt on each call; only Cookie is taken from params, and only
        // when present.
        header.put("Charset", "UTF-8");
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("Accept-Encoding", "gzip,deflate");
        header.put("Appkey", "");
        header.put("Udid", "");
        header.put("Os", "");
        header.put("Osversion", "");
        header.put("Sourceid", "");
        header.put("Ver", "");
        header.put("Userid", "");
        header.put("Usersession", "");
        header.put("Unique", "");

        if (params != null && params.containsKey("Cookie")) {
            header.put("Cookie", params.get("Cookie"));
        }

        return header;
    }

    @Override
    protected RequestQueue getQueue(String url) {
        // Every URL shares the one queue.
        return requestQueue;
    }

    @Override
    protected boolean interceptResponse(int requestCode, int status, String url, long timeCost, String content) {
        // Parsed with the raw BaseResponse class, independent of the request's own response type,
        // before being broadcast.
        BaseResponse baseResponse = JsonConverter.getInstance().fromJson(content, BaseResponse.class);
        MessageBus.getInstance().dispatchNotify(baseResponse);
        return false;
    }

    @Override
    protected boolean interceptError(int requestCode, int status, String url, long timeCost, String msg, int resultStatus) {
        // resultStatus, not status, is forwarded along with the message.
        MessageBus.getInstance().dispatchResult(resultStatus, msg);
        return false;
    }
}
