/*
 * Sends one request per getDataFromServer call through the shared RequestManager and reports the
 * outcome on a DataCallback. It checks connectivity first and fails fast when offline; otherwise
 * it calls onBegin, builds either log-upload headers or a single data parameter, and issues the
 * request. The request's result is turned into a Message for a BaseHandler created on the calling
 * thread, so onDataOK or onDataNG runs on that thread's Looper.
 */
package com.calmebex.market.track.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.core.app.LogManager;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <ul>
 * <li>功能说明：异步获取数据</li>
 * </ul>
 */
public class AsyncHttpClient {

    private final static int WHAT_NONE = 1;

    private ApiRequest mVo;
    private boolean mCache = false;


    public void getDataFromServer(Context ctx, boolean cache, ApiRequest vo, boolean logUpload, DataCallback dCallBack) {
        mVo = vo;
        mCache = cache;

        // When offline, onBegin is never called and no request is made; onDataNG runs directly on
        // the calling thread.
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            RequestFailureReason reason = new RequestFailureReason();
            reason.setFailureType(RequestFailureReason.RequestFailureType.NETWORK_UNAVAILABLE);
            if (dCallBack != null) {
                dCallBack.onDataNG(ctx, reason);
            }
            return;
        }

        if (dCallBack != null) {
            dCallBack.onBegin();
        }

        Map<String, String> headsMap;
        // Handler's no-argument constructor binds to the current thread's Looper, so this method
        // must run on a thread that has one, such as the UI thread.
        final BaseHandler handler = new BaseHandler(ctx, dCallBack);
        String key = mVo.key;
        // Non-null extras replace the plain key with their JSON form, so extras win when both are
        // set.
        if (mVo.extras != null) {
            key = ApiRequestManager.getInstance().toJsonString(mVo.extras);
        }

        headsMap = ApiRequestManager.getInstance().getHeaders();

        // 需要进行日志上报
        if (logUpload) {
            headsMap.put("logtype", "2");
            headsMap.put("content", key);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("data", key);
            headsMap = params;
        }

        LogManager.getInstance().e("test ====> com.calmebex.market.track.http AsyncHttpClient getDataFromServer() ");

        Request2.Builder build = Request2.newMessage(1, mVo.url, 0);
        build.setHeaders(headsMap);
        RequestManager.getDefaultInstance().request(build.build(), new ExRequestCallback() {
            @Override
            public void requestResult(int requestid, String data, int state) {
                Message msg = Message.obtain();
                // State 0 becomes what 0; any other state becomes what 1, with the state in arg1
                // and the response text in obj.
                if (state == 0) {
                    msg.what = 0;
                    msg.obj = data;
                    msg.arg1 = state;
                    handler.sendMessage(msg);
                } else {
                    msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = data;
                    msg.arg1 = state;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    class BaseHandler extends Handler {

        private Context context;
        private DataCallback callBack;

        public BaseHandler(Context context, DataCallback callBack) {
            this.context = context;
            this.callBack = callBack;
        }

        @Override
        public void handleMessage(Message msg) {
            RequestFailureReason reason = null;

            if (msg.what == 0) {
                if (callBack != null) {
                    callBack.onDataOK(msg.obj, true);
                }
            } else {
                if (msg.what == 3) {
                    reason = new RequestFailureReason();
                    reason.setFailureType(RequestFailureReason.RequestFailureType.NETWORK_UNAVAILABLE);
                } else if (msg.what == 1) {
                    reason = new RequestFailureReason();
                    reason.setErrorCode(msg.arg1);
                    if (msg.obj != null) {
                        reason.setMessage(msg.obj.toString());
                    }
                    reason.setFailureType(RequestFailureReason.RequestFailureType.DATA_RETRIEVAL_TIMEOUT);
                } else {
                    reason = new RequestFailureReason();
                    reason.setFailureType(RequestFailureReason.RequestFailureType.UNKNOWN);
                }

                if (reason != null) {
                    if (callBack != null) {
                        callBack.onDataNG(context, reason);
                    }
                }
            }
        }
    }

}
