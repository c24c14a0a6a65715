/*
 * Receives WeChat SDK callbacks and drives a WeChat third-party login through the app's own
 * thirdLogin request. The intent picks one of two modes. TYPE_AUTH passes the intent to the Umeng
 * WeChat handler's API, and TYPE_BIND passes it to LibMgrOfAuthWeiXin, in both cases with this
 * activity as the IWXAPIEventHandler. The code from a successful response is exchanged for openid
 * and unionid, which are sent to thirdLogin. The flow then ends in onLoginSuccess, onAuthFailed or
 * onLoginCancelled; each cancels the pending request, reports to AppStateManager and finishes.
 * isClosed and isPaused detect a return from WeChat with no callback, which counts as a cancel.
 */
package com.rt.market.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader;
import com.calmebex.market.common.lib.bean.AuthWeiXinAccess;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthWeiXin;
import com.rt.market.fresh.wxapi.BindThirdPhoneActvity;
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

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;
import lib.core.util.Logger;

@Instrumented
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final int TYPE_AUTH = 1;
    public static final int TYPE_BIND = 2;

    public static final String TAG = WXEntryActivity.class.getName();
    /**
     * Keys are prefixed with the full class name; for example, EXTRA_TYPE is the class name
     * followed by "type".
     */
    public static final String EXTRA_TYPE = TAG + "type";
    public static final String EXTRA_BIND_TYPE = TAG + "bind_type";


    /**
     * Assigned only in the TYPE_AUTH branch of handleIntent2; getWxApi, onReq and onResp check it
     * for null.
     */
    private UMWXHandler umengHandler;
    /**
     * Mode used when the intent carries no EXTRA_TYPE.
     */
    private int type = TYPE_AUTH;
    private int bindType;
    private String openId, unionId;

    /**
     * Set when a bind-mode login is started in initData and cleared by handleIntent2 when an
     * intent is dispatched.
     */
    private boolean isClosed = false;
    /**
     * Set in onStop and cleared in initData, so onResume can tell a return from the background
     * apart from the first resume.
     */
    private boolean isPaused = false;

    /**
     * Every callback body is empty, so events the Umeng handler reports here are ignored.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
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

    /**
     * 带取消标记启动，收到后直接关闭
     */
    public static void startForCancel(Activity activity) {
        // The IS_CANCEL flag makes parseIntent or onNewIntent finish at once without handling any
        // WeChat data.
        Intent it = new Intent(activity, WXEntryActivity.class);
        it.putExtra("IS_CANCEL", true);
        activity.startActivity(it);
    }

    public static void startForBind(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(WXEntryActivity.EXTRA_TYPE, TYPE_BIND);
        // Requests bind mode with bind type 9; parseIntent falls back to the same value, and it is
        // the only value onResume treats as cancellable.
        bundle.putInt(EXTRA_BIND_TYPE, 9);
        Intent it = new Intent(activity, WXEntryActivity.class);
        it.putExtras(bundle);
        activity.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_entry;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        if (intent != null) {
            // Returning here skips reading the mode, initialising LibMgrOfAuthWeiXin and
            // handleIntent2.
            if (intent.getBooleanExtra("IS_CANCEL", false)) {
                finish();
                return;
            }

            type = intent.getIntExtra(EXTRA_TYPE, TYPE_AUTH);
            bindType = intent.getIntExtra(EXTRA_BIND_TYPE, 9);
        }
        // LibMgrOfAuthWeiXin is initialised before handleIntent2, which in bind mode hands it the
        // intent.
        LibMgrOfAuthWeiXin.getInstance().init();
        handleIntent2(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WXEntryActivity.class);
                // A tap on the background ends the flow: as a cancel when the app has no logged-in
                // user, and otherwise just by closing.
                if (!AppSession.getInstance().isLogin()) {
                    onLoginCancelled();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        isPaused = false;
        // Auth mode closes here; its intent was already dispatched from parseIntent.
        if (type == TYPE_AUTH) {
            finish();
        }

        if (type == TYPE_BIND) {
            // When LibMgrOfAuthWeiXin is not yet logged in, its login is started, and isClosed
            // records that a callback is pending.
            if (!LibMgrOfAuthWeiXin.getInstance().isLogin()) {
                isClosed = true;
                LibMgrOfAuthWeiXin.getInstance().login();
            }
        }
        Logger.e("test ====> WXEntryActivity exInitAfter mIsClose = " + isClosed);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        // Marks that the activity left the foreground, for the check in onResume.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();

        // A return from the background with isClosed still set means no callback intent arrived.
        // onNewIntent runs before onResume and would have cleared the flag through handleIntent2.
        // With bind type 9, this case is reported as a cancel.
        if (isPaused) {
            if (isClosed) {
                if (bindType == 9) {
                    onLoginCancelled();
                }
            }
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("IS_CANCEL", false)) {
            finish();
        } else {
            // setIntent makes the new intent the one that getIntent returns from now on.
            setIntent(intent);
            handleIntent2(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     *
     * @param baseReq 请求参数
     */
    @Override
    public void onReq(BaseReq baseReq) {

        // In auth mode without a LibMgrOfAuthWeiXin login, the request goes to the Umeng handler
        // and the activity closes; in every other case it is ignored.
        if (type == TYPE_AUTH) {
            // 没有登陆的时候，不能够处理微信登陆的请求
            if (!LibMgrOfAuthWeiXin.getInstance().isLogin()) {
                if (umengHandler != null) {
                    umengHandler.getWXEventHandler().onReq(baseReq);
                }
                finish();
                return;
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Same gate as onReq: in this case the response is left to the Umeng handler, and nothing
        // below runs.
        if (type == TYPE_AUTH) {
            // 没有登陆的时候，不能够处理微信登陆的请求
            if (!LibMgrOfAuthWeiXin.getInstance().isLogin()) {
                if (umengHandler != null && baseResp != null) {
                    umengHandler.getWXEventHandler().onResp(baseResp);
                }
                finish();
                return;
            }
        }

        // The Bundle round trip turns the generic response into a SendAuth.Resp so the
        // authorization code can be read.
        Bundle bundle = new Bundle();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                baseResp.toBundle(bundle);
                SendAuth.Resp auth = new SendAuth.Resp(bundle);
                // An empty code, or no LibMgrOfAuthWeiXin login, falls through without reporting
                // an outcome and leaves the activity open.
                if (!EmptyChecker.isEmpty(auth.code)) {
                    if (LibMgrOfAuthWeiXin.getInstance().isLogin()) {
                        // 都要获取access_token
                        LibMgrOfAuthWeiXin.getInstance().getWeiXinToken(auth.code, new LibMgrOfAuthWeiXin.AuthWeiXinImpl() {

                            @Override
                            public void onSuccessGetAccess(AuthWeiXinAccess result) {
                                if (result != null) {
                                    onAuthSuccess(result.openid, result.unionid);
                                }
                            }

                            @Override
                            public void onError(String key, int errorCode) {
                                // A failed token exchange is reported as a cancel, not as a
                                // failure.
                                onLoginCancelled();
                            }
                        });
                    }

                }
                break;
            default:
                // Any error code other than ERR_OK, including a user cancel in WeChat, goes to
                // onAuthFailed.
                onAuthFailed();
                break;
        }
    }

    private void handleIntent2(Intent intent) {
        // In auth mode, the Umeng WeChat handler is set up again on every call and its WeChat API
        // dispatches the intent; in bind mode, LibMgrOfAuthWeiXin dispatches it. Other types
        // dispatch nothing.
        switch (type) {
            case TYPE_AUTH:
                umengHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
                umengHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
                umengHandler.setAuthListener(authListener);
                if (getWxApi() != null) {
                    getWxApi().handleIntent(intent, this);
                }
                break;
            case TYPE_BIND:
                LibMgrOfAuthWeiXin.getInstance().handleIntent(intent, this);
                break;
            default:
                break;
        }

        // Clearing isClosed here lets onResume tell a return that brought a callback apart from a
        // plain return.
        isClosed = false;
    }


    /**
     * Returns null while umengHandler is unset, as it is in bind mode.
     */
    private IWXAPI getWxApi() {
        IWXAPI api = null;
        if (umengHandler != null) {
            api = umengHandler.getWXApi();
        }

        return api;
    }

    /**
     * Both ids are kept in fields because the unbound-account branch of thirdLogin reads unionId
     * from the field; the login then runs with bind type 9.
     */
    private void onAuthSuccess(String openId, String unionId) {
        this.openId = openId;
        this.unionId = unionId;

        bindType = 9;
        thirdLogin(this.openId, unionId, bindType);
    }

    private void thirdLogin(final String openId, final String unionId, final int type) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("openType", 9);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("cid", AppSession.getInstance().getClientId());

        // Sends openType 9, both ids and the client id, and parses the reply as UserInfoBean.
        ImageLoader.ImageLoadRequest task = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.thirdLogin);
        task.setParams(params);
        task.setResponseClass(UserInfoBean.class);
        task.setListener(new NetworkCallback<UserInfoBean>() {

            @Override
            public void onFailed(int reqCode, int errCode, String msg, UserInfoBean result) {
                // 未绑定
                if (errCode == 2004) {
                    // Sends the user to phone binding with the same ids; this activity stays open
                    // and reports no outcome yet.
                    BindThirdPhoneActvity.start(WXEntryActivity.this, 9, openId, WXEntryActivity.this.unionId);
                } else {
                    // For any other error, the server message is shown if present and the flow
                    // ends as a cancel.
                    if (!EmptyChecker.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                    onLoginCancelled();
                }
            }

            @Override
            public void onFailed(int reqCode, int errCode, String msg) {
            }

            @Override
            public void onSucceed(int reqCode, UserInfoBean result) {
                super.onSucceed(reqCode, result);
                if (result != null) {
                    onLoginSuccess(result);
                } else {
                    onLoginCancelled();
                }
            }
        });
        task.build().execute();
    }

    private void onLoginSuccess(UserInfoBean userInfo) {
        // Cancels any still pending thirdLogin request before reporting. The same three steps
        // (cancel, report, finish) also end onAuthFailed and onLoginCancelled, which pass codes 2
        // and 1 where this method passes 0.
        ImageLoader.cancel(ApiEnvironment.getInstance().wirelessAPI.thirdLogin);
        // 登录成功保存到本地
        AppStateManager.getInstance().observeThirdLogin(
0, userInfo);
        finish();
    }

    private void onAuthFailed() {
        ImageLoader.cancel(ApiEnvironment.getInstance().wirelessAPI.thirdLogin);
        AppStateManager.getInstance().observeThirdLogin(
2, null);
        finish();
    }


    private void onLoginCancelled() {
        ImageLoader.cancel(ApiEnvironment.getInstance().wirelessAPI.thirdLogin);
        // Besides cancelling the request, this also cancels the LibMgrOfAuthWeiXin login.
        LibMgrOfAuthWeiXin.getInstance().cancelLogin();

        // 取消登陆
        AppStateManager.getInstance().observeThirdLogin(
1, null);
        finish();
    }
}
