/*
 * Drives one screen that either sets or changes a payment password or a login password, chosen by
 * an int extra read in initData. On start it registers as observer of the PaymentWordData
 * singleton and requests account info. Each answer arrives in update, keyed by the request state,
 * and update picks the next step: laying out the form in updatePasswordState, starting the SMS
 * countdown, moving to the new-password step, or finishing or logging out. Field values are copied
 * into the singleton before each asyncPayWord call, so the singleton carries request data between
 * submit and update. The fields passwordState, bindState and isPayPwdChanging, set from server
 * data, decide both which inputs enable OK and which request submit sends.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.bean.NetCaptchaUrl;
import com.calmebex.market.account.fragment.AccountCenterFragment;
import com.calmebex.market.account.model.AccountData;
import com.calmebex.market.account.model.PaymentWordData;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.request.AccountRequestManager;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.lidroid.xutils.BitmapUtils;
import com.togglebar.ToggleButton;

import java.util.Observable;
import java.util.Observer;

/**
 * 修改支付密码
 */
public class ChangePayWordActivity extends FNBaseActivity implements View.OnClickListener, Observer {

    /**
     * Values of setType, stored from the pwd_set_type extra; a missing extra yields TYPE_PAY
     * through the default of 0 in initData.
     */
    private static final int TYPE_PAY = 0;
    private static final int TYPE_LOGIN = 1;
    public static final String TAG = ChangePayWordActivity.class.getName();

    /**
     * Values of channelMode, set by fillPhoneInfo and fillEmailInfo and read by getBindType to
     * choose the bind type sent with requests.
     */
    public static final int CHANNEL_PHONE = 0;
    public static final int CHANNEL_MAIL = 1;
    /**
     * Starting value of countdown; because countdownRunnable decrements before its first display,
     * the button shows 59 down to 1, one step per second.
     */
    private static final int countdownTotal = 60;

    private View backView;
    private TextView phoneLabel;
    private ClearEditText phoneEdit, verEdit, passwordEdit;
    private TextView okButton;
    private TextView getAuthCode;
    private ToggleButton switchPasswordToggle;
    private LinearLayout callMeLayout;
    private TextView callMeText;

    private TextView dialTipText;
    private ImageView newPwdEyeIcon;
    private LinearLayout oldPwdLayout;
    private ClearEditText oldPasswordEdit;
    private ImageView oldPwdEyeIcon;

    private RelativeLayout imgCodeLayout;
    private LinearLayout phoneLayout;
    private LinearLayout smsCodeLayout;
    private LinearLayout passwordLayout;
    private LinearLayout failCodeTipLayout;
    private TextView pwdRuleHintText;
    private ClearEditText imgCodeEdit;

    private ImageView imgCodeView;
    private ImageView changeCodeView;
    private TextView passwordTitleText;

    private BitmapUtils bitmapUtils; // 图片加载
    private int channelMode = CHANNEL_PHONE;

    /**
     * Seconds left on the code button; reset by startCountdown and zeroed by stopCountdown.
     */
    private int countdown = countdownTotal;
    /**
     * Static so the launch helpers can set it before the activity exists; update reads it to
     * decide whether to return the new password in a result Intent. It is shared by every
     * instance, so the most recent launch call decides.
     */
    public static boolean isForResult = false;
    /**
     * Full phone number or email from the server, kept because the edit field shows a masked copy;
     * when the field is disabled, this value rather than the field text is sent as the contact.
     */
    private String originalContact = "";
    /**
     * True while countdownRunnable is scheduled; blocks new code requests and tells onDestroy
     * whether pending ticks must be removed.
     */
    private boolean isCountingDown = false;
    /**
     * Set from passwordState in updatePasswordState; read only to pick tracking page and column
     * ids in the radio listener.
     */
    private boolean isNewPasswordMode = false;

    private int setType = TYPE_PAY;//设置类型 1 登录密码 ; 0 支付密码

    //passwordState = setType == 0? 是否设置支付密码 : 是否设置登录密码
    //是否设置密码 0:表示未设置 1:表示设置过
    private int passwordState = 0;
    //是否已绑定 0:否 1:是
    private int bindState = 0;
    /**
     * Current visibility of the new and old password fields; each is flipped after its eye-icon
     * click so the next click does the opposite.
     */
    private boolean isNewPwdVisible = false;
    /**
     * Set by showNewPasswordMode after the old payment password passes; from then afterTextChanged
     * checks the SMS fields and submit sends POSTMDYPAYPWD instead of the old-password check.
     */
    private boolean isPayPwdChanging = false;
    private boolean isOldPwdVisible = false;

