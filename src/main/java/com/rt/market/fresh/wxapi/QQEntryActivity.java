/*
 * Runs QQ login for the app: startLogin opens this screen, which initializes the Tencent library,
 * starts its login and forwards activity results to it. On success the QQ openid and union id are
 * posted to the third-party login API. The outcome is reported through
 * AppStateManager.observeThirdLogin, with 0 for a logged-in user, 1 for cancel and 2 for error,
 * and the screen then finishes. When the server asks for a phone number (error 2004), this screen
 * stays open beneath the binding flow and is later closed by startCancel.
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
import com.calmebex.market.common.lib.bean.AuthTencentAccess;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthTencent;
import com.rt.market.fresh.common.umeng.LibMgrOfAuthWeiXin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import lib.core.request.RequestCallback;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * QQ授权登录回调界面
 */

public class QQEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_LOGIN = 2;

    public static final String TAG = QQEntryActivity.class.getName();

    public static final String EXTRA_TYPE = TAG + "type";

    public static final String EXTRA_BIND_TYPE = TAG + "bind_type";

    /**
     * Starts as TYPE_DEFAULT, but parseIntent replaces it with TYPE_LOGIN whenever an intent is
     * present and EXTRA_TYPE is missing.
     */
    private int mType = TYPE_DEFAULT;

    private int bindType;

    private String openId;
    private String unionId;

    /**
     * Sends IS_CANCEL, which parseIntent or onNewIntent turns into finish without starting a
     * login.
     */
    public static void startCancel(Activity activity) {
        Intent intent = new Intent(activity, QQEntryActivity.class);
        intent.putExtra("IS_CANCEL", true);
        activity.startActivity(intent);
    }

    public static void startLogin(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, TYPE_LOGIN);
        bundle.putInt(EXTRA_BIND_TYPE, 1);
        Intent intent = new Intent(activity, QQEntryActivity.class);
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
            // Returning here skips the library init, so a cancel launch never starts a QQ login.
            if (intent.getBooleanExtra("IS_CANCEL", false)) {
                finish();
                return;
            }
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_LOGIN);
            bindType = intent.getIntExtra(EXTRA_BIND_TYPE, 1);
        }
        // 初始化QQ相关
        LibMgrOfAuthTencent.getInstance().init();
    }

    @Override
    protected void initView() {
        super.initView();
        // Tapping the background closes the screen; when no session is logged in it also reports
        // cancel (code 1).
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
        // TYPE_DEFAULT only finishes; the two checks are exclusive, so a TYPE_LOGIN screen goes on
        // to start the login.
        if (mType == TYPE_DEFAULT) {
            finish();
        }
        if (mType == TYPE_LOGIN) {
            // When exists() is false nothing is started and the screen stays until the background
            // is tapped.
            if (LibMgrOfAuthTencent.getInstance().exists()) {
                LibMgrOfAuthTencent.getInstance().login(this, new LibMgrOfAuthTencent.AuthTencentImpl() {
                    @Override
                    public void onSuccessGetAccess(AuthTencentAccess access, String unionId) {
                        // A null access leaves the screen open with nothing reported.
                        if (access != null) {
                            loginByOpenId(access.openid,unionId);
                        }
                    }

                    @Override
                    public void onError(boolean isBack, String msg, int code) {
                        // isBack true reports error (code 2); false reports cancel (code 1).
                        if (isBack ) {
                            finishWithError();
                        } else {
                            finishWithCancel();
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("IS_CANCEL", false)) {
            finish();
        } else {
            setIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before super so the Tencent library receives its login result.
        LibMgrOfAuthTencent.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }


    /**
     * Stores the ids and sets bindType to 1 before the request.
     */
    private void loginByOpenId(String openId,String unionId) {
        this.openId = openId;
        this.unionId = unionId;
        this.bindType = 1;
        requestThirdLogin(this.openId, this.unionId, this.bindType);
    }


    private void requestThirdLogin(final String openId,final String unionId, int openType) {
        android.support.v4.util.ArrayMap<String, Object> parameters = new android.support.v4.util.ArrayMap<String, Object>();
        // openType is sent as 1 whatever openType argument is passed.
        parameters.put("openType", 1);
        parameters.put("openId", openId);
        parameters.put("unionId", unionId);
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
                // A null body is treated as cancel rather than success.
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
                    BindThirdPhoneActvity.start(QQEntryActivity.this, 1,openId,unionId);
                } else {
                    // Any other failure shows the server message when there is one and reports
                    // cancel.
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
        // Drops any thirdLogin request still queued before reporting, as each finishing path here
        // does.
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
        // Also cancels the WeChat library's login, as the WeChat screen does on cancel.
        LibMgrOfAuthWeiXin.getInstance().cancelLogin();
        AppStateManager.getInstance().observeThirdLogin(1, null);
        finish();
    }
}
