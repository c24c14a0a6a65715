/*
 * Handles WeChat callbacks in two modes chosen by EXTRA_TYPE. TYPE_DEFAULT, used for intents
 * without that extra, hands the intent to the UMeng WeChat handler and finishes. TYPE_LOGIN runs
 * the app's own login: startLogin asks LibMgrOfAuthWeiXin to log in, the returned auth code is
 * exchanged for a token, and the openid and union id are posted to the third-party login API.
 * Results go to AppStateManager.observeThirdLogin as 0 for success, 1 for cancel or 2 for error.
 * The waitingLogin and isStopped flags catch a return to this screen that brought no callback and
 * treat it as cancel.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.calmebex.market.common.lib.bean.AuthWeiXinAccess;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthWeiXin;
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
import lib.core.request.RequestCallback;
import lib.core.util.Logger;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 微信授权登录回调界面
 */

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_LOGIN = 2;

    public static final String TAG = WXEntryActivity.class.getName();

    public static final String EXTRA_TYPE = TAG + "type";

    public static final String EXTRA_BIND_TYPE = TAG + "bind_type";

    /**
     * Defaults to TYPE_DEFAULT, and parseIntent also falls back to it when EXTRA_TYPE is missing,
     * unlike the QQ screen.
     */
    private int mType = TYPE_DEFAULT;

    /**
     * Set when initData starts a login and cleared by every dispatchIntent, so it stays true only
     * while no intent has arrived since the login started.
     */
    private boolean waitingLogin = false;

    /**
     * Created by dispatchIntent on the TYPE_DEFAULT path and null before that, which onReq, onResp
     * and getWXApi all check.
     */
    private UMWXHandler umWxHandler;

    /**
     * 9 marks WeChat; onResume treats a missing callback as cancel only while it is 9.
     */
    private int bindType;
    private String openId;
    private String unionId;

    public static void startCancel(Activity activity) {
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("IS_CANCEL", true);
        activity.startActivity(intent);
    }

    public static void startLogin(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, TYPE_LOGIN);
        bundle.putInt(EXTRA_BIND_TYPE, 9);
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_entry;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            // A cancel launch finishes before any init or dispatch.
            if (intent.getBooleanExtra("IS_CANCEL", false)) {
                finish();
                return;
            }
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
            bindType = intent.getIntExtra(EXTRA_BIND_TYPE, 9);
        }
        // 初始化微信相关
        LibMgrOfAuthWeiXin.getInstance().init();
        // Handles the launching intent right away; on the TYPE_DEFAULT path this feeds it to the
        // WeChat API.
        dispatchIntent(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录
                if (!AppSession.getInstance().isLogin()) {
                    finishWithCancel();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Reset so a stop that happened before this point does not count as leaving the screen
        // during login.
        isStopped = false;
        if (mType == TYPE_DEFAULT) {
            finish();
        }
        // A login starts only when the library is not already logging in; waitingLogin then
        // records that no callback has come back yet.
        if (mType == TYPE_LOGIN  && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            waitingLogin = true;
            LibMgrOfAuthWeiXin.getInstance().login();
        }
        Logger.e("test ====> WXEntryActivity exInitAfter mIsClose = " + waitingLogin);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }


    /**
     * Set by onStop whenever the screen leaves the foreground and read in onResume.
     */
    private boolean isStopped = false;


    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从微信返回但未收到回调，视为取消
        if ( isStopped && waitingLogin && bindType == 9) {
            finishWithCancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A cancel intent sent to the running instance closes it; any other intent becomes the
        // current one and is dispatched again.
        if (intent.getBooleanExtra("IS_CANCEL", false)) {
            finish();
        } else {
            setIntent(intent);
            dispatchIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only the UMeng path forwards requests; while the app's own login is active, requests are
        // ignored and the screen stays.
        if (mType == TYPE_DEFAULT && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            if (umWxHandler != null) {
                umWxHandler.getWXEventHandler().onReq(baseReq);
            }
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Example: with mType TYPE_DEFAULT but LibMgrOfAuthWeiXin.isLogin() true, this condition
        // fails and the response is handled below as the app's own login.
        if (mType == TYPE_DEFAULT && !LibMgrOfAuthWeiXin.getInstance().isLogin()) {
            if (umWxHandler != null && resp != null) {
                umWxHandler.getWXEventHandler().onResp(resp);
            }
            finish();
        } else {
            // 自有登录操作
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Bundle bundle = new Bundle();
                    // The response is copied through a Bundle into a SendAuth.Resp to read the
                    // auth code.
                    resp.toBundle(bundle);
                    SendAuth.Resp authResp = new SendAuth.Resp(bundle);
                    final String code = authResp.code;
                    // An empty code, or no login in progress in the library, ends this case with
                    // nothing reported and the screen left open.
                    if (!StringUtils2.isEmpty(code)
                            && LibMgrOfAuthWeiXin.getInstance().isLogin()) {
                        LibMgrOfAuthWeiXin.getInstance().getWeiXinToken(code,
                                new LibMgrOfAuthWeiXin.AuthWeiXinImpl() {
                                    @Override
                                    public void onSuccessGetAccess(AuthWeiXinAccess access) {
                                        if (access != null) {
                                            loginWithWeiXin(access.openid,access.unionid);
                                        }
                                    }

                                    @Override
                                    public void onError(String msg, int code) {
                                        // A failed token exchange is reported as cancel, not
                                        // error.
                                        finishWithCancel();
                                    }
                                });
                    }
                    break;
                default:
                    // Every errCode other than ERR_OK, including a user cancel or denial, is
                    // reported as error (code 2).
                    finishWithError();
                    break;
            }
        }
    }

    /**
     * Routes the intent by mType: TYPE_DEFAULT builds the UMeng WeChat handler and lets its IWXAPI
     * call back onReq and onResp here, and TYPE_LOGIN passes the intent to LibMgrOfAuthWeiXin with
     * this activity as handler. Any call clears waitingLogin, whatever the mode.
     */
    private void dispatchIntent(Intent intent) {
        switch (mType) {
            case TYPE_DEFAULT:
                umWxHandler = ((UMWXHandler) UMShareAPI.get(
                        getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN));
                umWxHandler.onCreate(getApplicationContext(),
                        PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
                umWxHandler.setAuthListener(authListener);
                if (getWXApi() != null) {
                    getWXApi().handleIntent(intent, this);
                }
                break;
            case TYPE_LOGIN:
                LibMgrOfAuthWeiXin.getInstance().handleIntent(intent, this);
                break;
            default:
                break;
        }
        waitingLogin = false;
    }

    private IWXAPI getWXApi() {
        // Null until a TYPE_DEFAULT dispatch has created umWxHandler.
        return umWxHandler != null ? umWxHandler.getWXApi() : null;
    }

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


    private void loginWithWeiXin(String openId,String unionId) {
        this.openId = openId;
        this.unionId = unionId;
        // Stores the ids and sets bindType to 9, which keeps the onResume cancel check active.
        this.bindType = 9;
        requestThirdLogin(this.openId, unionId, this.bindType);
    }


    private void requestThirdLogin(final String openId,final String unionId, int openType) {
        android.support.v4.util.ArrayMap<String, Object> parameters = new android.support.v4.util.ArrayMap<String, Object>();
        // openType is sent as 9 whatever openType argument is passed, and cid adds the session's
        // client id.
        parameters.put("openType", 9);
        parameters.put("openId", openId);
        parameters.put("unionId", unionId);
        parameters.put("cid", AppSession.getInstance().getClientId());
        ImageLoader.ImageLoadRequest loadRequest = new ImageLoader.ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.thirdLogin);
        loadRequest.setParams(parameters);
        loadRequest.setResponseClass(UserInfoBean.class);
        loadRequest.setListener(new RequestCallback() {
            @Override
            public void onSucceed(int id, Object obj) {
                handleSuccess(id, (UserInfoBean) obj);
            }

            public void handleSuccess(int id, UserInfoBean obj) {
                // A null body reports cancel instead of success.
                super.onSucceed(id, obj);
                if (obj != null) {
                    onLoginSuccess(obj);
                } else {
                    finishWithCancel();
                }
            }

            @Override
            public void onFailed(int id, int errid, String errMsg) {

            }

            @Override
            public void onFailed(int id, int errid, String errMsg, Object message) {
                handleFailed(id, errid, errMsg, (UserInfoBean) message);
            }

            public void handleFailed(int id, int errid, String errMsg, UserInfoBean message) {
                // 需要绑定手机号
                if (errid == 2004) {
                    BindThirdPhoneActvity.start(WXEntryActivity.this, 9,openId,WXEntryActivity.this.unionId);
                } else {
                    if (!StringUtils2.isEmpty(errMsg)) {
                        ToastUtil.showLongToast(errMsg);
                    }
                    finishWithCancel();
                }
            }
        });
        loadRequest.build().execute();
    }

    private void onLoginSuccess(UserInfoBean userInfoBean) {
        // Drops any queued thirdLogin request, as the error and cancel paths also do, then reports
        // the user with code 0.
        ImageLoader.cancel(ApiEnvironment.getInstance().wirelessAPI.thirdLogin);
        AppStateManager.getInstance().observeThirdLogin(0, userInfoBean);
        finish();
    }

    private void finishWithError() {
        ImageLoader.cancel(ApiEnvironment.getInstance().wirelessAPI.thirdLogin);
        AppStateManager.getInstance().observeThirdLogin(2, null);
        finish();
    }

    private void finishWithCancel() {
        ImageLoader.cancel(ApiEnvironment.getInstance().wirelessAPI.thirdLogin);
        // Tells the library to cancel its login before cancel (code 1) is reported.
        LibMgrOfAuthWeiXin.getInstance().cancelLogin();
        AppStateManager.getInstance().observeThirdLogin(1, null);
        finish();
    }
}
