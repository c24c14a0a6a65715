/*
 * Sets the password in the last step of either registration or password reset. readIntentExtras
 * takes the mode, user name, auth code and image code from the Intent, and initViews adapts the
 * title, hint and protocol controls to that mode. On confirm, the password passes a network check
 * and a strength check, then goes to either a registration request through requestLogin or a
 * change-password request. finishFlow sends finish broadcasts to other account-flow screens, calls
 * launch on two others, and then closes this one. This screen also listens for its own
 * finishAction, so sendFinishBroadcast from elsewhere closes it.
 */
package com.calmebex.market.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ForgetPwdAuthCodeActivity;
import com.calmebex.market.account.activity.NormalWebActivity;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.auth.activity.AuthCodeActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.auth.activity.RegisterActivity;
import com.calmebex.market.account.auth.activity.ResetPwdActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.MerFlagBuilder;
import com.calmebex.market.common.activity.BindPhoneActivity;
import com.calmebex.market.common.activity.BindPhoneNewActivity;
import com.calmebex.market.common.bean.NetUserInfo;
import com.calmebex.market.common.bean.NetUserInfoResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.rt.market.fresh.home.activity.MainActivity;
import com.togglebar.ToggleButton;

/**
 * 设置密码界面（注册或重置密码）
 */
public class PwdSettingActivity extends FNBaseActivity implements View.OnClickListener, ExReceiveIble {
    public static final String TAG = PwdSettingActivity.class.getName();

    /**
     * The finish action is the class name plus "_finish", e.g.
     * "com.calmebex.market.order.activity.PwdSettingActivity_finish".
     */
    public static final String finishAction = PwdSettingActivity.TAG + "_finish";

    private TextView backView;
    private TextView actionView;
    private TextView titleView;

    private TextView protocolLabelView;
    private ImageView protocolCheckView;
    private TextView confirmButton;

    private ToggleButton passwordSwitch;
    private ImageView passwordEyeView;
    private ClearEditText passwordInput;
    private TextView tipsView;

    /**
     * Any value other than 0 takes the reset path when confirm is tapped, but only exactly 1
     * switches the layout into reset mode in initViews.
     */
    private int type;
    /**
     * Passed unchanged to requestChangePassword only; registration does not use it.
     */
    private int userType;
    /**
     * authCode and userName are sent with both requests and stay null if the Intent lacks them;
     * userName is also saved as the last login name after registration.
     */
    private String authCode = null;
    private String userName = null;
    private int typeIndex = 0;// 修改密码与重置密码显示页面不同
    /**
     * Used only by the registration request.
     */
    private String imgCode;

    /**
     * Starts true; only a tap on the protocol check icon flips it, and that tap also enables or
     * disables the confirm button.
     */
    private boolean protocolAgreed = true;
    /**
     * Tracks the eye icon's state; it is flipped after each eye click.
     */
    private boolean passwordVisible = false;

    /**
     * When true, a direct registration success opens the center tab of the fresh-home MainActivity
     * and finishes the flow, instead of opening the other MainActivity's center.
     */
    private boolean fromFreshLogin = false;

    /**
     * 发送结束本界面的广播
     */
    public static void sendFinishBroadcast(Context context) {
        // The bundle is empty because onReceive here checks only the action.
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, finishAction, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_phone_register_layout;
    }

