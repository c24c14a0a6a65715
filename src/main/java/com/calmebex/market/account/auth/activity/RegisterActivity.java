/*
 * Runs the first step of phone registration. The user enters an 11-character phone number, keeps
 * the protocol box ticked and, if the server asks for it, types a 4-character image captcha. On
 * entry the page asks the server whether that captcha is needed, sends tracking events and loads
 * the protocol text through the base-class request and onSuccess path. The register button changes
 * only in updateRegisterButton, which combines the flags set by the text watchers and the
 * checkbox. Submitting requests a verification code: success opens AuthCodeActivity, and error
 * 9005 offers to log in instead or change the number.
 */
package com.calmebex.market.account.auth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.NormalWebActivity;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.bean.GetCaptchaActionType;
import com.calmebex.market.account.bean.LoginRegistBean;
import com.calmebex.market.account.bean.NetCaptchaUrl;
import com.calmebex.market.account.bean.NetShowRegistPicCap;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.AccountRequestManager;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;

import java.util.Map;

/**
 * 注册页面
 */
public class RegisterActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble, ExReceiveIble {

    /**
     * Request id used with the base-class request() for the protocol text. onInitNet and onSuccess
     * switch on it.
     */
    private static final int REQUEST_REGISTER = 0;
    public static final String TAG = RegisterActivity.class.getName();

    private TextView backView;
    private TextView titleView;
    private com.lidroid.xutils.BitmapUtils bitmapUtils;
    private TextView registerButton;
    private ImageView agreeProtocolView;
    private TextView agreeProtocolLabel;

    /**
     * Starts true, so until the user unticks the box only phone validity gates the register
     * button.
     */
    private boolean agreed = true;// 是否同意协议
    /**
     * Set before requestRegister and cleared on every outcome (no network, success or error), so
     * repeated taps send only one request at a time.
     */
    private boolean submitting = false;// 是否正在提交请求
    /**
     * Set only from the response in checkAuthCodeRequired. It decides whether authCodeValid gates
     * the button, whether the captcha text is sent, and whether the request type is 16 or 3.
     */
    private boolean authCodeRequired = false;// 是否显示需要图形验证码，由服务端判断决定

    /**
     * True when the trimmed phone text is exactly 11 characters. The characters themselves are not
     * checked.
     */
    private boolean phoneValid = false;
    private TextView protocolLabel;
    private TextView channelTipView;

    // -----------图形验证码相关变量----------Start
    private ClearEditText phoneEdit;
    private ClearEditText authCodeEdit;
    private ImageView changeCodeView;
    private ImageView authCodeImage;
    private View authCodeContainer;
    // -----------图形验证码相关变量----------End
    private boolean authCodeValid = false;// 图形验证码是否有效
    // 主动发送的广播
    public static final String ACTION_FINISH = RegisterActivity.TAG + "_finish";
    /**
     * Read from the is_from_fresh_login extra and forwarded unchanged to AuthCodeActivity or
     * LoginActivity.
     */
    private boolean fromFreshLogin = false;


