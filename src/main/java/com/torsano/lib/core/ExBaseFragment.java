/*
 * A DialogFragment base that inflates its layout once, runs subclass setup hooks, and delivers
 * network results to an ExNetIble on the main-thread Handler. Subclasses call setCallbacks to
 * choose which of the network, broadcast and event-bus features apply. Receiver and event-bus
 * registration read those callbacks in onCreateView, so setCallbacks must run before then. The
 * request overloads build a Request2 and send it through the NetworkRequestManager. Its callback
 * converts JSON and posts a Message carrying the status in arg1 and the pass-through text under
 * "user_def". onDestroy undoes registration and drops pending handler messages.
 */
package com.torsano.lib.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.app.EventManager;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExOnEventIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.torsano.lib.ext.volley.Request;
import com.torsano.lib.ext.xutils.ViewUtils;

import java.util.Map;

@SuppressLint({"HandlerLeak", "NewApi"})
public abstract class ExBaseFragment extends DialogFragment implements ExOnEventIble {
    // Created only in setCallbacks when a network callback is given. The full request overload
    // uses it directly, so it must be set before any request is made.
    private NetworkRequestManager requestManager;
    private ExNetIble netCallback;
    private ExReceiveIble receiveCallback;
    private ExEventBusIble eventBus;

    // Set in onCreate only when handleSavedState returns false. The handler and the broadcast
    // receiver drop their input while activity is null.
    protected FragmentActivity activity;
    protected Context mContext;

    // Kept across onCreateView calls, so the layout is inflated and initialized only once per
    // fragment instance.
    private View rootView;

    // Set once the receiver is registered, so repeated onCreateView calls do not register it
    // again. unregisterReceiver acts only when this flag is true.
    private boolean receiverRegistered;

    // May return null. setCallbacks then falls back to NetworkRequestManager.createDefault.
    protected abstract NetworkRequestManager createRequestManager();

    // Returning true skips assigning activity and mContext in onCreate.
    protected abstract boolean handleSavedState(Bundle savedState);

    protected abstract void bindViews(View root);

    // Receives every message whose what is 1000 or more. Lower values are treated as network
    // results.
    protected abstract void handleResult(int what, Message msg);

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListeners();

