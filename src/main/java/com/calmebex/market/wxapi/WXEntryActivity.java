/*
 * Acts as the WeChat callback screen in two modes chosen by the EXTRA_TYPE extra. With
 * TYPE_DEFAULT, handleIntent2 sets up the UMeng WeChat handler, whose IWXAPI dispatches the intent
 * to onReq or onResp, which forward it to UMeng and close. With TYPE_LOGIN, initListeners starts a
 * login through LibMgrOfAuthWeiXin, and onResp trades a returned code for ids that saveAndLogin
 * and checkBind send to the server. Outcomes travel as Message2 events to onEventMainThread, which
 * informs LoginActivity and finishes. isClosed and isStopped catch a return from WeChat without a
 * reply.
 */
package com.calmebex.market.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.EventManager;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.BindThirdActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.auth.request.AuthRequestFactory;
import com.calmebex.market.account.bean.NetThirdCheckBind;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.lib.LibMgrOfAuthWeiXin;
import com.calmebex.market.common.lib.bean.AuthWeiXinAccess;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.Map;

public class WXEntryActivity extends FNBaseActivity implements ExEventBusIble, IWXAPIEventHandler {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = -2;
    public static final int RESULT_ERROR = -1;

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_LOGIN = 2;

    private static final int TYPE_AUTH = 1;
    private static final int EVENT_WHAT = 1001;

    public static final String TAG = WXEntryActivity.class.getName();
    public static final String ACTION_BIND_RESULT = TAG + "bind_result";
    public static final String EXTRA_TYPE = TAG + "type";
    public static final String EXTRA_BIND_TYPE = TAG + "bind_type";
    public static final String EXTRA_RESULT_MESSAGE = TAG + "result_message";
    public static final String EXTRA_RESULT_CODE = TAG + "result_code";
    private int mType = TYPE_DEFAULT;
    private int bindType;
    /**
     * Set when initListeners starts a login. Cleared by handleIntent2 and before opening the
     * binding screen. If it is still set on return, onResume treats the login as failed.
     */
    private boolean isClosed = false;
    private boolean isStopped = false;       // 是否进入过onStop

    private String openId;
    private String unionId;

    /**
     * Created only in the TYPE_DEFAULT branch of handleIntent2, so it stays null in login mode.
     */
    private UMWXHandler umWxHandler;
    /**
     * Every callback is empty; the listener is only handed to the UMeng handler.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    public static void startLogin(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, TYPE_LOGIN);
        // The bind type extra is TYPE_AUTH, which onResume requires before it reports a missing
        // reply.
        bundle.putInt(EXTRA_BIND_TYPE, TYPE_AUTH);
        ActivityStack.getInstance().startActivityWithBundle(activity, WXEntryActivity.class, bundle);
    }

    public static void postResult(int statusCode, String message) {
        Message2 msg = EventManager.getInstance().createMessage(ACTION_BIND_RESULT, EVENT_WHAT);
        msg.serialNumber = statusCode;
        msg.result = message;
        EventManager.getInstance().post(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_entry;
    }

    @Override
    protected void initData() {
        super.initData();

        setCallbacks(null, null, this);

        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra keeps TYPE_DEFAULT, so an intent without these extras takes the
            // UMeng path.
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
            bindType = intent.getIntExtra(EXTRA_BIND_TYPE, TYPE_AUTH);
        }

        LibMgrOfAuthWeiXin.getInstance().init(mActivity);
        // The launch intent is handled only after mType is known, because handleIntent2 branches
        // on it. It also clears isClosed before initListeners may set it.
        handleIntent2(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Reset here so that only an onStop after this point counts.
        isStopped = false;

        // finish does not return; the login check below cannot match TYPE_DEFAULT anyway.
        if (mType == TYPE_DEFAULT) {
            WXEntryActivity.this.finish();
        }

        // A login starts only while isLogin() is false; isClosed then records that WeChat was
        // opened and no reply has come yet.
        if (mType == TYPE_LOGIN && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            isClosed = true;
            LibMgrOfAuthWeiXin.getInstance().login();
        }

        LogManager.getInstance().e("test ====> WXEntryActivity exInitAfter mIsClose = " + isClosed);
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 拉起微信后回到本页面却没有收到授权结果，按失败处理
        if (isStopped && isClosed && bindType == TYPE_AUTH) {
            // When WeChat does reply, onNewIntent runs handleIntent2 before onResume and clears
            // isClosed, so this branch is skipped.
            WXEntryActivity.this.finishWithError();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest reply; mType is not re-read, so the
        // new intent is handled in the mode chosen at creation.
        setIntent(intent);
        handleIntent2(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReq(BaseReq baseReq) {

        // In UMeng mode, requests pass to the UMeng handler and the screen closes; otherwise
        // requests are ignored.
        if (mType == TYPE_DEFAULT && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {

            if (umWxHandler != null) {
                umWxHandler.getWXEventHandler().onReq(baseReq);
            }
            WXEntryActivity.this.finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Responses take the same UMeng route while isLogin() is false; any other case falls
        // through to the login handling below.
        if (mType == TYPE_DEFAULT && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {

            if (umWxHandler != null && baseResp != null) {
                umWxHandler.getWXEventHandler().onResp(baseResp);
            }

            WXEntryActivity.this.finish();
            return;
        }

        Bundle bundle = new Bundle();
        // Every non-zero code, user cancellation included, posts RESULT_ERROR.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The generic response is copied into a Bundle and rebuilt as SendAuth.Resp so its
                // authorization code can be read.
                baseResp.toBundle(bundle);
                SendAuth.Resp response = new SendAuth.Resp(bundle);
                // An empty code, or isLogin() being false, leaves ERR_OK without any posted
                // result.
                if (!StringUtils2.getInstance().isEmpty(response.code) && LibMgrOfAuthWeiXin.getInstance().isLogin()) {
                    LibMgrOfAuthWeiXin.getInstance().getWeiXinToken(response.code, new LibMgrOfAuthWeiXin.AuthWeiXinImpl() {
                        @Override
                        public void onSuccessGetAccess(AuthWeiXinAccess data) {
                            if (data != null) {
                                // A null access object posts no result.
                                saveAndLogin(data.openid, data.unionid);
                            }
                        }

                        @Override
                        public void onError(String message, int errorCode) {
                            WXEntryActivity.this.finishWithError();
                        }
                    });
                }
                break;

            default:
                WXEntryActivity.this.finishWithError();
                break;
        }
    }

    private void handleIntent2(Intent intent) {

        switch (mType) {
            case TYPE_DEFAULT:
                // The UMeng WeChat handler gets the platform config and the empty authListener
                // before its IWXAPI handles the intent with this activity as the event handler.
                umWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
                umWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
                umWxHandler.setAuthListener(authListener);

                // getWXApi returns null when the handler is null or has no API, and then the
                // intent is not handled.
                if (getWXApi() != null) {
                    getWXApi().handleIntent(intent, WXEntryActivity.this);
                }

                break;

            case TYPE_LOGIN:                                            // 登录
                // The auth manager receives the intent with this activity as the handler for the
                // reply.
                LibMgrOfAuthWeiXin.getInstance().handleIntent(intent, this);
                break;
        }

        // Clearing isClosed after each handled intent tells onResume that a reply arrived; on
        // first launch, initListeners runs afterwards and may set it again.
        isClosed = false;
    }

    private IWXAPI getWXApi() {
        return umWxHandler != null ? umWxHandler.getWXApi() : null;
    }

    /**
     * Keeps the ids for the binding screen and always checks with bind type TYPE_AUTH.
     */
    private void saveAndLogin(String openId, String unionId) {
        this.openId = openId;
        this.unionId = unionId;

        bindType = TYPE_AUTH;
        checkBind(this.openId, this.unionId, bindType);
    }