    /**
     * Opens the screen through ActivityStack without expecting a result; type becomes setType via
     * the pwd_set_type extra.
     */
    public static void startActivity(Activity activity, int type) {
        isForResult = false;
        Intent intent = new Intent(activity, ChangePayWordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pwd_set_type", type);
        intent.putExtras(bundle);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    /**
     * Same as startActivity, but the caller gets RESULT_OK with isPwdChanged and payword extras
     * when a POSTVERCODE or POSTMDYPAYPWD request succeeds.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int type) {
        isForResult = true;
        Intent intent = new Intent(activity, ChangePayWordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pwd_set_type", type);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant of startActivityForResult, so the result is delivered to the fragment
     * rather than to its activity.
     */
    public static void startFromFragment(Fragment from, int requestCode, int type) {
        isForResult = true;
        Intent intent = new Intent(from.getActivity(), ChangePayWordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pwd_set_type", type);
        intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_account_payment_word;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to 0, the payment-password flow.
            setType = intent.getIntExtra("pwd_set_type", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        bitmapUtils = Utils.createBitmapUtils(this, TAG);
        // Both caches are disabled so each captcha display fetches the image from the network
        // instead of reusing an earlier picture.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configMemoryCacheEnabled(false);
        phoneLabel = (TextView) findViewById(R.id.phone_label);
        phoneEdit = (ClearEditText) findViewById(R.id.input_phone_et);
        verEdit = (ClearEditText) findViewById(R.id.input_auth_code_et);
        passwordEdit = (ClearEditText) findViewById(R.id.input_pay_password);
        getAuthCode = (TextView) findViewById(R.id.get_auth_code_btn);
        getAuthCode.setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        switchPasswordToggle = (ToggleButton) findViewById(R.id.switch_password);

        callMeLayout = (LinearLayout) findViewById(R.id.ll_payment_call_me);
        callMeLayout.setOnClickListener(this);

        callMeText = (TextView) findViewById(R.id.tv_payment_call_me);
        callMeText.setText(Html.fromHtml(getString(R.string.rtfn_psw_call_me)));

        dialTipText = (TextView) findViewById(R.id.tv_tip_dial);
        dialTipText.setText(Html.fromHtml(getString(R.string.rtfn_tip_faile_code_dial)));
        dialTipText.setOnClickListener(this);

        passwordTitleText = (TextView) findViewById(R.id.tv_password_change);
        // Login mode relabels the password field and tells the shared PaymentWordData which
        // password kind is being set; the flag is reset explicitly in payment mode because the
        // singleton keeps the value left by earlier screens.
        if (setType == TYPE_LOGIN) {
            passwordTitleText.setText(getString(R.string.rtfn_change_login_pwd_label));
            passwordEdit.setHint(getString(R.string.rtfn_input_login_pwd_hint));
            PaymentWordData.oneInstance().setIsSetLoginPassword(true);
        } else {
            PaymentWordData.oneInstance().setIsSetLoginPassword(false);
        }

        // One watcher serves every input, so any edit re-evaluates whether OK may be enabled.
        phoneEdit.addTextChangedListener(inputWatcher);
        verEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);

        // The channel chooser is hidden, so in practice fillPhoneInfo is reached through
        // updatePasswordState; the radio listener below stays wired all the same.
        findViewById(R.id.checkgroup).setVisibility(View.GONE);

        switchPasswordToggle.setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // channel is the tracking value for the chosen radio: 1 for phone, 2 for mail, and
                // empty for any other id.
                String channel = "";
                switch (checkedId) {
                    case R.id.radioPhone:
                        fillPhoneInfo();
                        channel = "1";
                        break;
                    case R.id.radioMail:
                        fillEmailInfo();
                        channel = "2";
                        break;
                }

                // Tracking fires only in login mode, with page and column ids that differ between
                // setting and changing a password.
                if (setType == TYPE_LOGIN) {
                    Track track = new Track(1);
                    track.setPage_id(isNewPasswordMode ? "120" : "119")
                            .setPage_col(isNewPasswordMode ? "6195" : "6194")
                            .setCol_pos_content(channel).setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
            }
        });

        // Both eye icons start in the hidden state, matching the password input type of their
        // fields.
        newPwdEyeIcon = (ImageView) findViewById(R.id.iv_switch_password);
        newPwdEyeIcon.setOnClickListener(this);
        isNewPwdVisible = false;
        oldPwdEyeIcon = (ImageView) findViewById(R.id.iv_switch_password_old);
        oldPwdEyeIcon.setOnClickListener(this);
        isOldPwdVisible = false;
        oldPwdLayout = (LinearLayout) findViewById(R.id.ll_old_pwd);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_input_phone);
        imgCodeLayout = (RelativeLayout) findViewById(R.id.auth_code_container_img);
        smsCodeLayout = (LinearLayout) findViewById(R.id.auth_code_container_sms);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_input_password);
        failCodeTipLayout = (LinearLayout) findViewById(R.id.ll_fail_get_code_tip);
        pwdRuleHintText = (TextView) findViewById(R.id.tv_hint_pwd_rule);
        oldPasswordEdit = (ClearEditText) findViewById(R.id.password);
        oldPasswordEdit.addTextChangedListener(inputWatcher);

