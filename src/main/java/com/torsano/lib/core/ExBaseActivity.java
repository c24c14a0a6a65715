package com.torsano.lib.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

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

/**
 * Base activity of the market screens, the activity twin of ExBaseFragment: it builds the layout
 * through the hooks below, injects @ViewInject fields, and delivers network results, broadcasts
 * and EventBus events to the callbacks given in setCallbacks. Network results arrive through
 * mHandler on the main thread: what below 1000 is a request result, 1000 and up goes to
 * handleResult.
 */
@SuppressLint("HandlerLeak")
public abstract class ExBaseActivity extends FragmentActivity implements ExOnEventIble {

    private NetworkRequestManager requestManager;
    private ExNetIble netCallback;
    private ExReceiveIble receiveCallback;
    private ExEventBusIble eventBus;
    private boolean receiverRegistered;

    protected Context mContext;
    protected FragmentActivity activity;
    protected FragmentActivity mActivity;
    protected Activity context;

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            int what = msg.what;
            if (what >= 1000) {
                handleResult(what, msg);
                return;
            }
            if (netCallback == null) {
                return;
            }
            // arg1: 0 network success, 1 cached data, anything else an error code.
            int code = msg.arg1;
            String userDef = msg.getData().getString(NetworkRequestManager.USER_DEF);
            if (code == 0 || code == 1) {
                netCallback.onSuccess(what, msg.obj, code == 1, userDef);
            } else {
                netCallback.onError(what, code, msg.obj == null ? "" : msg.obj.toString(), userDef);
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiveCallback != null) {
                receiveCallback.onReceive(intent);
            }
        }
    };

    /** True when the intent's extras are unusable: creation stops there. */
    protected boolean initArguments(Bundle extras) {
        return false;
    }

    /** True when the saved state was handled in full: creation stops there. */
    protected boolean handleSavedState(Bundle savedInstanceState) {
        return false;
    }

    /** Like handleSavedState, for screens that restore their own state. */
    protected boolean restoreState(Bundle savedInstanceState) {
        return false;
    }

    /** Called from onSaveInstanceState; true when the state was saved here. */
    protected boolean saveState(Bundle outState) {
        return false;
    }

    /** True for a screen without title and status bar. */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * True: the content is the layout of getLayoutId and initLayout runs at once. False:
     * createLayout builds the screen.
     */
    protected boolean shouldInitLayout() {
        return false;
    }

    protected int getLayoutId() {
        return 0;
    }

    /** Builds the screen when shouldInitLayout is false; by default initViews does it. */
    protected void createLayout() {
        initViews();
        ViewUtils.inject(this);
        initListeners();
    }

    /** readIntentExtras, initData, then the views are injected, then initViews and initListeners. */
    protected void initLayout() {
        readIntentExtras();
        initData();
        ViewUtils.inject(this);
        initViews();
        initListeners();
    }

    /** Reads the intent's extras into fields, before initViews uses them. */
    protected void readIntentExtras() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected abstract void handleResult(int what, Message msg);

    protected abstract NetworkRequestManager createRequestManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        activity = this;
        mActivity = this;
        context = this;
        if (initArguments(getIntent().getExtras())
                || handleSavedState(savedInstanceState)
                || (savedInstanceState != null && restoreState(savedInstanceState))) {
            return;
        }
        if (shouldInitLayout()) {
            setContentView(getLayoutId());
            initLayout();
        } else {
            createLayout();
        }
        registerReceiver();
        registerEventBus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        unregisterEventBus();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the callbacks; a net callback also makes the request manager (createRequestManager,
     * or the default one when that gives null). Receivers and the event bus set during the layout
     * hooks are registered at the end of onCreate.
     */
    protected void setCallbacks(ExNetIble net, ExReceiveIble receiver, ExEventBusIble bus) {
        if (net != null) {
            requestManager = createRequestManager();
            if (requestManager == null) {
                requestManager = NetworkRequestManager.createDefault(mContext);
            }
        }
        netCallback = net;
        receiveCallback = receiver;
        eventBus = bus;
    }

    private void registerReceiver() {
        if (receiveCallback == null || receiverRegistered) {
            return;
        }
        String[] actions = receiveCallback.onInitReceive();
        if (actions != null) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    private void registerEventBus() {
        if (eventBus != null && eventBus.onInitEventBus()) {
            EventManager.getInstance().registerSticky(this);
        }
    }

    private void unregisterEventBus() {
        if (eventBus != null && eventBus.onInitEventBus()) {
            EventManager.getInstance().unregister(this);
        }
    }

    public Request request(String reqUrl, Map<String, String> reqHeads, int reqWhat, boolean autoCache,
                           String passByMessage, Class result) {
        return request(1, reqUrl, reqHeads, null, reqWhat, autoCache, false, false, passByMessage, result);
    }

    public Request request(String reqUrl, Map<String, String> reqHeads, int reqWhat, boolean autoCache,
                           Class result) {
        return request(1, reqUrl, reqHeads, null, reqWhat, autoCache, false, false, "", result);
    }

    public Request request(String reqUrl, Map<String, String> reqHeads, int reqWhat, boolean autoCache,
                           boolean autoRetry, String passByMessage, Class result) {
        return request(1, reqUrl, reqHeads, null, reqWhat, autoCache, autoRetry, false, passByMessage, result);
    }

    public Request request(int reqMethod, String reqUrl, Map<String, String> reqHeads, String reqBody,
                           int reqWhat, boolean autoCache, boolean ignoreError, String passByMessage, Class result) {
        return request(reqMethod, reqUrl, reqHeads, reqBody, reqWhat, autoCache, false, ignoreError, passByMessage, result);
    }

    /**
     * Sends a request whose params come from the net callback's onInitNet(reqWhat); the result
     * is parsed into result (when given) and posted to mHandler. setCallbacks must have set a net
     * callback first.
     */
    public Request request(int reqMethod, String reqUrl, Map<String, String> reqHeads, String reqBody,
                           int reqWhat, boolean autoCache, boolean autoRetry, boolean ignoreError,
                           final String passByMessage, final Class result) {
        Request2.Builder builder = Request2.newMessage(reqMethod, reqUrl, reqWhat);
        builder.setParams(netCallback.onInitNet(reqWhat));
        builder.setHeaders(reqHeads);
        builder.setBody(reqBody);
        builder.setShouldCache(autoCache);
        builder.setShouldRetry(autoRetry);
        builder.setShowProgress(false);
        builder.setIgnoreError(ignoreError);
        return requestManager.sendRequest(builder.build(), new ExRequestCallback() {
            @Override
            public void requestResult(int what, String response, int status) {
                Message msg = mHandler.obtainMessage();
                if (result != null && (status == 0 || status == 1)) {
                    msg.obj = JsonConverter.getInstance().fromJson(response, result);
                } else {
                    msg.obj = response;
                }
                msg.what = what;
                msg.arg1 = status;
                Bundle bundle = new Bundle();
                bundle.putString(NetworkRequestManager.USER_DEF, passByMessage);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }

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