    // Built without a Looper argument, so it runs on the looper of the thread that constructs the
    // fragment. arg1 carries the status from the request manager: 0 is a network result, 1 is a
    // cached result, and anything else is an error code, such as -2 for no network, -3 for an
    // empty URL, or an HTTP status.
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断当前的Activity还否存在
            if (activity == null || mContext == null) {
                return;
            }
            int what = msg.what;
            // 自定义消息
            if (what >= 1000) {
                handleResult(what, msg);
            } else {// 网络访问回调
                int code = msg.arg1;
                String userDef = msg.getData().getString("user_def");
                // For status 0 or 1, obj is the converted result object, or the raw string when no
                // result class was given. For errors, obj is the raw message text.
                if (msg.obj != null) {
                    switch (code) {
                        case 0:// 成功
                            if (netCallback != null)
                                netCallback.onSuccess(what, msg.obj, false, userDef);
                            break;
                        case 1:// 缓存
                            if (netCallback != null)
                                netCallback.onSuccess(what, msg.obj, true, userDef);
                            break;
                        // 其它错误
                        default:
                            // Example: status 404 with obj "Not Found" becomes onError(what, 404,
                            // "Not Found", userDef).
                            if (netCallback != null)
                                netCallback.onError(what, code, msg.obj.toString(), userDef);
                            break;
                    }
                } else {
                    // A null obj still reports success or cache, with null data. Errors are
                    // reported with an empty message.
                    switch (code) {
                        case 0:// 成功
                            if (netCallback != null)
                                netCallback.onSuccess(what, null, false, userDef);
                            break;
                        case 1:// 缓存
                            if (netCallback != null)
                                netCallback.onSuccess(what, null, true, userDef);
                            break;
                        // 其它错误
                        default:
                            if (netCallback != null)
                                netCallback.onError(what, code, "", userDef);
                            break;
                    }
                }
            }
        }
    };

    /**
     * 广播处理器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断当前的Activity还否存在
            if (activity == null) {
                return;
            }
            if (receiveCallback != null)
                receiveCallback.onReceive(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!handleSavedState(savedInstanceState)) {
            activity = getActivity();
            // The application context is used for receiver registration and for the default
            // request manager, so neither holds the activity.
            mContext = getActivity().getApplicationContext();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On later calls the existing view is reused, and initLayout does not run again.
        if (rootView == null)
            createView(inflater);
        // Registration depends on the callbacks already given to setCallbacks.
        registerReceiver();
        registerEventBus();
        // A retained root view may still be attached to a previous container. Detaching it avoids
        // the framework's "child already has a parent" error when the view is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing all pending messages keeps late network results from reaching
        // callbacks after destruction.
        unregisterReceiver();
        unregisterEventBus();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
        // ViewUtils.inject runs against the new root before initLayout is called from createView.
        // Anything it sets up is therefore in place for initData and bindViews.
        ViewUtils.inject(this, this.rootView);
    }

    protected void createView(LayoutInflater inflater) {
        // Inflating with a null parent means the layout's root layout params are not applied.
        setRootView(inflater.inflate(getLayoutId(), null));
        initLayout();
    }

    // Order of hooks: data first, then view binding, then listeners.
    protected void initLayout() {
        initData();
        bindViews(rootView);
        initListeners();
    }

    protected void setCallbacks(ExNetIble net, ExReceiveIble receiver, ExEventBusIble bus) {
        // The manager is only created when a network callback is given. A null net leaves any
        // existing manager unchanged while clearing netCallback.
        if (net != null) {
            this.requestManager = createRequestManager();
            if (requestManager == null)
                this.requestManager = NetworkRequestManager.createDefault(this.mContext);
        }

        this.netCallback = net;
        this.receiveCallback = receiver;
        this.eventBus = bus;
    }

    /**
     * 注册一个广播通知
     */
    private void registerReceiver() {
        try {
            if (receiveCallback != null) {
                IntentFilter filter = new IntentFilter();
                // The action list is asked for again on each registration attempt. A null list
                // skips registration entirely.
                String[] action = receiveCallback.onInitReceive();
                if (mContext != null && action != null && !receiverRegistered) {
                    for (int i = 0; i < action.length; i++) {
                        filter.addAction(action[i]);
                    }
                    receiverRegistered = true;
                    mContext.registerReceiver(receiver, filter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销一个广播通知
     */
    private void unregisterReceiver() {
        try {
            if (receiveCallback != null) {
                String[] action = receiveCallback.onInitReceive();
                // Requires the flag set by registerReceiver. Exceptions raised here are caught and
                // printed.
                if (mContext != null && receiver != null && action != null && receiverRegistered) {
                    mContext.unregisterReceiver(receiver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册一个EventBus
     */
    private void registerEventBus() {
        // onInitEventBus is consulted at both register and unregister time, so its answer should
        // stay the same for the two calls to match.
        if (eventBus != null && eventBus.onInitEventBus()) {// 进行注册
            EventManager.getInstance().registerSticky(this);
        }
    }

    /**
     * 注销一个EventBus
     */
    private void unregisterEventBus() {
        if (eventBus != null && eventBus.onInitEventBus()) {// 进行注销
            EventManager.getInstance().unregister(this);
        }
    }

    /**
     * 进行网络请求
     *
     * @param reqUrl        请求路径
     * @param reqHeads      请求头部
     * @param reqWhat       请求标识
     * @param autoCache     是否自动缓存
     * @param passByMessage 透传信息
     * @param result        返回结果类对象(null：不处理直接返回)
     * @return Request
     */
    public Request request(String reqUrl,
                           Map<String, String> reqHeads,
                           int reqWhat,
                           boolean autoCache,
                           String passByMessage,
                           final Class result) {

        // The shorter overloads fill in method code 1, a null body, ignoreError false, and an
        // empty passByMessage where they are omitted.
        return request(1,
                reqUrl,
                reqHeads,
                null,
                reqWhat,
                autoCache,
                false,
                passByMessage,
                result);
    }

    /**
     * 进行网络请求
     *
     * @param reqUrl    请求路径
     * @param reqHeads  请求头部
     * @param reqWhat   请求标识
     * @param autoCache 是否自动缓存
     * @param result    返回结果类对象(null：不处理直接返回)
     * @return Request
     */
    public Request request(String reqUrl,
                           Map<String, String> reqHeads,
                           int reqWhat,
                           boolean autoCache,
                           final Class result) {

        return request(1,
                reqUrl,
                reqHeads,
                null,
                reqWhat,
                autoCache,
                false,
                "",
                result);
    }

    /**
     * 进行网络请求
     *
     * @param reqMethod     请求方式
     * @param reqUrl        请求路径
     * @param reqHeads      请求头部
     * @param reqBody       请求BODY
     * @param reqWhat       请求标识
     * @param ignoreError   是否忽略错误跳转
     * @param passByMessage 透传信息
     * @param result        返回结果类对象(null：不处理直接返回)
     * @return Request
     */
    public Request request(int reqMethod,
                           String reqUrl,
                           Map<String, String> reqHeads,
                           String reqBody,
                           int reqWhat,
                           boolean autoCache,
                           boolean ignoreError,
                           String passByMessage,
                           Class result) {
        // autoRetry is passed as false here.
        return request(reqMethod,
                reqUrl,
                reqHeads,
                reqBody,
                reqWhat,
                autoCache,
                false,
                ignoreError,
                passByMessage,
                result);
    }

    /**
     * 进行网络请求
     *
     * @param reqUrl        请求路径
     * @param reqHeads      请求头部
     * @param reqWhat       请求标识
     * @param autoCache     是否自动缓存
     * @param autoRetry     网络错误时，是否使用本地缓存
     * @param passByMessage 透传信息
     * @param result        返回结果类对象(null：不处理直接返回)
     * @return Request
     */
    public Request request(String reqUrl,
                           Map<String, String> reqHeads,
                           int reqWhat,
                           boolean autoCache,
                           boolean autoRetry,
                           String passByMessage,
                           final Class result) {
        return request(1,
                reqUrl,
                reqHeads,
                null,
                reqWhat,
                autoCache,
                autoRetry,
                false,
                passByMessage,
                result);
    }

    /**
     * 进行网络请求
     *
     * @param reqUrl    请求路径
     * @param reqHeads  请求头部
     * @param reqWhat   请求标识
     * @param autoCache 是否自动缓存
     * @param autoRetry 网络错误时，是否使用本地缓存
     * @param result    返回结果类对象(null：不处理直接返回)
     * @return Request
     */
    public Request request(String reqUrl,
                           Map<String, String> reqHeads,
                           int reqWhat,
                           boolean autoCache,
                           boolean autoRetry,
                           final Class result) {
        return request(1,
                reqUrl,
                reqHeads,
                null,
                reqWhat,
                autoCache,
                autoRetry,
                false,
                "",
                result);
    }

    /**
     * 进行网络请求
     *
     * @param reqMethod     访问方式
     * @param reqUrl        请求路径
     * @param reqHeads      请求头部
     * @param reqBody       请求BODY
     * @param reqWhat       请求标识
     * @param autoCache     是否自动缓存
     * @param autoRetry     网络错误时，是否使用本地缓存
     * @param ignoreError   是否忽略错误跳转
     * @param passByMessage 透传信息
     * @param result        返回结果类对象(null：不处理直接返回)
     * @return Request
     */
    public Request request(int reqMethod,
                           String reqUrl,
                           Map<String, String> reqHeads,
                           String reqBody,
                           int reqWhat,
                           boolean autoCache,
                           boolean autoRetry,
                           boolean ignoreError,
                           String passByMessage,
                           final Class result) {

        final Request2.Builder requestBuilder = Request2.newMessage(reqMethod, reqUrl, reqWhat);
        // Query params come from netCallback.onInitNet for this reqWhat, so setCallbacks must have
        // received a non-null ExNetIble.
        requestBuilder.setParams(this.netCallback.onInitNet(reqWhat));

        requestBuilder.setHeaders(reqHeads);

        requestBuilder.setBody(reqBody);

        requestBuilder.setShouldCache(autoCache);

        requestBuilder.setShouldRetry(autoRetry);

        // Because showProgress is false, the manager's interceptCache branches never run for
        // requests sent from this fragment.
        requestBuilder.setShowProgress(false);

        requestBuilder.setIgnoreError(ignoreError);

        // The callback may run on a worker thread. Posting through mHandler moves delivery to the
        // handler's thread.
        return this.requestManager.sendRequest(requestBuilder.build(), new ExRequestCallback() {
            @Override
            public void requestResult(int what, String response, int status) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    // 成功或缓存结果时转换为结果类对象
                    if (result != null && (status == 0 || status == 1)) {
                        msg.obj = JsonConverter.getInstance().fromJson(response, result);
                    } else {
                        msg.obj = response;
                    }
                    msg.what = what;
                    msg.arg1 = status;
                    Bundle bundle = new Bundle();
                    // Stored under the same "user_def" key that handleMessage reads back.
                    bundle.putString("user_def", passByMessage);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    // The event-bus handlers are empty defaults that subclasses override as needed.
    @Override
    public void onEvent(Message2 event) {

    }

    @Override
    public void onEventMainThread(Message2 event) {

    }

    @Override
    public void onEventBackgroundThread(Message2 event) {

    }

    @Override
    public void onEventAsync(Message2 event) {

    }

}
