/*
 * Runs a QQ login and turns its outcome into a server bind check. startLogin opens it with
 * TYPE_LOGIN; initData reads the extras and prepares LibMgrOfAuthTencent, and initListeners either
 * closes at once or starts the QQ login. A received open id and token go through saveAndLogin to
 * checkBind, which opens the binding screen, logs the user in, or fails. Outcomes are posted as
 * Message2 events under ACTION_BIND_RESULT, and this activity's own onEventMainThread picks them
 * up, forwards the status to LoginActivity and finishes.
 */
package com.calmebex.market.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.EventManager;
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
import com.calmebex.market.common.lib.LibMgrOfAuthTencent;
import com.calmebex.market.common.lib.bean.AuthTencentAccess;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class QQEntryActivity extends FNBaseActivity implements ExEventBusIble, IWXAPIEventHandler {

    /**
     * Status codes carried in Message2.serialNumber by postResult.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = -2;
    public static final int RESULT_ERROR = -1;

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_LOGIN = 2;
    /**
     * TYPE_BIND has the same value as TYPE_DEFAULT, so an intent whose type extra is TYPE_BIND
     * closes the activity in initListeners.
     */
    public static final int TYPE_BIND = 1;

    private static final int TYPE_AUTH = 1;
    /**
     * Together with ACTION_BIND_RESULT, this what value marks the events this class posts and
     * accepts.
     */
    private static final int EVENT_WHAT = 1001;

    public static final String TAG = QQEntryActivity.class.getName();
    /**
     * Action and extra keys are prefixed with the full class name.
     */
    public static final String ACTION_BIND_RESULT = TAG + "bind_result";
    public static final String EXTRA_TYPE = TAG + "type";
    public static final String EXTRA_BIND_TYPE = TAG + "bind_type";
    public static final String EXTRA_RESULT_MESSAGE = TAG + "result_message";
    public static final String EXTRA_RESULT_CODE = TAG + "result_code";
    private int mType = TYPE_DEFAULT;
    private int bindType;

    private String openId;
    private String accessToken;

    public static void startLogin(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, TYPE_LOGIN);
        // Both extras are TYPE_LOGIN; saveAndLogin later sets bindType to the same value.
        bundle.putInt(EXTRA_BIND_TYPE, TYPE_LOGIN);
        ActivityStack.getInstance().startActivityWithBundle(activity, QQEntryActivity.class, bundle);
    }

    /**
     * Results are posted through EventManager, not handled directly, so they reach this activity's
     * onEventMainThread. The status travels in serialNumber and the text in result.
     */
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
            // A missing extra defaults to TYPE_LOGIN, so an intent without extras still starts a
            // login; only a null intent keeps the field default TYPE_DEFAULT.
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_LOGIN);
            bindType = intent.getIntExtra(EXTRA_BIND_TYPE, TYPE_LOGIN);
        }

        // Initialized with this activity before initListeners calls login on the same manager.
        LibMgrOfAuthTencent.getInstance().init(mActivity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A no-op listener makes the root view clickable, so touches on it are consumed there.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        if (mType == TYPE_DEFAULT) {
            // finish does not return, so the check below still runs; with TYPE_DEFAULT it does not
            // match.
            QQEntryActivity.this.finish();
        }

        if (mType == TYPE_LOGIN) {
            LibMgrOfAuthTencent.getInstance().login(mActivity, new LibMgrOfAuthTencent.AuthTencentImpl() {
                @Override
                public void onSuccessGetAccess(AuthTencentAccess data, String token) {

                    if (data != null) {
                        // A null access object posts no result.
                        saveAndLogin(data.openid, token);
                    }
                }

                @Override
                public void onError(boolean isCancel, String errorMessage, int errorCode) {
                    // Cancellation and other failures post different statuses, and both close the
                    // activity through onEventMainThread.
                    if (isCancel) {
                        QQEntryActivity.this.finishWithCancel();
                    } else {
                        QQEntryActivity.this.finishWithError();
                    }
                }
            });
        }
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The auth manager gets the result before the base class, so the login started in
        // initListeners can receive its callback.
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
     * Keeps the credentials for the binding screen and always checks with bind type TYPE_LOGIN.
     */
    private void saveAndLogin(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;

        bindType = TYPE_LOGIN;
        checkBind(this.openId, this.accessToken, bindType);
    }

    /**
     * The parameter named unionId receives the QQ access token passed from saveAndLogin.
     */
    private void checkBind(String openId, String unionId, int bindType) {
        AuthRequestFactory.getInstance().thirdBindRequest(openId, bindType, unionId, new RequestCallback() {
            @Override
            public void onSuccess(int type, ApiResponse response, boolean isCached, String msg) {

                // A missing response, or one not marked successful, posts RESULT_ERROR before the
                // type is examined.
                if (response == null || !response.isOperationSuccessful()) {
                    QQEntryActivity.this.finishWithError();
                    return;
                }

                // Only request type 1 is handled; other types post no result.
                switch (type) {
                    case TYPE_AUTH:

                        if (response instanceof NetThirdCheckBind) {

                            NetThirdCheckBind temp = (NetThirdCheckBind) response;

                            // isBind 0 opens the binding screen with the stored open id and token
                            // and posts nothing yet; any other value logs in with the returned
                            // user info, if present, and posts success.
                            if (handleResponseError(type, temp) || temp.body == null) {
                                QQEntryActivity.this.finishWithError();
                            } else if (((NetThirdCheckBind) temp.body).isBind == 0) {
                                // 绑定
                                BindThirdActivity.launchQQ(mActivity, QQEntryActivity.this.openId, accessToken);
                            } else {
                                if (((NetThirdCheckBind) temp.body).userInfo != null) {
                                    FNApplication.getInstance().getAccountInfo().login(((NetThirdCheckBind) temp.body).userInfo);
                                }
                                QQEntryActivity.this.finishWithSuccess();
                            }

                        }

                        break;
                }
            }

            @Override
            public void onError(int type, int errorCode, String msg, String rawData) {
                // A request failure of any type posts RESULT_ERROR.
                QQEntryActivity.this.finishWithError();
            }
        });

    }

    private void finishWithSuccess() {
        // postResult is static, so calling it through the instance changes nothing; every result
        // here carries an empty message.
        QQEntryActivity.this.postResult(RESULT_SUCCESS, "");
    }

    private void finishWithCancel() {
        QQEntryActivity.this.postResult(RESULT_CANCEL, "");
    }

    private void finishWithError() {
        QQEntryActivity.this.postResult(RESULT_ERROR, "");
    }

    @Override
    public boolean onInitEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(Message2 e) {
        super.onEventMainThread(e);

        if (e != null && e.action.equals(ACTION_BIND_RESULT) && e.what == EVENT_WHAT) {

            // Each terminal status is forwarded to LoginActivity with the event text, then the
            // screen closes.
            switch (e.serialNumber) {

                case RESULT_CANCEL:
                    LoginActivity.postLoginResult(RESULT_CANCEL, e.result);
                    QQEntryActivity.this.finish();
                    break;

                case RESULT_ERROR:
                    LoginActivity.postLoginResult(RESULT_ERROR, e.result);
                    QQEntryActivity.this.finish();
                    break;

                case RESULT_SUCCESS:
                    LoginActivity.postLoginResult(RESULT_SUCCESS, e.result);
                    QQEntryActivity.this.finish();
                    break;

                // A status of 1 restarts the bind check instead, using the event text as the open
                // id and an empty token, and leaves the activity open.
                case 1:
                    saveAndLogin(e.result, "");
                    break;
            }
        }
    }
}
