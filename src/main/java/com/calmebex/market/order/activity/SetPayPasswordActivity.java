/*
 * Lets the user set a payment password by confirming a phone number with an SMS code, then returns
 * the result to the calling activity. initData registers this activity as an Observer on three
 * async models (bound-phone lookup, code sending, password submit), and update() dispatches each
 * notification to its handler by model type. The bound-phone answer sets isBindPhone and
 * cellPhone, which later decide which phone number is sent. A text watcher gates the OK button,
 * and a countdown helper drives the label and enabled state of the get-code button.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.paypwd.model.GetBindPhone;
import com.calmebex.market.paypwd.model.SendCaptcha;
import com.calmebex.market.paypwd.model.SubmitPayPassword;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.togglebar.ToggleButton;

import java.util.Observable;
import java.util.Observer;

public class SetPayPasswordActivity extends FNBaseActivity implements View.OnClickListener, Observer {
    private View backView;
    private TextView bindPhoneText;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private EditText payPasswordEdit;
    private TextView getAuthCodeButton;
    private View okButton;
    private ToggleButton passwordSwitch;

    private CountdownHelper countDownTimer;
    private GetBindPhone bindPhoneModel;
    private SubmitPayPassword setPayPasswordModel;
    private SendCaptcha authCodeModel;

    /**
     * Set from the server in handleBindPhoneInfo; while 0 the typed phone number is used, while 1
     * the stored cellPhone is used instead.
     */
    private int isBindPhone = 0;    //0代表没有绑定手机，1代表已绑定

    /**
     * Only replaced when the server returns a non-empty number; stays "" otherwise.
     */
    private String cellPhone = "";

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_set_paypassword;
    }

    @Override
    protected void initViews() {
        backView = findViewById(R.id.back_iv);
        bindPhoneText = (TextView) findViewById(R.id.bind_phone_tv);
        phoneEdit = (EditText) findViewById(R.id.input_phone_et);
        authCodeEdit = (EditText) findViewById(R.id.input_auth_code_et);
        payPasswordEdit = (EditText) findViewById(R.id.input_pay_password);
        getAuthCodeButton = (TextView) findViewById(R.id.get_auth_code_btn);
        okButton = findViewById(R.id.ok_btn);
        passwordSwitch = (ToggleButton) findViewById(R.id.switch_password);

        // All three fields share one watcher, so every edit re-checks the whole form, not just the
        // edited field.
        phoneEdit.addTextChangedListener(inputWatcher);
        authCodeEdit.addTextChangedListener(inputWatcher);
        payPasswordEdit.addTextChangedListener(inputWatcher);

        backView.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        passwordSwitch.setOnClickListener(this);

        // Switches the password field between visible text and masked text.
        passwordSwitch.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                if (on) //ON means in checked status
                {
                    payPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    payPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Ticks disable the button and show the remaining seconds before the refresh text, e.g.
        // "42" plus that string; expiry and an explicit stop both restore the enabled red "get
        // code" label.
        countDownTimer = new CountdownHelper(59, new CountdownHelper.CountdownListener() {
            @Override
            public void onExpired() {
                getAuthCodeButton.setEnabled(true);
                getAuthCodeButton.setText(R.string.rtfn_get_auth_str);
                getAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }

            @Override
            public void onTick(int time) {
                getAuthCodeButton.setEnabled(false);
                String timeRefresh = String.format("%d%s", time, getResources().getString(R.string.rtfn_text_bt_refresh_auth_code));
                getAuthCodeButton.setText(timeRefresh);
                getAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_text_click_black_gray));
            }

            @Override
            public void onStopped() {
                getAuthCodeButton.setEnabled(true);
                getAuthCodeButton.setText(R.string.rtfn_get_auth_str);
                getAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }
        });
        countDownTimer.startCountdown();
    }

    @Override
    protected void initData() {
        bindPhoneModel = new GetBindPhone();
        setPayPasswordModel = new SubmitPayPassword();
        authCodeModel = new SendCaptcha();

        // Observers are added before the lookup starts so its notification reaches update().
        bindPhoneModel.addObserver(this);
        authCodeModel.addObserver(this);
        setPayPasswordModel.addObserver(this);

        bindPhoneModel.asyncGetBindPhone();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_auth_code_btn:
                requestAuthCode();
                break;
            // After the switch toggles, the cursor is moved after the last character; an empty
            // field is skipped.
            case R.id.switch_password:
                ((ToggleButton) v).toggle();
                if (payPasswordEdit.getText().length() > 0) {
                    payPasswordEdit.setSelection(payPasswordEdit.getText().length());
                }
                break;
            case R.id.ok_btn:
                submitPayPassword();
                break;
            case R.id.back_iv:
                // The caller gets RESULT_OK either way and must read the "cancel" extra to tell a
                // dismissal from a success.
                Intent intent = new Intent();
                intent.putExtra("cancel", true);
                setResult(Activity.RESULT_OK, intent);
                back();
                break;
            default:
                break;
        }
    }

    /**
     * Hardware back reports the same cancel result as the on-screen back view.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("cancel", true);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Picks the phone number by isBindPhone, rejects anything not exactly 11 characters, then asks
     * the server for a code.
     */
    private void requestAuthCode() {
        String phoneNum;
        if (isBindPhone == 0) {
            phoneNum = phoneEdit.getText().toString();
        } else {
            phoneNum = cellPhone;
        }

        // A 10-character entry, or an empty stored number while isBindPhone is 1, shows the error
        // toast and sends nothing.
        if (phoneNum == null || phoneNum.length() != 11) {
            ToastUtils.showShortToastRes(R.string.rtfn_input_phone_error_str);
            return;
        }

        authCodeModel.asyncSendCaptcha(phoneNum, isBindPhone);
        // The countdown restarts right after the send is requested, without waiting for the send
        // result.
        countDownTimer.restartCountdown();
    }

    private void submitPayPassword() {
        String payPassword = payPasswordEdit.getText().toString();
        if (!checkPassword(payPassword)) {
            return;
        }

        // Uses the same phone source rule as requestAuthCode; the code field is sent as typed,
        // without trimming.
        setPayPasswordModel.asyncSubmitPayPassword(isBindPhone == 1 ? cellPhone : phoneEdit.getText().toString(),
                isBindPhone, authCodeEdit.getText().toString(), payPassword);
    }

    /**
     * Rejects strength results 1 and 2; any other value passes on to the comparison with the
     * stored login password, which must differ.
     */
    private boolean checkPassword(String password) {
        if (Utils.getPasswordStrength(password) == 1 || Utils.getPasswordStrength(password) == 2) {
            ToastUtils.showShortToastRes(R.string.rtfn_input_password_error_toast);
            return false;
        }

        String loginPassword = FNApplication.getInstance().getAccountInfo().localUserInfo.password;
        if (password.equals(loginPassword)) {
            ToastUtils.showShortToastRes(R.string.rtfn_paypwd_equals_loginpwd_error_toast);
            return false;
        }
        return true;
    }

    private void handleBindPhoneInfo(GetBindPhone model) {
        // Values other than 0 and 1 leave the hint's visibility untouched but still take part in
        // the phone handling below.
        isBindPhone = model.getIsBindPhone();

        switch (isBindPhone) {
            case 0:
                findViewById(R.id.need_bind_toast).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.rtfn_account_change_pass_bind_toast1) + "\n" + getResources().getString(R.string.rtfn_account_change_pass_bind_toast3));
                break;
            case 1:
                findViewById(R.id.need_bind_toast).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.rtfn_account_change_pass_bind_toast1));
                break;
            default:
                break;
        }

        String tmpCellPhone = model.getCellPhone();
        String maskedPhone = Utils.maskPhoneMiddle(tmpCellPhone);

        // With a server number, the editable field is hidden and the masked number is shown
        // instead, so the user cannot type a different phone.
        if (!Utils.isEmpty(tmpCellPhone)) {
            this.cellPhone = tmpCellPhone;
            phoneEdit.setVisibility(View.GONE);
            bindPhoneText.setVisibility(View.VISIBLE);
            bindPhoneText.setText(maskedPhone);
        }

    }

    /**
     * Only failures give feedback here; a successful send shows nothing.
     */
    private void handleAuthCodeResult(SendCaptcha model) {
        if (model.getErrorCode() != 0) {
            ToastUtils.showShortToast(model.getErrorDesc());
        }
    }

    /**
     * On success the new password goes back to the caller in the "paypwd" extra with "cancel"
     * false, and the activity closes; on failure it stays open with the server's error text.
     */
    private void handleSetPasswordResult(SubmitPayPassword model) {
        if (model.getErrorCode() == 0) {
            ToastUtils.showShortToast(model.getBody().getSuccessTips());
            Intent intent = new Intent();
            intent.putExtra("cancel", false);
            intent.putExtra("paypwd", payPasswordEdit.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showShortToast(model.getErrorDesc());
        }
    }

    /**
     * Enables OK only when the auth code and payment password are non-blank after trimming, and
     * the phone too unless a bound phone is in use.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean checkPhone = false;
            boolean checkAuthCode = false;
            boolean checkPayPassword = false;

            String phone = phoneEdit.getText().toString().trim();

            // With a bound phone the hidden phone field is ignored, so it can stay empty.
            if (isBindPhone == 1) {
                checkPhone = true;
            } else {
                checkPhone = StringUtils2.getInstance().isNotEmpty(phone);
            }

            String authCode = authCodeEdit.getText().toString().trim();
            checkAuthCode = StringUtils2.getInstance().isNotEmpty(authCode);
            checkPayPassword = StringUtils2.getInstance().isNotEmpty(payPasswordEdit.getText().toString().trim());

            if (checkPhone && checkAuthCode && checkPayPassword) {
                okButton.setEnabled(s.toString().equals("") ? false : true);
            } else {
                okButton.setEnabled(false);
            }

        }
    };

    /**
     * Each model is checked separately by type, so each notification goes to the handler that
     * matches the model that sent it.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (observable instanceof GetBindPhone) {
            handleBindPhoneInfo((GetBindPhone) observable);
        }

        if (observable instanceof SendCaptcha) {
            handleAuthCodeResult((SendCaptcha) observable);
        }

        if (observable instanceof SubmitPayPassword) {
            handleSetPasswordResult((SubmitPayPassword) observable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observers means later notifications from the models no longer reach this
        // activity, and stopping the timer ends its callbacks.
        bindPhoneModel.deleteObserver(this);
        authCodeModel.deleteObserver(this);
        setPayPasswordModel.deleteObserver(this);
        countDownTimer.stopCountdown();
    }
}