    @Override
    protected void readIntentExtras() {
        setCallbacks(null, this, null);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("Type", 0); // 注册传0，重置密码传1
            userType = intent.getIntExtra("UserType", 0);
            authCode = intent.getStringExtra("AuthCode");
            userName = intent.getStringExtra("UserName");
            // Read in every mode but used only when type is 1, where 0 picks the reset title and
            // anything else picks the change title.
            typeIndex = intent.getIntExtra("typeIndex", 0);
            imgCode = intent.getStringExtra("ImgCode");
            this.fromFreshLogin = intent.getBooleanExtra("is_from_fresh_login", false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        actionView = (TextView) findViewById(R.id.action);
        actionView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title);
        // Register is the default title; the type == 1 branch below replaces it.
        titleView.setText(R.string.rtfn_register);

        passwordSwitch = (ToggleButton) findViewById(R.id.switch_password);
        passwordSwitch.setOnClickListener(this);
        passwordSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // On shows the password as plain text and off masks it; onClick then moves the
                // cursor back to the end.
                if (on) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        protocolLabelView = (TextView) findViewById(R.id.agree_protocol_label);
        protocolLabelView.setOnClickListener(this);
        protocolCheckView = (ImageView) findViewById(R.id.agree_protocol);
        protocolCheckView.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled until the text watcher sees input.
        confirmButton.setEnabled(false);

        passwordInput = (ClearEditText) findViewById(R.id.password);
        passwordInput.setOnTextWatcher(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Any non-empty text enables confirm and empty text disables it; this watcher does
                // not read protocolAgreed.
                if (Utils.isEmpty(arg0.toString())) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        tipsView = (TextView) findViewById(R.id.pwd_setting_tips);

        // Reset or change mode hides the protocol check and label, shows the tips, and changes the
        // button text to "next step" and the hint to "new password".
        if (type == 1) { //重置密码或修改密码流程中该页面
            protocolCheckView.setVisibility(View.GONE);
            protocolLabelView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);

            if (typeIndex == 0) { //重置密码对应标题
                titleView.setText(R.string.rtfn_reset_pwd);
            } else { //修改密码对应标题
                titleView.setText("修改密码");
            }
            confirmButton.setText(R.string.rtfn_next_step);
            passwordInput.setHint(R.string.rtfn_input_new_password);
        }
        Track track = new Track(2);
        // Event "55" is sent each time initViews runs.
        track.setEventID("55");
        TrackUtils.onTrack(track);
        passwordEyeView = (ImageView) findViewById(R.id.iv_switch_password);
        passwordEyeView.setOnClickListener(this);
        // Reset here so that the first eye click shows the password and switches to the open-eye
        // icon.
        passwordVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the whole flow but keeps the login screen, because toLogin is false.
        finishFlow(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_password: // 密码显示开关
                ((ToggleButton) view).toggle();
                // The cursor is put after the last character after the input type changes; with
                // empty text, no selection is set.
                if (passwordInput.getText().length() > 0) {
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                break;

            case R.id.iv_switch_password:
                // When the password is hidden, the click shows it with the open-eye icon; when it
                // is shown, the click hides it. The flag is flipped only after the input type and
                // the cursor have been updated.
                if (!passwordVisible) {
                    passwordEyeView.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_eyeopen));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEyeView.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_eyeclose));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (passwordInput.getText().length() > 0) {
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                passwordVisible = !passwordVisible;
                break;

            case R.id.back: // 返回
                finishFlow(false); // 结束整个流程的界面
                break;
            case R.id.agree_protocol_label: // 服务协议
                Intent intent = new Intent(this, NormalWebActivity.class);
                intent.putExtra("Type", 2); // 2代表服务协议
                startActivity(intent);
                break;
            case R.id.agree_protocol: // 是否同意协议
                if (protocolAgreed) { // 不同意
                    protocolCheckView.setImageResource(R.drawable.rtfn_check_normal);
                    protocolAgreed = false;
                    confirmButton.setEnabled(false);
                    // The gray background goes with the disabled state and the red background with
                    // the enabled state, so the look follows the protocol check.
                    confirmButton.setBackgroundResource(R.drawable.rtfn_round_corner_gray);
                } else { // 同意
                    protocolCheckView.setImageResource(R.drawable.rtfn_protocol_checked);
                    protocolAgreed = true;
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.rtfn_round_corner_bg_red_primary);
                }
                break;
            case R.id.confirm: // 确认
                // Only a type of exactly 0 registers; every other value sends a reset request.
                if (type == 0) {
                    submitRegister();
                } else {
                    submitResetPassword();
                }
                break;
        }
    }

    /** 重设密码 */
    private void submitResetPassword() {
        String password = passwordInput.getText().toString();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
        } else if (Utils.getPasswordStrength(password) == 1 || Utils.getPasswordStrength(password) == 2) { //密码格式不规范
            Toast.makeText(this, R.string.rtfn_input_password_error_toast, Toast.LENGTH_SHORT).show();
        } else {
            // Both the success and error callbacks close this loading dialog through
            // dismissIfSameContext.
            ProgressDialogUtils.showLoading(this);
            AccountApi.getInstance().requestChangePassword(userName, userType, authCode, password, new RequestCallback() {
                @Override
                public void onSuccess(int what, ApiResponse reponse, boolean cache, String json) {
                    ProgressDialogUtils.dismissIfSameContext(PwdSettingActivity.this);
                    if (reponse.isOperationSuccessful()) {
                        Toast.makeText(PwdSettingActivity.this, R.string.rtfn_resetpwd_success_toast, Toast.LENGTH_SHORT).show();
                        // After a successful reset, the last login type is recorded.
                        // finishFlow(true) also closes LoginActivity, and then a new LoginActivity
                        // is started marked with FROM_PWD_SET_KEY.
                        FNApplication.getInstance().getAccountInfo().setLastLoginType(1);
                        finishFlow(true);
                        Intent intent = new Intent(PwdSettingActivity.this, LoginActivity.class);
                        intent.putExtra("fromWhere", LoginActivity.FROM_PWD_SET_KEY);
                        startActivity(intent);
                    } else {
                        // Only error code 1000 shows a toast and clears the field; other failure
                        // codes leave the input as it is once the loading dialog is gone.
                        if (reponse.errorCode == 1000) {
                            Toast.makeText(PwdSettingActivity.this, R.string.rtfn_resetpwd_fail_toast, Toast.LENGTH_SHORT).show();
                            passwordInput.setText("");
                        }
                    }
                }

                @Override
                public void onError(int what, int httpStatusCode, String message, String json) {
                    ProgressDialogUtils.dismissIfSameContext(PwdSettingActivity.this);
                    Toast.makeText(PwdSettingActivity.this, R.string.rtfn_resetpwd_fail_toast, Toast.LENGTH_SHORT).show();
                    passwordInput.setText("");
                }
            });
        }
    }

    /** 注册账号 */
    private void submitRegister() {
        final String password = passwordInput.getText().toString();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(PwdSettingActivity.this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
        } else if (Utils.getPasswordStrength(password) == 1 || Utils.getPasswordStrength(password) == 2) { // 用户密码格式错误
            Toast.makeText(PwdSettingActivity.this, R.string.rtfn_input_password_error_toast, Toast.LENGTH_SHORT).show();
        } else {
            ProgressDialogUtils.showLoading(this);
            // Registration goes through requestLogin with the user name, auth code, password and
            // image code. Success logs the user in with the token and mem_guid from the response
            // body.
            AccountApi.getInstance().requestLogin(userName, authCode, password, imgCode, new RequestCallback() {
                @Override
                public void onSuccess(int what, ApiResponse reponse, boolean cache, String json) {
                    ProgressDialogUtils.dismissIfSameContext(PwdSettingActivity.this);

                    // A successful operation with a null body is treated as a failure and takes
                    // the else branch.
                    if (reponse.isOperationSuccessful() && reponse.getBody() != null) {
                        Toast.makeText(PwdSettingActivity.this, R.string.rtfn_register_success_toast, Toast.LENGTH_SHORT).show();
                        NetUserInfo userInfo = (NetUserInfo) reponse.getBody();
                        FNApplication.getInstance().getAccountInfo().saveLastLoginUserName(userName);
                        FNApplication.getInstance().getAccountInfo()
                                .loginByCredentials(userName, password, userInfo.token, userInfo.mem_guid, true);

                        Track track = new Track(2);
                        track.setEventID("10");
                        TrackUtils.onTrack(track);

                        // msgID must be numeric, or parseInt throws NumberFormatException inside
                        // this callback. For example, isMultiple 0 with msgID "0" navigates
                        // directly, while msgID "3" or isMultiple 1 shows the result dialog.
                        int merFlag = Integer.parseInt(userInfo.msgID);
                        if (userInfo.isMultiple == 1 || merFlag > 0) {
                            showResultDialog(userInfo.isMultiple, merFlag, userInfo.msgText);
                        } else {
                            // Only the fresh-login branch finishes the flow here; the other branch
                            // opens the center screen and leaves this flow's screens open.
                            if (PwdSettingActivity.this.fromFreshLogin) {
                                com.rt.market.fresh.home.activity.MainActivity.startCenterTab(PwdSettingActivity.this);
                                finishFlow(true);
                            } else {
                                com.calmebex.market.home.activity.MainActivity.startCenter(PwdSettingActivity.this);
                            }
                        }
                    } else {
                        // Code 2001 fires requestAccountDefault, whose callbacks only log, and
                        // shows an invalid-token toast. Code 1000 shows the server's errorDesc.
                        // Any other code shows no toast.
                        if (reponse.errorCode == 2001) {
                            ApiRequestManager.getInstance().requestAccountDefault(new RequestCallback() {
                                @Override
                                public void onSuccess(int what, ApiResponse reponse, boolean cache, String json) {
                                    LogManager.getInstance().e("test ====> com.calmebex.market.order.activity PwdSettingActivity requestGetToken onSuccess");
                                }

                                @Override
                                public void onError(int what, int httpStatusCode, String message, String json) {
                                    LogManager.getInstance().e("test ====> com.calmebex.market.order.activity PwdSettingActivity requestGetToken onError");
                                    LogManager.getInstance().e("test ====> com.calmebex.market.order.activity PwdSettingActivity statusCode = " + httpStatusCode + " / message = " + message);
                                }
                            });
                            Toast.makeText(PwdSettingActivity.this, R.string.rtfn_invalid_token_toast, Toast.LENGTH_SHORT).show();
                        } else if (reponse.errorCode == 1000) {
                            Toast.makeText(PwdSettingActivity.this, reponse.errorDesc, Toast.LENGTH_SHORT).show();
                        }
                        // The password is cleared for every failed response, whatever its code.
                        passwordInput.setText("");
                    }
                }

                @Override
                public void onError(int what, int httpStatusCode, String message, String json) {
                    ProgressDialogUtils.dismissIfSameContext(PwdSettingActivity.this);
                    // Transport failures use ToastManager, while response failures above use Toast
                    // directly.
                    ToastManager.getInstance().show(PwdSettingActivity.this, R.string.rtfn_register_fail_toast);
                    passwordInput.setText("");
                }
            });
        }
    }

    private void showResultDialog(final int isMultiple, final int merFlag, String msgText) {
        // Because the dialog is not cancelable, back and outside taps do nothing and a button must
        // be chosen. Both buttons call finishFlow(true), which also closes the login screen.
        new MaterialDialog.Builder(this)
                .title(null)
                .content(msgText)
                .cancelable(false)
                .negativeText(R.string.rtfn_positive_button)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .positiveText(NetUserInfoResponse.getQueryBtnName(isMultiple, merFlag))
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        finishFlow(true);

                        MerFlagBuilder.getInstance();
                        // A null intent starts nothing; the flow has already been finished either
                        // way.
                        Intent intent = MerFlagBuilder.createNavigationIntent(PwdSettingActivity.this, isMultiple, merFlag);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        finishFlow(true);
                    }
                }).show();
    }

    /**
     * 退出登录
     */
    @Override
    public void logout() {
        // Does nothing when no user is logged in; when offline, it shows only the network-error
        // toast.
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showShortToastRes(R.string.rtfn_net_error);
            } else {
                AccountApi.getInstance().requestAuthStatus(new RequestCallback() {

                    @Override
                    public void onSuccess(int what, ApiResponse reponse, boolean cache, String json) {
                        // If the auth-status request succeeds, the flow is finished while the
                        // login screen stays; otherwise the server's errorDesc is shown. Transport
                        // errors are not reported.
                        if (reponse.isOperationSuccessful()) {
                            finishFlow(false);
                        } else {
                            ToastUtils.showShortToast(reponse.errorDesc);
                        }
                    }

                    @Override
                    public void onError(int what, int httpStatusCode, String message, String json) {

                    }
                });
            }
        }
    }

    @Override
    public String[] onInitReceive() {
        // Subscribes only to finishAction, so any screen calling sendFinishBroadcast closes this
        // one.
        return new String[]{finishAction};
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        // Calling equals on the constant means a null action is ignored rather than causing a
        // crash.
        if (finishAction.equals(action)) {
            finish();
        }
    }

    /**
     * toLogin is true after a successful reset, after a successful registration on the fresh-login
     * path, and after either result-dialog button; back and logout pass false.
     */
    private void finishFlow(boolean toLogin) {
        if (toLogin) {
            LoginActivity.sendFinishBroadcast(mContext);
        }
        ResetPwdActivity.sendFinishBroadcast(mContext);
        ForgetPwdAuthCodeActivity.sendFinishBroadcast(mContext);
        RegisterActivity.sendFinishBroadcast(mContext);
        AuthCodeActivity.launch(mContext);
        BindPhoneActivity.launch(mContext);
        BindPhoneNewActivity.sendFinishBroadcast(mContext);
        // Runs after all the broadcasts and launch calls. This screen's own finishAction is not
        // sent here, so it closes through this direct finish.
        finish();
    }

}