        imgCodeEdit = (ClearEditText) findViewById(R.id.auth_code_edit);
        imgCodeEdit.addTextChangedListener(inputWatcher);

        imgCodeView = (ImageView) findViewById(R.id.auth_code_img);
        changeCodeView = (ImageView) findViewById(R.id.change_code);
        changeCodeView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Gives the toggle the same show and hide behaviour as the eye icon for the new password
        // field; the visible-password variation shows plain characters.
        switchPasswordToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // The observer is registered before the GETMESSAGE request so its answer reaches update,
        // which dismisses the loading dialog shown below and lays out the form. The pay flag tells
        // the request whether it concerns the payment password (1) or the login password (0).
        PaymentWordData.oneInstance().addObserver(this);

        PaymentWordData.oneInstance().setIsFromSetPayPassword(setType == TYPE_PAY ? "1" : "0");
        PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.GETMESSAGE);
        ProgressDialogUtils.showLoading(this);
    }

    /**
     * 以电话为渠道填充view的信息
     */
    private void fillPhoneInfo() {
        channelMode = CHANNEL_PHONE;
        phoneLabel.setText(getString(R.string.rtfn_account_change_pass_phone));
        phoneEdit.setHint(getString(R.string.rtfn_account_change_pass_phone_text));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The field text and originalContact change only when both the full and the masked numbers
        // are present; with no body or a missing number they keep their previous values.
        if (!Utils.isEmpty(PaymentWordData.oneInstance().getBody())) {
            String phone = PaymentWordData.oneInstance().getBody().getCellphone();
            String maskedPhone = PaymentWordData.oneInstance().getBody().getMask_telphone();
            if (!Utils.isEmpty(phone) && !Utils.isEmpty(maskedPhone)) {
                originalContact = phone;
                phoneEdit.setText(maskedPhone);
            }
        }
    }

    /**
     * 以邮箱为渠道填充view的信息
     */
    private void fillEmailInfo() {
        channelMode = CHANNEL_MAIL;
        phoneLabel.setText(getString(R.string.rtfn_account_change_pass_mail));
        phoneEdit.setHint(getString(R.string.rtfn_account_change_pass_mail_text));
        // TYPE_NULL gives the field no keyboard input, so the masked address is only displayed and
        // cannot be typed over.
        phoneEdit.setInputType(InputType.TYPE_NULL);
        if (!Utils.isEmpty(PaymentWordData.oneInstance().getBody())) {
            String email = PaymentWordData.oneInstance().getBody().getEmail();
            if (!Utils.isEmpty(email)) {
                originalContact = email;
                if (email.contains("@")) {
                    String nameBefore = email.substring(0, email.lastIndexOf("@"));
                    String nameAfter = email.substring(email.lastIndexOf("@"));

                    if (nameBefore.length() > 2) {
                        String star = "";
                        for (int i = 0; i < nameBefore.length() - 2; i++) {
                            star += "*";
                        }
                        String subBefore = nameBefore.substring(1, nameBefore.length() - 1);
                        String starname = nameBefore.replace(subBefore, star) + nameAfter;
                        phoneEdit.setText(starname);
                    } else {
                        phoneEdit.setText(email);
                    }
                } else {
                    phoneEdit.setText(email);
                }
            }
        }
    }

    /**
     * 点击获取验证码后的倒计时
     */
    private Handler handler = new Handler();
    /**
     * Each run decrements, shows the seconds left in grey and reposts itself one second later.
     * Once the value reaches 1, the next run restores the original label and primary colour and
     * stops instead of showing 0. Example: starting at 60, the first run shows 59 and the reset
     * comes on the run after 1 is shown.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            if (countdown <= 1) {
                getAuthCode.setText(getString(R.string.rtfn_get_auth_str));
                getAuthCode.setTextColor(getResources().getColor(R.color.rtfn_app_color_primary));
                stopCountdown();
            } else {
                countdown--;
                getAuthCode.setText(String.format(
                        "%d%s", countdown,
                        ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_text_bt_refresh_auth_code)));
                getAuthCode.setTextColor(getResources().getColor(R.color.rtfn_color_medium_grey));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // handler.post runs the first tick right away rather than one second later.
        countdown = countdownTotal;
        isCountingDown = true;
        handler.post(countdownRunnable);
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        // Removing callbacks cancels any pending tick; countdown is set to 0, but startCountdown
        // resets it before the next use.
        isCountingDown = false;
        handler.removeCallbacks(countdownRunnable);
        countdown = 0;
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each field is trimmed, so whitespace-only input counts as empty.
            boolean isPhoneInputEmpty = StringUtils2.getInstance().isEmpty(phoneEdit.getText().toString().trim());
            boolean isVerifyCodeEmpty = StringUtils2.getInstance().isEmpty(verEdit.getText().toString().trim());
            boolean isPasswordEmpty = StringUtils2.getInstance().isEmpty(passwordEdit.getText().toString().trim());
            boolean isOldPasswordEmpty = StringUtils2.getInstance().isEmpty(oldPasswordEdit.getText().toString().trim());
            boolean isImgCodeEmpty = StringUtils2.getInstance().isEmpty(imgCodeEdit.getText().toString().trim());

            // Bound account or first-time set: phone, SMS code and new password are required. The
            // last check also needs the field that fired this event to be non-empty.
            if (bindState == 1 || passwordState == 0) {
                if (isPhoneInputEmpty || isVerifyCodeEmpty || isPasswordEmpty) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(!s.toString().equals(""));
                }
            }

            // Change path that uses the old password; its condition excludes the branch above, so
            // only one of them sets the button. For payment, the first step needs old password and
            // image code, and after showNewPasswordMode it needs phone, SMS code and new password.
            // For login, old password, image code and new password are all checked in one step.
            if (bindState == 0 && passwordState == 1) {// setType表示设置类型 1 登录密码 ; 0 支付密码
                if (setType == TYPE_PAY) {
                    if (isPayPwdChanging) {
                        if (isPhoneInputEmpty || isVerifyCodeEmpty || isPasswordEmpty) {
                            okButton.setEnabled(false);
                        } else {
                            okButton.setEnabled(!s.toString().equals(""));
                        }
                    } else {
                        if (isOldPasswordEmpty || isImgCodeEmpty) {
                            okButton.setEnabled(false);
                        } else {
                            okButton.setEnabled(!s.toString().equals(""));
                        }
                    }
                }
                if (setType == TYPE_LOGIN) {
                    if (isOldPasswordEmpty || isImgCodeEmpty || isPasswordEmpty) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(!s.toString().equals(""));
                    }
                }
            }
        }
    };

    /**
     * 检查新密码
     */
    private boolean checkNewPassword(String password) {
        // Rejects strengths 1 and 2 as reported by Utils.getPasswordStrength. For a payment
        // password it also rejects a value equal to the locally stored login password. Each
        // rejection shows its own toast and returns false, which in submit keeps the first-time
        // set request from being sent.
        if (Utils.getPasswordStrength(password) == 1 ||
                Utils.getPasswordStrength(password) == 2) {
            ToastUtils.showShortToastRes(R.string.rtfn_input_password_error_toast);
            return false;
        } else if (setType == TYPE_PAY && password.equals(FNApplication.getInstance().getAccountInfo().localUserInfo.password)) {
            ToastUtils.showShortToastRes(R.string.rtfn_paypwd_equals_loginpwd_error_toast);
            return false;
        }
        return true;
    }

    /**
     * 根据绑定状态和当前渠道得到提交的绑定类型
     */
    private int getBindType() {
        // Maps the server isBind code plus the current channel to the bind type sent with
        // requests. Codes 0 and 1 pass through; code 2 gives 0 on phone and 2 on mail; code 3
        // gives 1 on phone and 2 on mail. Example: isBind 3 with CHANNEL_MAIL returns 2. No body,
        // or any other code, returns 0.
        if (!Utils.isEmpty(PaymentWordData.oneInstance().getBody())) {
            switch (PaymentWordData.oneInstance().getBody().getIsBind()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return channelMode == CHANNEL_PHONE ? 0 : 2;
                case 3:
                    return channelMode == CHANNEL_PHONE ? 1 : 2;
            }
        }
        return 0;
    }

    /**
     * 更新密码状态 判断设置新密码还是修改密码
     *
     * @param data
     */
    private void updatePasswordState(PaymentWordData data) {
        // passwordState is read from the payment or login flag of the GETMESSAGE body depending on
        // setType. Values other than 0 and 1 match no case and leave the layout as it is.
        passwordState = setType == TYPE_PAY ? data.getBody().getIsSetPassword() : data.getBody().getIsSetLoginPassword();
        switch (passwordState) {
            case 0:// 设置新密码
                isNewPasswordMode = false;
                ((TextView) findViewById(R.id.title)).setText(getString(setType == TYPE_PAY ? R.string.rtfn_set_pay_pwd_title_str : R.string.rtfn_login_password_set));

                passwordEdit.setHint(getString(setType == TYPE_PAY ? R.string.rtfn_input_pay_pwd_hint : R.string.rtfn_input_login_pwd_hint));

                callMeLayout.setVisibility(View.GONE);
                // The need_bind_toast hint is shown only when setting a payment password.
                boolean bindable = setType == TYPE_PAY;
                findViewById(R.id.need_bind_toast).setVisibility(bindable ? View.VISIBLE : View.GONE);
                oldPwdLayout.setVisibility(View.GONE);
                imgCodeLayout.setVisibility(View.GONE);
                // isBind 0: no contact is bound, so the phone field stays editable and the
                // keyboard opens. 1 or 3: the bound number is shown masked and locked, so requests
                // use originalContact, and focus moves to the SMS code. 2: the phone field is made
                // typeable again for entering a number.
                if (data.getBody().getIsBind() == 0) {
                    ((TextView) findViewById(R.id.bind_toast)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.rtfn_account_change_pass_bind_toast1) + "，" + getResources().getString(R.string.rtfn_account_change_pass_bind_toast3));
                    fillPhoneInfo();
                    Utils.showSoftInputAlways(ChangePayWordActivity.this);
                } else if (data.getBody().getIsBind() == 1 || data.getBody().getIsBind() == 3) {
                    fillPhoneInfo();
                    phoneEdit.setEnabled(false);
                    phoneEdit.clearFocus();
                    verEdit.requestFocus();
                    ((TextView) findViewById(R.id.bind_toast)).setVisibility(View.GONE);
                }
                if (data.getBody().getIsBind() == 2) {
                    ((TextView) findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.rtfn_account_change_pass_bind_toast1) + "\n" + getResources().getString(R.string.rtfn_account_change_pass_bind_toast3));
                    phoneEdit.setHint(getString(R.string.rtfn_account_change_pass_phone_text));
                    phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    phoneEdit.setFocusable(true);
                    Utils.showSoftInputAlways(ChangePayWordActivity.this);
                }
                break;
            case 1:// 修改已有密码
                isNewPasswordMode = true;
                passwordEdit.setHint(getString(setType == TYPE_PAY ? R.string.rtfn_input_new_pay_pwd_hint : R.string.rtfn_input_new_login_pwd_hint));
                ((TextView) findViewById(R.id.title)).setText(getString(setType == TYPE_PAY ? R.string.rtfn_account_change_pass_title : R.string.rtfn_personal_login_key_change));
                if (data.getBody().getIsBind() == 0 || data.getBody().getIsBind() == 2) {// 先校验原密码和图片验证码
                    // bindState 0 routes afterTextChanged and submit to the old-password branches.
                    // Payment hides the phone, SMS and new-password rows for a first step labelled
                    // as next; login keeps the new-password row so that old password, image code
                    // and new password go in one request. Both load a fresh image code.
                    bindState = 0;
                    failCodeTipLayout.setVisibility(View.GONE);
                    if (setType == TYPE_PAY) {
                        imgCodeLayout.setVisibility(View.VISIBLE);
                        oldPwdLayout.setVisibility(View.VISIBLE);
                        phoneLayout.setVisibility(View.GONE);
                        smsCodeLayout.setVisibility(View.GONE);
                        pwdRuleHintText.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.GONE);
                        oldPasswordEdit.setHint(getString(R.string.rtfn_hint_old_pay_pwd));
                        okButton.setText(getString(R.string.rtfn_next_step));
                        refreshAuthCode();
                    } else {
                        imgCodeLayout.setVisibility(View.VISIBLE);
                        oldPwdLayout.setVisibility(View.VISIBLE);
                        phoneLayout.setVisibility(View.GONE);
                        smsCodeLayout.setVisibility(View.GONE);
                        passwordTitleText.setText(getString(R.string.rtfn_lable_new_pwd));
                        passwordEdit.setHint(getString(R.string.rtfn_input_new_login_pwd_hint));
                        refreshAuthCode();
                    }
                    Utils.showSoftInputAlways(ChangePayWordActivity.this);
                } else if (data.getBody().getIsBind() == 1 || data.getBody().getIsBind() == 3) {// 使用短信验证码修改
                    // bindState 1 sends the change through the same SMS-code request used for
                    // first-time setting, with the bound number locked.
                    bindState = 1;
                    oldPwdLayout.setVisibility(View.GONE);
                    imgCodeLayout.setVisibility(View.GONE);
                    fillPhoneInfo();
                    phoneEdit.setEnabled(false);
                    phoneEdit.clearFocus();
                    verEdit.requestFocus();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:// 返回
                super.back();
                break;
            case R.id.get_auth_code_btn:// 获取验证码
                // While the countdown runs, a new request is refused with a toast. The contact
                // sent is the typed text when the field is editable, otherwise the unmasked
                // originalContact, since a disabled field holds only the masked form. A success
                // answer to GETVERCODE starts the countdown in update.
                if (!isCountingDown) {
                    ProgressDialogUtils.showLoading(this);
                    if (phoneEdit.isEnabled()) {
                        PaymentWordData.oneInstance().setCellphone(phoneEdit.getText() + "");
                    } else {
                        PaymentWordData.oneInstance().setCellphone(originalContact);
                    }
                    PaymentWordData.oneInstance().setIsBindPhone(getBindType());
                    PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.GETVERCODE);// post 获取验证码
                } else {
                    ToastUtils.showShortToastRes(R.string.rtfn_account_change_pass_ver_toast);
                }
                break;
            case R.id.change_code://刷新验证码
                refreshAuthCode();
                break;
            case R.id.ok_btn:// 点击确认按钮
                // The keyboard is hidden before submit, which may show a loading dialog.
                Utils.hideSoftInputState(this);
                submit();
                break;
            case R.id.switch_password://显示隐藏密码
                ((ToggleButton) v).toggle();
                if (passwordEdit.getText().length() > 0) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
            case R.id.iv_switch_password:
                // The icon and input type are chosen from the current flag and the flag is flipped
                // afterwards, so the icon always matches the state just applied.
                if (!isNewPwdVisible) {
                    newPwdEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_eyeopen));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_eyeclose));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (passwordEdit.getText().length() > 0) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }

                isNewPwdVisible = !isNewPwdVisible;
                break;
            case R.id.iv_switch_password_old:
                if (!isOldPwdVisible) {
                    oldPwdEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_eyeopen));
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    oldPwdEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_eyeclose));
                    oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (oldPasswordEdit.getText().length() > 0) {
                    oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
                }
                isOldPwdVisible = !isOldPwdVisible;
                break;
            case R.id.ll_payment_call_me:
                // Dials the service number at once; the tip below asks for confirmation first.
                Utils.dialPhone(this, getString(R.string.rtfn_calmebex_service_center_tel_no));
                break;
            case R.id.tv_tip_dial:
                // Shows the service number in a dialog; only the positive button dials it.
                new MaterialDialog
                        .Builder(this)
                        .content(getString(R.string.rtfn_calmebex_service_center_tel_no))
                        .positiveText(getResources().getString(R.string.rtfn_feed_dialog_call))
                        .negativeText(getResources().getString(R.string.rtfn_cancel))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                Utils.dialPhone(ChangePayWordActivity.this, getString(R.string.rtfn_calmebex_service_center_tel_no));
                            }
                        }).show();
                break;
        }
    }


    /**
     * 监听payment money接口
     */
    @Override
    public void update(Observable observable, Object data) {
        // data is the PaymentWordData.State of the finished request, cast to int and compared with
        // each state's value(). Error code 9000 shows the kickout dialog, -3 a generic error
        // toast, and any other nonzero code the server message; 0 counts as success.
        if (observable instanceof PaymentWordData) {// 数据接口网络请求和错误处理
            // The loading dialog is dismissed first, whatever the outcome.
            ProgressDialogUtils.dismissIfSameContext(this);
            PaymentWordData moneyData = (PaymentWordData) observable;
            if (moneyData.getErrorCode() == 9000) {// kickout
                showKickoutDialog(moneyData.getErrorDesc());
            } else if (PaymentWordData.oneInstance().getErrorCode() == -3) {// 异常
                ToastUtils.showShortToast(getString(R.string.rtfn_account_error_01));
            } else if (PaymentWordData.oneInstance().getErrorCode() != 0) {// 请求错误情况
                // A failed old-password check of either kind reloads the image code so the next
                // try shows a new picture.
                if ((int) data == PaymentWordData.State.POSTVERPAYPWD.value() || (int) data == PaymentWordData.State.POSTMDYLOGINPWD.value()) {
                    refreshAuthCode();
                }
                ToastUtils.showShortToast(PaymentWordData.oneInstance().getErrorDesc());
            } else { // 请求success
                // GETMESSAGE lays out the form, GETVERCODE starts the countdown, and POSTVERPAYPWD
                // moves to the new-password step.
                if ((int) data == PaymentWordData.State.GETMESSAGE.value()) {
                    updatePasswordState(moneyData);
                } else if ((int) data == PaymentWordData.State.GETVERCODE.value()) {
                    startCountdown();
                } else if ((int) data == PaymentWordData.State.POSTVERCODE.value() || (int) data == PaymentWordData.State.POSTMDYPAYPWD.value()) {
                    // A payment password was saved: account data is cleared and, when the screen
                    // was launched for a result, the trimmed new password goes back to the caller
                    // before finishing.
                    ToastUtils.showShortToast(moneyData.getErrorDesc());
                    AccountData.oneInstance().clear();
                    if (isForResult) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("isPwdChanged", 1);
                        resultIntent.putExtra("payword", passwordEdit.getText().toString().trim());
                        setResult(RESULT_OK, resultIntent);
                    }
                    finish();
                } else if ((int) data == PaymentWordData.State.POSTVERLOGIN.value() || (int) data == PaymentWordData.State.POSTMDYLOGINPWD.value()) {
                    // A login password was saved: logout reason 1 is set and the account center is
                    // flagged before logout ends the session.
                    ToastUtils.showShortToast(moneyData.getErrorDesc());
                    AccountData.oneInstance().clear();
                    FNApplication.getInstance().getAccountInfo().setLogoutReason(1);
                    AccountCenterFragment.isLoginPwdChanged = "1";
                    logout();
                } else if ((int) data == PaymentWordData.State.POSTVERPAYPWD.value()) {
                    showNewPasswordMode();//修改支付密码时校验原支付密码成功
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The singleton outlives this screen, so the observer is removed to stop updates reaching
        // a destroyed activity; pending countdown ticks are cancelled and the image loader
        // released.
        PaymentWordData.oneInstance().deleteObserver(this);
        if (isCountingDown) {
            stopCountdown();
            handler = null;
        }
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();

    }

    public void refreshAuthCode() {
        // Without a network the request is skipped and the current picture stays.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
            return;
        }
        changeCodeView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rtfn_circle_progress));
        // The spinning animation on the refresh icon stops when the request completes. An image is
        // loaded only when the returned URL is non-empty.
        AccountRequestManager.getInstance().requestCaptcha(null, null, "", 1, new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean hasNext, String lastDataId) {
                changeCodeView.clearAnimation();
                if (response.isOperationSuccessful()) {
                    NetCaptchaUrl captchaUrl = ((NetCaptchaUrl) response).getBody();
                    final String imageUrl = captchaUrl.captchaUrl;
                    if (StringUtils2.getInstance().isNotEmpty(imageUrl) && bitmapUtils != null) {
                        bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_auth_code_default);
                        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_auth_code_default);
                        bitmapUtils.display(imgCodeView, imageUrl);
                    }
                } else {
                    // A failed operation keeps the current picture; onError below shows the same
                    // toast.
                    ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
                }
            }

            @Override
            public void onError(int requestCode, int type, String message, String messageDetail) {
                changeCodeView.clearAnimation();
                ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
            }
        });

    }

    /**
     * 根据当前的设置类型、密码状态和绑定状态提交对应的请求
     */
    private void submit() {
        // The blocks below each test their own condition and are not linked by else; for a given
        // state only one matches. The old-password step of a payment change sends old password and
        // image code as POSTVERPAYPWD, whose success calls showNewPasswordMode.
        if (bindState == 0 && passwordState == 1 && setType == TYPE_PAY && !isPayPwdChanging) {//type == TYPE_PAY 校验原支付密码
            PaymentWordData.oneInstance().setPayPasswordOld(oldPasswordEdit.getText() + "");
            PaymentWordData.oneInstance().setCaptchaPic(imgCodeEdit.getText() + "");
            PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.POSTVERPAYPWD);
        }

        // bindState 1 skips checkNewPassword, while a first-time set must pass it. Payment mode
        // posts POSTVERCODE and login mode POSTVERLOGIN, each with contact, bind type, SMS code
        // and new password.
        if (bindState == 1 || (passwordState == 0 && checkNewPassword(passwordEdit.getText() + ""))) {//第一次设置密码校验新密码
            ProgressDialogUtils.showLoading(this);
            if (phoneEdit.isEnabled()) {
                PaymentWordData.oneInstance().setCellphone(phoneEdit.getText() + "");
            } else {
                PaymentWordData.oneInstance().setCellphone(originalContact);
            }
            PaymentWordData.oneInstance().setIsBindPhone(getBindType());
            PaymentWordData.oneInstance().setCaptcha(verEdit.getText() + "");
            PaymentWordData.oneInstance().setPassword(passwordEdit.getText() + "");

            //参数 登录密码或支付密码    setType == 0 支付密码
            PaymentWordData.oneInstance().asyncPayWord(setType == TYPE_PAY ? PaymentWordData.State.POSTVERCODE : PaymentWordData.State.POSTVERLOGIN);//setType==TYPE_PAY带"验证码"post
        }

        // A login change without binding sends old password, image code and new password in one
        // POSTMDYLOGINPWD request.
        if (bindState == 0 && passwordState == 1 && setType == TYPE_LOGIN) {//设置过修改登录密码
            ProgressDialogUtils.showLoading(this);
            PaymentWordData.oneInstance().setLoginPasswordOld(oldPasswordEdit.getText() + "");
            PaymentWordData.oneInstance().setCaptchaPic(imgCodeEdit.getText() + "");
            PaymentWordData.oneInstance().setLoginPasswordNew(passwordEdit.getText() + "");
            PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.POSTMDYLOGINPWD);
        }

        // Second step of a payment change, after the old password passed: sends the phone field
        // text, new password and SMS code as POSTMDYPAYPWD.
        if (isPayPwdChanging) {//type == TYPE_PAY 修改支付密码
            ProgressDialogUtils.showLoading(this);
            PaymentWordData.oneInstance().setPhone(phoneEdit.getText() + "");
            PaymentWordData.oneInstance().setPayPassword(passwordEdit.getText() + "");
            PaymentWordData.oneInstance().setCaptcha(verEdit.getText() + "");
            PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.POSTMDYPAYPWD);
        }
    }

    /**
     * 原支付密码校验成功后切换到设置新密码
     */
    private void showNewPasswordMode() {
        // OK starts disabled because the newly shown fields are empty; afterTextChanged now takes
        // the isPayPwdChanging branch.
        okButton.setEnabled(false);
        okButton.setText(getString(R.string.rtfn_btn_ok_str));
        isPayPwdChanging = true;
        oldPwdLayout.setVisibility(View.GONE);
        imgCodeLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        smsCodeLayout.setVisibility(View.VISIBLE);
        pwdRuleHintText.setVisibility(View.VISIBLE);
        failCodeTipLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.bind_toast)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.rtfn_account_change_pass_bind_toast4));
    }


    /**
     * 成功返回首页
     */
    private void gotoMain() {
        // Called from logout after a successful auth-status request.
        MainActivity.startCenter(this);
    }

    @Override
    public void logout() {
        // Returns early when not logged in or offline. On success, location data is cleared, the
        // main screen opened and this one finished; a failed operation shows the server message
        // and the screen stays open, and onError does nothing.
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
            return;
        }
        AccountApi.getInstance().requestAuthStatus(new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean hasNext, String lastDataId) {
                if (response.isOperationSuccessful()) {
                    LocationHelper.getInstance().clearAll();
                    LocationHelper.getInstance().clearAddress();
                    gotoMain();
                    finish();
                } else {
                    ToastUtils.showShortToast(response.errorDesc);
                }
            }

            @Override
            public void onError(int requestCode, int type, String message, String messageDetail) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined; every event is still passed to super so taps reach the
        // views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, event)) {
                // 隐藏键盘
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideKeyboard(IBinder binder) {
        // A null window token skips the call to the input method manager.
        if (binder != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
