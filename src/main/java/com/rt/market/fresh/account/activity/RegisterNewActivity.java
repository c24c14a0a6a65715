/*
 * Runs the phone registration screen, where the user enters a phone number, an SMS captcha, a
 * password and its confirmation, then ticks the agreement box. Text watchers copy each field into
 * a String field and call updateSubmitState, so the register button follows the latest input.
 * initData fetches the agreement text and link. The send-code view requests a captcha and, on
 * success, starts a 60-second countdown on the CountdownManager singleton that drives that view's
 * label. register posts the fields with the client id, stores the returned member id and token in
 * AppSession and opens the main screen, while a 4001 result from either request opens a dialog
 * that leads to LoginActivity.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.account.bean.LoginRegisterProtocolBean;
import com.rt.market.fresh.account.bean.RegisterBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.CountdownTask;
import lib.core.util.DensityUtil;
import lib.core.util.EmptyChecker;
import lib.core.util.CountdownManager;
import lib.core.util.ToastUtil;

/**
 * 新版注册
 */

@Instrumented
public class RegisterNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also used to build the countdown task key, so the key here is "RegisterNewActivitytime".
     */
    private static final String TAG = RegisterNewActivity.class.getSimpleName();
    private ClearEditText phoneEdit, sscodeEdit, pwdEdit, confirmPwdEdit;
    private TextView sendCodeView;
    private ImageView pwdToggle, confirmPwdToggle;
    public ImageView agreeIcon;
    private TextView protocolView, registerButton, expandSscodeView;
    private LinearLayout failedSscodeLayout;

    /**
     * Track whether each password field currently shows plain text; onClick reads the flag to pick
     * the icon and input type, then flips it.
     */
    boolean pwdVisible, confirmPwdVisible;
    /**
     * Taken from CountdownManager.getInstance in initView; countDownTimer stays null until the
     * first captcha request succeeds.
     */
    private CountdownManager timerManager;
    private CountdownTask countDownTimer;
    /**
     * Read from the launching intent and forwarded to LoginActivity when the user picks the login
     * option in the dialog.
     */
    private String refreshUrl;
    private String fromWhere;
    /**
     * Set to true on each countdown tick that still has whole seconds left and set back to false
     * by resetSendCodeButton.
     */
    private boolean counting = false;

    /**
     * Mirrors of the four input fields, written only by the text watchers, so each stays null
     * until its field is first edited.
     */
    private String phone;
    private String captcha;
    private String password;
    private String password2;

    /**
     * Keeps this initial value until requestProtocol succeeds, so tapping the agreement text
     * before then opens the web page with it.
     */
    private String protocolUrl = "";
    /**
     * One of the conditions in updateSubmitState; it starts unchecked, so the register button
     * begins disabled.
     */
    private boolean protocolChecked = false;

    /**
     * The extras bundle is copied into the intent only when it is non-null; a null bundle still
     * starts the screen.
     */
    public static void start(Activity context, Bundle extras) {
        Intent intent = new Intent(context, RegisterNewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void readIntentExtras(Bundle data, Intent intent) {
        super.readIntentExtras(data, intent);
        if (!EmptyChecker.isEmpty(intent)) {
            refreshUrl = intent.getStringExtra("REFRESHURL");
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_new;
    }

    @Override
    protected void initView() {
        super.initView();
        phoneEdit = (ClearEditText) findViewById(R.id.edt_phone);

        sendCodeView = (TextView) findViewById(R.id.tv_get_sscode);

        sscodeEdit = (ClearEditText) findViewById(R.id.edt_sscode);

        pwdEdit = (ClearEditText) findViewById(R.id.edt_pwd);

        confirmPwdEdit = (ClearEditText) findViewById(R.id.edt_confirm_pwd);

        pwdToggle = (ImageView) findViewById(R.id.iv_switch_password);

        confirmPwdToggle = (ImageView) findViewById(R.id.iv_switch_password1);

        agreeIcon = (ImageView) findViewById(R.id.img_register_agree_protocol);

        protocolView = (TextView) findViewById(R.id.tv_protocol);

        registerButton = (TextView) findViewById(R.id.tv_register);

        expandSscodeView = (TextView) findViewById(R.id.tv_expand_sscode);

        failedSscodeLayout = (LinearLayout) findViewById(R.id.ll_failed_sscode);


        // One listener, this activity, handles every clickable view and dispatches on the view id
        // in onClick.
        sendCodeView.setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
        confirmPwdToggle.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        agreeIcon.setOnClickListener(this);
        expandSscodeView.setOnClickListener(this);


        // Each watcher copies the full text into its field after every edit and re-evaluates the
        // register button.
        phoneEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                phone = editable.toString();
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

        sscodeEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                captcha = editable.toString();
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

        // The hint is a span-styled string, so the part after the label appears in a smaller size.
        pwdEdit.setHint(buildPasswordHint());
        pwdEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString();
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

        confirmPwdEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                password2 = editable.toString();
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

        // Start disabled because no field has text yet and the agreement box is unchecked.
        registerButton.setEnabled(false);

        timerManager = CountdownManager.getInstance();

        // Sends one page-view track event each time initView runs.
        Track track = new Track();
        track.setTrack_type("1")
                .setPage_id("31")
                .setPage_col("100141");
        TrackReporter.send(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.register));
    }

    @Override
    protected void initData() {
        super.initData();
        // Requests the agreement text as soon as the screen's data loads, so it is ready before
        // the user reaches the box.
        requestProtocol();
    }


    @Override
    public void onClick(View v) {
        // Records the click with the crash trail agent before any handling, so it is logged even
        // when a branch throws.
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_switch_password:
                if (!pwdVisible) {
                    pwdToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                    // Both branches set TYPE_CLASS_TEXT together with the password variation.
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                pwdVisible = !pwdVisible;
                break;

            case R.id.iv_switch_password1:
                if (!confirmPwdVisible) {
                    confirmPwdToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                    confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPwdToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                    confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                confirmPwdVisible = !confirmPwdVisible;
                break;

            case R.id.tv_get_sscode:
                // Sends whatever the phone watcher last stored, which is null if the field was
                // never edited.
                sendCaptcha(phone);
                break;

            // Toggles the agreement state and its icon, then re-checks the button because the box
            // is one of its conditions.
            case R.id.img_register_agree_protocol:
                if (protocolChecked) {
                    agreeIcon.setImageResource(R.drawable.register_protocol_unchecked);
                    protocolChecked = false;
                } else {
                    protocolChecked = true;
                    agreeIcon.setImageResource(R.drawable.register_protocol_checked);
                }

                // Without this call the button would keep its old state until the next text edit.
                updateSubmitState();
                break;

            // Shows or hides the help block for a failed captcha and swaps the arrow drawable on
            // the right side to match.
            case R.id.tv_expand_sscode:
                if (failedSscodeLayout.getVisibility() == View.GONE) {
                    failedSscodeLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.hold_button);
                    expandSscodeView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    failedSscodeLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.expand_button);
                    expandSscodeView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                break;

            case R.id.tv_register:
                register();
                break;
            case R.id.tv_protocol:
                // Opens the agreement page in the in-app web screen using the URL received by
                // requestProtocol.
                Intent intent = new Intent(this, FMWebActivity.class);
                intent.putExtra("URL", protocolUrl);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a hint whose size span runs from index 6 to the end; for this 26-character string
     * that covers characters 6 to 25, the bracketed rules, drawn at 12dp converted to pixels,
     * while the first six characters keep the field's text size.
     */
    private SpannableString buildPasswordHint() {
        String raw = "设置登录密码（6-16位，英文、数字、符号至少两种）";
        SpannableString hint = new SpannableString(raw);
        AbsoluteSizeSpan spannable = new AbsoluteSizeSpan(DensityUtil.getInstance().dip2px(this, 12.0F));
        hint.setSpan(spannable, 6, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return hint;
    }

    /**
     * Enables the button only when the box is checked and all four fields are non-empty; only
     * presence is checked here, and both passwords are sent as entered.
     */
    private void updateSubmitState() {
        if (protocolChecked && !EmptyChecker.isEmpty(phone) && !EmptyChecker.isEmpty(captcha) && !EmptyChecker.isEmpty(password) && !EmptyChecker.isEmpty(password2)) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    /**
     * Starts a 60 000 ms task and, on each tick, shows the whole seconds left followed by the
     * countdown suffix string in light grey.
     */
    private void startCountdown() {
        countDownTimer = timerManager.addTask(TAG + "time", 60 * 1000L);
        countDownTimer.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long millisUntilFinished) {
                // Integer division: 59 500 ms shows 59, while anything under 1 000 ms gives 0 and
                // restores the send button instead of showing 0.
                if (millisUntilFinished / 1000 == 0) {
                    resetSendCodeButton();
                } else {
                    counting = true;
                    String text = String.format("%d%s", millisUntilFinished / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    sendCodeView.setText(text);
                    sendCodeView.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        // The listener must be set before resume, so that the first tick already updates the
        // label.
        countDownTimer.resume();
    }

    /**
     * Restores the default label and main color and clears the counting flag; it is used both at
     * countdown end and after failed requests.
     */
    private void resetSendCodeButton() {
        counting = false;
        sendCodeView.setText(R.string.login_btn_get_captcha);
        sendCodeView.setTextColor(getResources().getColor(R.color.color_main));
    }


    private void sendCaptcha(String mobile) {
        // The countdown starts only after the server accepts the request, so a failed send leaves
        // the button ready at once.
        CaptchaApi.getInstance().getSmsCaptcha(mobile, 3, new NetworkCallback<SmsCaptchaBean>() {

            @Override
            public void onSucceed(int reqType, SmsCaptchaBean data) {
                super.onSucceed(reqType, data);
                ToastUtil.show("验证码已发送到手机");
                startCountdown();
            }

            @Override
            public void onFailed(int reqType, int retCode, String message) {
                super.onFailed(reqType, retCode, message);
                // Code 4001 opens the login-or-change dialog with the server message; other codes
                // show the message as a toast when it is non-empty.
                if (retCode == 4001) {
                    showPhoneExistsDialog(message);
                } else {
                    if (!EmptyChecker.isEmpty(message)) {
                        ToastUtil.show(message);
                    }
                    // For every code except 4004 the send button label is reset; with 4004 the
                    // label is left as it was.
                    if (retCode != 4004) {
                        resetSendCodeButton();
                    }
                }
            }
        });
    }

    /**
     * Fetches the agreement block; on success it renders the HTML text into the agreement view and
     * stores its link, and on failure it only shows the server message.
     */
    private void requestProtocol() {
        ImageLoader.ImageLoadRequest requestTask = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.loginRegistMsg);
        requestTask.setResponseClass(LoginRegisterProtocolBean.class);
        requestTask.setListener(new NetworkCallback<LoginRegisterProtocolBean>() {
            @Override
            public void onSucceed(int reqType, LoginRegisterProtocolBean data) {
                super.onSucceed(reqType, data);
                // A null or empty response leaves the default text and the initial protocolUrl in
                // place.
                if (!EmptyChecker.isEmpty(data)) {
                    protocolView.setText(Html.fromHtml(data.registerMsg));
                    protocolUrl = data.agreementUrl;
                }
            }

            @Override
            public void onFailed(int reqType, int retCode, String message) {
                super.onFailed(reqType, retCode, message);
                if (!EmptyChecker.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }
        });
        requestTask.build().execute();
    }

    /**
     * Posts phone, both passwords, captcha and the client id from AppSession as one parameter map
     * to the register endpoint.
     */
    private void register() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("password2", password2);
        params.put("captcha", captcha);
        params.put("cid", AppSession.getInstance().getClientId());

        ImageLoader.ImageLoadRequest requestTask = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.registerNew);
        requestTask.setParams(params);
        requestTask.setResponseClass(RegisterBean.class);
        requestTask.setListener(new NetworkCallback<RegisterBean>() {

            // A loading dialog covers the screen from request start until the response finishes,
            // whether it succeeds or fails.
            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingDialogManager.getInstance().show(RegisterNewActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingDialogManager.getInstance().dismissForActivity(RegisterNewActivity.this, false);
            }

            @Override
            public void onSucceed(int reqType, RegisterBean data) {
                super.onSucceed(reqType, data);
                // A null body does nothing, so the user stays on the screen with no message.
                if (data != null) {
                    // Saves the new member id and token, marks the session logged in with state 1,
                    // and uses the phone for both user name and mobile before opening the main
                    // screen's center tab.
                    AppSession.getInstance().setMemGuid(data.memGuid);
                    AppSession.getInstance().setToken(data.token);
                    AppSession.getInstance().setLoginState(1);
                    AppSession.getInstance().setUserName(phone);
                    AppSession.getInstance().setMobile(phone);
                    MainActivity.startCenterTab(RegisterNewActivity.this);
                    // Finishing removes the registration screen, so back does not return to it
                    // after success.
                    finish();
                }
            }

            @Override
            public void onFailed(int reqType, int retCode, String message, RegisterBean data) {
                // Same 4001 handling as the captcha request; other failures only show a non-empty
                // server message.
                if (retCode == 4001) {
                    showPhoneExistsDialog(message);
                } else if (!EmptyChecker.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }
        });
        requestTask.build().execute();
    }

    /**
     * 显示手机号是否需要替换弹窗
     */
    private void showPhoneExistsDialog(String errMessage) {
        MaterialDialog.Builder mChangePasswordDialog;
        mChangePasswordDialog = new MaterialDialog.Builder(this).title((CharSequence) getString(R.string.hint)).
                content(errMessage).positiveText(getString(R.string.dialog_goto_login)).
                negativeText(R.string.dialog_register_change_phone)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Before leaving, it stores the trimmed phone text as the session user
                        // name and passes the registration source tag and refreshUrl to
                        // LoginActivity.
                        AppStateManager.getInstance().observeThirdLoginDone();
                        Bundle bundle = new Bundle();
                        AppSession.getInstance().setUserName(phoneEdit.getText().toString().trim());
                        bundle.putString("fromWhere", LoginActivity.FROM_REGIST);
                        bundle.putString("REFRESHURL", refreshUrl);
                        LoginActivity.startWithBundle(RegisterNewActivity.this, bundle);

                        // Closes this screen after starting login, so login replaces registration
                        // in the back stack.
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });

        mChangePasswordDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes the countdown task from the shared manager only when one was created; if no
        // captcha was ever sent, countDownTimer is null and the method returns early.
        super.onDestroy();
        if (EmptyChecker.isEmpty(timerManager) || EmptyChecker.isEmpty(countDownTimer)) {
            return;
        }
        timerManager.removeTask(countDownTimer);
    }
}