    /**
     * Sends ACTION_FINISH with an empty bundle. onReceive finishes this activity on that action,
     * so other screens can close the registration page.
     */
    public static void sendFinishBroadcast(Context context) {
        Bundle extras = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_FINISH, extras);
    }

    @Override
    protected boolean handleSavedState(Bundle iBundle) {
        pageId = "31"; // 页面id： 注册

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_register_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this activity for the base class's network and broadcast callbacks, which feed
        // onInitNet, onSuccess, onInitReceive and onReceive.
        super.setCallbacks(this, this, null);

        if (getIntent() != null) {
            fromFreshLogin = getIntent().getBooleanExtra("is_from_fresh_login", false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Created here and released in onDestroy. refreshAuthCode uses it to show the captcha
        // image.
        bitmapUtils = Utils.createBitmapUtils(this, TAG);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.rtfn_register);
        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        registerButton = (TextView) findViewById(R.id.register_action);
        registerButton.setOnClickListener(this);
        // Stays disabled until updateRegisterButton finds every required input valid.
        registerButton.setEnabled(false);
        phoneEdit = (ClearEditText) findViewById(R.id.phone_number);
        authCodeContainer = findViewById(R.id.auth_code_container);
        // Hidden until the response in checkAuthCodeRequired asks for a captcha.
        authCodeContainer.setVisibility(View.GONE);
        changeCodeView = (ImageView) findViewById(R.id.change_code);
        authCodeImage = (ImageView) findViewById(R.id.auth_code_img);
        changeCodeView.setOnClickListener(this);
        authCodeEdit = (ClearEditText) findViewById(R.id.auth_code_edit);

        // 监听手机号输入框输入状况
        phoneEdit.setOnTextWatcher(new ClearEditText.OnTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: " 13800000000 " trims to 11 characters and is valid, while a
                // 12-character entry is not. Each change re-evaluates the button.
                phoneValid = s.toString().trim().length() == 11;
                updateRegisterButton();
            }
        });
        agreeProtocolView = (ImageView) findViewById(R.id.agree_protocol);
        agreeProtocolView.setOnClickListener(this);
        agreeProtocolLabel = (TextView) findViewById(R.id.agree_protocol_label);
        agreeProtocolLabel.setOnClickListener(this);
        protocolLabel = (TextView) findViewById(R.id.tv_protocol_label);
        protocolLabel.setText(Html.fromHtml(getString(R.string.rtfn_regist_read_protocol)));
        protocolLabel.setOnClickListener(this);
        channelTipView = (TextView) findViewById(R.id.tv_channel_tip);

        // The channel tip is shown only when the app's UMENG_CHANNEL meta-data equals this single
        // channel value.
        if ("jiangsudianxin".equals(com.calmebex.market.utils.Utils.getMetaDataString(RegisterActivity.this, "UMENG_CHANNEL"))) {
            channelTipView.setVisibility(View.VISIBLE);
        }

        // 进入页面判断是否需要显示图形验证码
        checkAuthCodeRequired();

        Track iTrack = new Track(2);// 事件跟踪采集类型
        iTrack.setEventID("36");// 事件ID
        TrackUtils.onTrack(iTrack);

        Track iPageTrack = new Track(1);
        iPageTrack.setPage_col("6032").setPage_id("31")
                .setTrack_type("1");
        TrackUtils.onTrack(iPageTrack);

        // Fetches the protocol text from the server. The reply arrives in onSuccess under
        // REQUEST_REGISTER and replaces the label text set above.
        loadProtocolMessage();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 手机号或者图形验证码有效，就改为可操作
    private void updateRegisterButton() {
        // Example: with no captcha required, agreed=true plus an 11-character phone enables the
        // button. Once a captcha is required, the same state stays disabled until the captcha text
        // is 4 characters long.
        if (!authCodeRequired) {// 如果不显示图形验证码，看手机号
            if (agreed && phoneValid) {// 只要有一个条件无效，就不可操作
                registerButton.setEnabled(true);
            } else {
                registerButton.setEnabled(false);
            }
        } else {// 显示图形验证码，看手机号和图形验证码
            if (agreed && phoneValid && authCodeValid) {
                registerButton.setEnabled(true);
            } else {
                registerButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.change_code:// 刷新图形验证码
                refreshAuthCode();
                break;

            case R.id.tv_protocol_label:
            case R.id.agree_protocol_label:
                // Both protocol labels open the same NormalWebActivity page with Type 2.
                Intent protocolIntent = new Intent(RegisterActivity.this, NormalWebActivity.class);
                protocolIntent.putExtra("Type", 2);
                startActivity(protocolIntent);
                break;
            case R.id.agree_protocol:// 我已阅读并同意
                // Swaps the checkbox image and flips agreed, then re-checks the button below.
                if (agreed) {
                    agreeProtocolView.setImageResource(R.drawable.rtfn_check_normal);
                    agreed = false;
                } else {
                    agreeProtocolView.setImageResource(R.drawable.rtfn_protocol_checked);
                    agreed = true;
                }
                updateRegisterButton();
                break;


            case R.id.register_action:// 注册
                // This tests the container's visibility rather than authCodeRequired. An empty
                // captcha only shows a toast and focuses the field, without submitting.
                if (authCodeContainer.getVisibility() == View.VISIBLE && EmptyUtils.isEmpty(authCodeEdit.getText().toString())) {
                    ToastUtils.showShortToastRes(R.string.rtfn_input_auth_code_error_toast);
                    authCodeEdit.requestFocus();
                } else {
                    if (!submitting) {
                        submitting = true;
                        String username = phoneEdit.getText().toString().trim();
                        // Holds the image captcha text, not a password. It is sent only when
                        // authCodeRequired is true; otherwise an empty string is sent.
                        String password = authCodeEdit.getText().toString();
                        requestRegister(username, !authCodeRequired ? "" : password);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the phone, Type 0 and the fresh-login flag, plus the captcha text when a captcha was
     * required and valid. It then finishes this page so back does not return to it.
     */
    private void startAuthCodeActivity(String userName) {
        Intent iIntent = new Intent(RegisterActivity.this, AuthCodeActivity.class);
        iIntent.putExtra("UserName", userName);
        iIntent.putExtra("Type", 0);
        iIntent.putExtra("is_from_fresh_login", fromFreshLogin);
        if (authCodeRequired && authCodeValid) {
            iIntent.putExtra("ImgCode", authCodeEdit.getText().toString());
        }
        startActivity(iIntent);
        RegisterActivity.this.finish();
    }

    /**
     * 请求是否出现图形验证码接口
     */
    private void checkAuthCodeRequired() {
        // The response body is read as NetShowRegistPicCap. isShowRegistPicCaptcha equal to 1
        // shows the captcha input and any other value hides it.
        AccountApi.getInstance().requestLogoutSession(
                new RequestCallback() {
                    @Override
                    public void onSuccess(int requestType,
                                           ApiResponse response, boolean fromCache, String subId) {
                        if (response.isOperationSuccessful()) {
                            NetShowRegistPicCap loginResponse = (NetShowRegistPicCap) response.getBody();
                            if (loginResponse.isShowRegistPicCaptcha == 1) {
                                authCodeRequired = true;
                                showAuthCodeInput();
                            } else {
                                authCodeContainer.setVisibility(View.GONE);
                                authCodeRequired = false;
                            }
                        } else {
                            // An unsuccessful reply leaves the captcha state unchanged and only
                            // shows a non-empty errorDesc.
                            if (!StringUtils.isEmpty(response.errorDesc)) {
                                ToastUtils.showShortToast(response.errorDesc);
                            }
                        }

                    }

                    @Override
                    public void onError(int requestType, int errorCode, String errorMessage, String jsonResult) {
                        // A transport error leaves authCodeRequired at its current value (false on
                        // entry), so the form can proceed without a captcha.
                        ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
                    }
                });
    }

    /**
     * 请求注册接口
     *
     * @param phone    手机号
     * @param authCode 图形验证码
     */
    private void requestRegister(final String phone, String authCode) {
        // Without a network nothing is sent, and submitting is reset so the user can tap again.
        if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
            Toast.makeText(RegisterActivity.this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
            submitting = false;
        } else {
            GetCaptchaActionType mActionType = GetCaptchaActionType.REGISTER;
            ProgressDialogUtils.showLoading(RegisterActivity.this);

            // Type 16 is used when the captcha is required and 3 otherwise. The captcha argument
            // is empty in the second case.
            int type = authCodeRequired ? 16 : 3;
            AccountRequestManager.getInstance().requestCaptchaWithImage(mActionType, null,
                    phone, authCode, type, new RequestCallback() {

                        @Override
                        public void onSuccess(int requestType,
                                               ApiResponse response, boolean fromCache, String subId) {
                            submitting = false;
                            ProgressDialogUtils.dismissIfSameContext(RegisterActivity.this);
                            // Error code 1001 is handled like an operation success. Both record
                            // the current time through setCachedUid and open the verification-code
                            // page.
                            if (response.isOperationSuccessful() || response.errorCode == 1001) {
                                Utils.setCachedUid(System.currentTimeMillis());
                                // 请求成功后跳转到短信验证码页面
                                startAuthCodeActivity(phone);
                            } else if (response.errorCode == 9005) {
                                // For error 9005 the server's errorDesc is shown in a dialog. The
                                // positive button opens LoginActivity with the entered phone and
                                // finishes this page; the negative button clears the phone field.
                                new MaterialDialog.Builder(RegisterActivity.this)
                                        .title(R.string.rtfn_bind_warn_title)
                                        .content(response.errorDesc)
                                        .positiveText(R.string.rtfn_direct_login)
                                        .negativeText(R.string.rtfn_change_phone_num_and_regist)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(
                                                    MaterialDialog dialog) {// 直接登录或直接绑定
                                                Track iTrack = new Track(1);
                                                iTrack.setPage_id("31").setPage_col("6156").setTrack_type("2");
                                                TrackUtils.onTrack(iTrack);

                                                dialog.dismiss();
                                                Intent data = new Intent(
                                                        RegisterActivity.this,
                                                        LoginActivity.class);
                                                data.putExtra("regist_phone_num",
                                                        phoneEdit.getEditableText()
                                                                .toString());
                                                data.putExtra("fromWhere", LoginActivity.FROM_REGIST_KEY);
                                                data.putExtra("is_from_fresh_login", fromFreshLogin);
                                                startActivity(data);
                                                RegisterActivity.this.finish();
                                            }

                                            @Override
                                            public void onNegative(
                                                    MaterialDialog dialog) {// 修改手机号重注册
                                                Track iTrack = new Track(1);
                                                iTrack.setPage_id("31").setPage_col("6155").setTrack_type("2");
                                                TrackUtils.onTrack(iTrack);

                                                dialog.dismiss();
                                                // Clearing the field fires the phone watcher, so
                                                // phoneValid becomes false and the button is
                                                // disabled.
                                                phoneEdit.getEditableText().clear();

                                            }
                                        }).show();
                            } else {
                                // Any other error code only shows the server's errorDesc.
                                ToastUtils.showShortToast(response.errorDesc);
                            }
                        }

                        @Override
                        public void onError(int requestType, int errorCode, String errorMessage, String jsonResult) {

                            // A transport error only resets submitting and the dialog, and no
                            // message is shown.
                            submitting = false;
                            ProgressDialogUtils.dismissIfSameContext(RegisterActivity.this);
                        }
                    }
            );
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the captcha image loader created in initViews before the base teardown.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 显示图形验证码
     */

    private void showAuthCodeInput() {
        authCodeContainer.setVisibility(View.VISIBLE);
        // This is the only place the captcha watcher is attached, so authCodeValid can become true
        // only after the server has required a captcha.
        authCodeEdit.setOnTextWatcher(new ClearEditText.OnTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "a1B2" is valid, while "a1B" and "a1B2c" are not. Only the length is
                // checked, not the content.
                authCodeValid = s.toString().trim().length() == 4;
                updateRegisterButton();
            }
        });
        // Loads the first captcha image as soon as the field appears.
        refreshAuthCode();// 刷新图形验证码
    }

    /**
     * 刷新图形验证码
     */
    public void refreshAuthCode() {
        if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
        } else {
            // The refresh icon spins until either callback clears the animation.
            changeCodeView.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.rtfn_circle_progress));
            AccountRequestManager.getInstance().requestCaptcha(null, null,
                    "", 1, new RequestCallback() {
                        @Override
                        public void onSuccess(
                                int requestType, ApiResponse response,
                                boolean fromCache, String subId) {
                            changeCodeView.clearAnimation();
                            if (response.isOperationSuccessful()) {
                                // The response object itself is cast to NetCaptchaUrl and its body
                                // supplies captchaUrl. An empty URL leaves the current image in
                                // place.
                                NetCaptchaUrl imgResponse = (NetCaptchaUrl) response;
                                String captchaUrl = imgResponse.getBody().captchaUrl;
                                if (StringUtils2.getInstance().isNotEmpty(captchaUrl)) {
                                    // The default captcha drawable is used both while loading and
                                    // when loading fails.
                                    bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_auth_code_default);
                                    bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_auth_code_default);
                                    bitmapUtils.display(authCodeImage, captchaUrl);
                                }
                            } else {
                                ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
                            }
                        }

                        @Override
                        public void onError(int requestType, int errorCode, String errorMessage, String jsonResult) {
                            changeCodeView.clearAnimation();
                            ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
                        }
                    });
        }
    }

    @Override
    public String[] onInitReceive() {
        // Subscribes only to ACTION_FINISH, which onReceive answers by finishing the activity.
        return new String[]{
                ACTION_FINISH
        };
    }

    @Override
    public void onReceive(Intent iIntent) {
        String action = iIntent.getAction();
        if (ACTION_FINISH.equals(action)) {
            RegisterActivity.this.finish();
        }
    }

    @Override
    public Map<String, String> onInitNet(int requestType) {
        // Only REQUEST_REGISTER gets base parameters; any other id returns null.
        Map<String, String> iReturnMap = null;
        switch (requestType) {
            case REQUEST_REGISTER:
                iReturnMap = ApiRequestManager.getInstance().newParams();
                break;
        }
        return iReturnMap;
    }

    @Override
    public void onSuccess(int requestType, Object iResponse, boolean isCache,
                          String tips) {
        LoginRegistBean Response = null;
        // Empty responses are ignored. For REQUEST_REGISTER, a bean that handleResponseError
        // handles stops here; otherwise msg2 of a non-empty body replaces the protocol label as
        // HTML.
        if (!StringUtils2.getInstance().isEmpty(iResponse)) {
            switch (requestType) {

                case REQUEST_REGISTER:
                    if (iResponse instanceof LoginRegistBean) {
                        LoginRegistBean bean = (LoginRegistBean) iResponse;
                        if (handleResponseError(requestType, bean)) {
                            return;
                        }

                        if (bean.body != null) {
                            Response = bean.getBody();
                        }
                    }
                    if (!Utils.isEmpty(Response)) {
                        protocolLabel.setText(Html.fromHtml(Response.msg2));
                    }
                    break;

            }
        }
    }

    /**
     * Failures of the protocol-text request are ignored, so the label keeps its text from the
     * resources.
     */
    @Override
    public void onError(int requestType, int tag, String res, String isFromCache) {

    }

    /**
     * 从服务端获取登录页相关信息
     */
    private void loadProtocolMessage() {
        // The reply is parsed as LoginRegistBean and delivered to onSuccess under
        // REQUEST_REGISTER.
        Map<String, String> paramsMap = AccountApi.getInstance().buildLoginTypeParams(0);
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.loginActionLoginRegistMsg, paramsMap, REQUEST_REGISTER,
                true, LoginRegistBean.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each touch-down outside the focused edit text the soft keyboard is hidden. The event
        // is still dispatched normally, so the tap keeps its effect.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null window token skips the call to the input method manager.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