    private void checkBind(String openId, String unionId, int bindType) {
        AuthRequestFactory.getInstance().thirdBindRequest(openId, bindType, unionId, new RequestCallback() {
            @Override
            public void onSuccess(int type, ApiResponse response, boolean isCached, String msg) {

                // A missing or unsuccessful response posts RESULT_ERROR before the type is
                // examined; after that only request type 1 is handled.
                if (response == null || !response.isOperationSuccessful()) {
                    WXEntryActivity.this.finishWithError();
                    return;
                }

                switch (type) {
                    case TYPE_AUTH:

                        if (response instanceof NetThirdCheckBind) {

                            NetThirdCheckBind temp = (NetThirdCheckBind) response;

                            // isBind 0 clears isClosed, so coming back from the binding screen
                            // does not trip the onResume check, and posts nothing; other values
                            // log in with any returned user info and post success.
                            if (handleResponseError(type, temp) || temp.body == null) {
                                WXEntryActivity.this.finishWithError();
                            } else if (((NetThirdCheckBind) temp.body).isBind == 0) {
                                // 绑定
                                isClosed = false;
                                BindThirdActivity.launchWeChat(mActivity, WXEntryActivity.this.openId, WXEntryActivity.this.unionId);
                            } else {
                                if (((NetThirdCheckBind) temp.body).userInfo != null) {
                                    FNApplication.getInstance().getAccountInfo().login(((NetThirdCheckBind) temp.body).userInfo);
                                }
                                WXEntryActivity.this.finishWithSuccess();
                            }
                        }

                        break;
                }
            }

            @Override
            public void onError(int type, int errorCode, String msg, String rawData) {
                // A request failure of any type posts RESULT_ERROR.
                WXEntryActivity.this.finishWithError();
            }
        });

    }

    private void finishWithSuccess() {
        // Each result is posted with an empty message.
        WXEntryActivity.this.postResult(RESULT_SUCCESS, "");
    }

    private void finishWithCancel() {
        WXEntryActivity.this.postResult(RESULT_CANCEL, "");
    }

    private void finishWithError() {
        WXEntryActivity.this.postResult(RESULT_ERROR, "");
    }

    @Override
    public boolean onInitEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(Message2 e) {
        super.onEventMainThread(e);

        if (e != null && e.action.equals(ACTION_BIND_RESULT) && e.what == EVENT_WHAT) {

            // Only error and success statuses act here. An error first cancels the pending WeChat
            // login, then both forward to LoginActivity and close the screen.
            if (e.serialNumber == RESULT_ERROR) {
                LibMgrOfAuthWeiXin.getInstance().cancelLogin();
                LoginActivity.postLoginResult(RESULT_ERROR, e.result);
                WXEntryActivity.this.finish();
            }

            if (e.serialNumber == RESULT_SUCCESS) {
                LoginActivity.postLoginResult(RESULT_SUCCESS, e.result);
                WXEntryActivity.this.finish();
            }
        }
    }
}
