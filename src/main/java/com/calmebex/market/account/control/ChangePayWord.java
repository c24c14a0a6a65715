/*
 * Screen for setting or changing the payment password after a verification code is sent to the
 * account's phone or email. All server work goes through the PaymentWordData singleton. onCreate
 * registers this activity as an observer and requests GETMESSAGE, and update routes each result by
 * its State value: GETMESSAGE configures the form, GETVERCODE starts a 60-second resend countdown
 * and POSTVERCODE finishes the screen. The fields inputMode and cachedContact, set by the two fill
 * methods, decide which contact and bind type later requests send, and the observer is removed in
 * onDestroy.
 */
package com.calmebex.market.account.control;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.model.AccountData;
import com.calmebex.market.account.model.PaymentWordData;
import com.calmebex.market.account.model.PaymentWordData.State;
import com.calmebex.market.ui.BaseActivity;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.togglebar.ToggleButton;

import java.util.Observable;
import java.util.Observer;

public class ChangePayWord extends BaseActivity implements OnClickListener,Observer {

    /**
     * Seconds shown before another code may be requested; startCountdown resets countdown to this
     * value.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    private TextView phoneLabel;
    ClearEditText phoneInput;
    ClearEditText authCodeInput;
    ClearEditText payPasswordInput;
    TextView getAuthCodeButton;

    View okButton;

    /**
     * 0-phone，1-mail
     */
    private int inputMode = 0;

    int countdown = 60;
    /**
     * Full, unmasked phone or email last filled into phoneInput. It is sent instead of the field
     * text whenever phoneInput is disabled, because the field then shows a masked value.
     */
    private String cachedContact = "";

    /**
     * True while countdownRunnable is ticking; it blocks new code requests and tells onDestroy
     * whether callbacks must be removed.
     */
    private boolean counting = false;

    Handler handler = new Handler();

    private ToggleButton passwordToggle;
    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_payment_word);

        phoneLabel = (TextView) findViewById(R.id.phone_label);
        phoneInput = (ClearEditText) findViewById(R.id.input_phone_et);
        authCodeInput = (ClearEditText) findViewById(R.id.input_auth_code_et);
        payPasswordInput = (ClearEditText) findViewById(R.id.input_pay_password);
        getAuthCodeButton = (TextView) findViewById(R.id.get_auth_code_btn);
        getAuthCodeButton.setOnClickListener(this);
        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        passwordToggle = (ToggleButton) findViewById(R.id.switch_password);

        phoneInput.addTextChangedListener(inputWatcher);
        authCodeInput.addTextChangedListener(inputWatcher);
        payPasswordInput.addTextChangedListener(inputWatcher);
        // The phone/email choice starts hidden and is shown only by applyPaymentState when both
        // are bound.
        findViewById(R.id.checkgroup).setVisibility(View.GONE);
        passwordToggle.setOnClickListener(this);
        // Switching between the web-password and password variations shows or hides the typed
        // characters.
        passwordToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                if (on) {
                    payPasswordInput.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                } else {
                    payPasswordInput.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });


        RadioGroup radioGroup =  ((RadioGroup)findViewById(R.id.radioGroup));
        // Each change refills phoneInput and flips inputMode, which resolveBindType reads later.
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.send_msg) {
                    fillPhoneFromAccount();
                } else {
                    fillMaskedEmail();
                }
            }
        });

        // The observer is registered before the request so the GETMESSAGE result is not missed;
        // update dismisses the progress dialog.
        PaymentWordData.oneInstance().addObserver(this);
        PaymentWordData.oneInstance().asyncPayWord(State.GETMESSAGE);
        ProgressDialogUtils.showDialog(this, true);
    }

    /**
     * 从账户信息中填写手机号码
     */
    final void fillPhoneFromAccount () {
        inputMode = 0;
        phoneLabel.setText(getString(R.string.account_change_pass_phone));
        phoneInput.setHint(getString(R.string.account_change_pass_phone_text));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Only the cellphone from the fetched body is used. The field shows it masked while
        // cachedContact keeps the full number.
        if (!Utils.isEmpty(PaymentWordData.oneInstance().getBody())) {
            String contact = PaymentWordData.oneInstance().getBody().getCellphone();
            if (!Utils.isEmpty(contact)) {
                cachedContact = contact;
                phoneInput.setText(Utils.maskPhoneMiddle(contact));
            }
        }
    }

    /**
     * 填写打了码的邮箱
     */
    final void fillMaskedEmail () {
        inputMode = 1;
        phoneLabel.setText(getString(R.string.account_change_pass_mail));
        phoneInput.setHint(getString(R.string.account_change_pass_mail_text));
        // TYPE_NULL keeps the soft keyboard from editing the email shown here.
        phoneInput.setInputType(InputType.TYPE_NULL);
        if (!Utils.isEmpty(PaymentWordData.oneInstance().getBody())) {
            String contact = PaymentWordData.oneInstance().getBody().getEmail();
            if (!Utils.isEmpty(contact)) {
                cachedContact = contact;
                if (contact.contains("@")) {
                    String name = contact.substring(0, contact.lastIndexOf("@"));
                    String host = contact.substring(contact.lastIndexOf("@"));
                    // Names of one or two characters, and values without an @, are shown unmasked.
                    if (name.length() > 2) {
                        String mask = "";
                        for (int i = 0; i < name.length() - 2; i++) {
                            mask += "*";
                        }
                        name = name.charAt(0) + mask + name.charAt(name.length() - 1);
                        phoneInput.setText(name+host);
                    } else {
                        phoneInput.setText(contact);
                    }
                } else {
                    phoneInput.setText(contact);
                }
            }
        }
    }

    private void startCountdown () {
        // Posting with no delay makes the first tick show 60 at once.
        countdown = COUNTDOWN_SECONDS;
        counting = true;
        handler.post(countdownRunnable);
    }

    /**
     * Cancels any pending tick so the runnable stops touching the button after onDestroy.
     */
    final void stopCountdown () {
        counting = false;
        handler.removeCallbacks(countdownRunnable);
        countdown = 0;
    }

    private boolean checkPassword(String password) {
        // Strengths 1 and 2 are rejected; any other value moves on to the check against the login
        // password held by MobileMySelf.
        int checkResult = Utils.getPasswordStrength(password);
        switch (checkResult) {
            case 1:
            case 2:
                ToastUtils.showShortToastRes(R.string.input_password_error_toast);
                return false;
            default:
                if (password.equals(MobileMySelf.get().getPassword())) {
                    ToastUtils.showShortToastRes(R.string.paypwd_equals_loginpwd_error_toast);
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * 当前绑定状态
     */
    private int resolveBindType () {
        if (!Utils.isEmpty(PaymentWordData.oneInstance().getBody())) {
            // Maps the server bind state and the chosen mode to the value sent as IsBindPhone.
            // State 0 stays 0 and 1 stays 1. State 2 gives 0 in phone mode and 2 in email mode,
            // and state 3 gives 1 in phone mode and 2 in email mode. A missing body or any other
            // state yields 0, so state 3 with the email radio checked returns 2.
            switch (PaymentWordData.oneInstance().getBody().getIsBind()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return inputMode == 0 ? 0 : 2;
                case 3:
                    return inputMode == 0 ? 1 : 2;
            }
        }
        return 0;
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (counting && countdown > 0) {
                // Shows the current value, then decrements, so the ticks display 60 down to 1. The
                // run after 1 finds countdown at 0 and restores the get-code label.
                getAuthCodeButton.setText((countdown--) + getString(R.string.account_change_pass_time));
                handler.postDelayed(this, 1000);
            } else {
                // Also reached on the next run after stopCountdown has cleared counting.
                counting = false;
                getAuthCodeButton.setText(getString(R.string.account_change_pass_getver));
            }
        }
    };

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One watcher is shared by all three inputs and only sees the field that just changed,
            // so the OK button follows whichever field was edited last.
            if (Utils.isEmpty(s) || s.length() < 1) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void applyPaymentState (PaymentWordData data) {
        // isSetPassword 0 means no payment password yet and 1 means one exists; any other value
        // leaves the form unchanged.
        switch (data.getBody().getIsSetPassword()) {
            case 0:  // 未设置过支付密码
                ((TextView)findViewById(R.id.title)).setText(getString(R.string.set_pay_pwd_title_str));
                // With a bound phone (states 1 or 3) the number is filled and locked so the code
                // goes to it. Otherwise both bind hints are shown and the user types a number.
                if (data.getBody().getIsBind() == 1 || data.getBody().getIsBind() == 3) {
                    fillPhoneFromAccount();
                    phoneInput.setEnabled(false);
                    phoneInput.clearFocus();
                    authCodeInput.requestFocus();
                    findViewById(R.id.need_bind_toast).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.account_change_pass_bind_toast1));
                } else {
                    findViewById(R.id.need_bind_toast).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.account_change_pass_bind_toast1) + "\n"
                            + getResources().getString(R.string.account_change_pass_bind_toast3));
                }

                break;
            case 1:  // 设置过支付密码

                // Bind state 0 shows a hint and a fillable phone. State 1 locks the phone, 2 locks
                // the masked email, and 3 also reveals the phone/email choice, starting on phone.
                if (data.getBody().getIsBind() == 0) {
                    findViewById(R.id.need_bind_toast).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.account_change_pass_bind_toast2));
                }
                ((TextView)findViewById(R.id.title)).setText(getString(R.string.account_change_pass_title));
                if (data.getBody().getIsBind() == 0) {
                    fillPhoneFromAccount();
                } else if (data.getBody().getIsBind() == 1) {
                    fillPhoneFromAccount();
                    phoneInput.setEnabled(false);
                    phoneInput.clearFocus();
                    authCodeInput.requestFocus();
                } else if (data.getBody().getIsBind() == 2) {
                    fillMaskedEmail ();
                    phoneInput.setEnabled(false);
                    phoneInput.clearFocus();
                    authCodeInput.requestFocus();
                } else if (data.getBody().getIsBind() == 3) {
                    findViewById(R.id.checkgroup).setVisibility(View.VISIBLE);
                    fillPhoneFromAccount();
                    phoneInput.setEnabled(false);
                    phoneInput.clearFocus();
                    authCodeInput.requestFocus();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.get_auth_code_btn:
                // While a countdown runs, a new code is refused with a toast.
                if (counting) {
                    ToastUtils.showShortToastRes(R.string.account_change_pass_ver_toast);
                } else {
                    ProgressDialogUtils.showDialog(this, true);
                    // A disabled field holds a masked value, so the full cachedContact is sent
                    // instead.
                    PaymentWordData.oneInstance().setCellphone(phoneInput.isEnabled() ?
                            ""+phoneInput.getText() : cachedContact);
                    PaymentWordData.oneInstance().setIsBindPhone(resolveBindType());
                    PaymentWordData.oneInstance().asyncPayWord(State.GETVERCODE);
                }
                break;
            case R.id.switch_password:
                ToggleButton button = (ToggleButton) v;
                // The click flips the toggle, whose onToggle callback changes the input type; the
                // caret is then put back at the end of the text.
                button.toggle();
                if (payPasswordInput.getText().length() > 0) {
                    payPasswordInput.setSelection(payPasswordInput.getText().length());
                }
                break;
            case R.id.ok_btn:
                // The payment password is checked locally before any request; when it fails,
                // checkPassword has already shown a toast.
                if (checkPassword("" + payPasswordInput.getText())) {
                    ProgressDialogUtils.showDialog(this, true);
                    PaymentWordData.oneInstance().setCellphone(phoneInput.isEnabled() ?
                            ""+phoneInput.getText() : cachedContact);
                    PaymentWordData.oneInstance().setIsBindPhone(resolveBindType());
                    PaymentWordData.oneInstance().setCaptcha("" + authCodeInput.getText());
                    PaymentWordData.oneInstance().setPassword("" + payPasswordInput.getText());
                    PaymentWordData.oneInstance().asyncPayWord(State.POSTVERCODE);
                }
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof PaymentWordData) {
            // Dismissed first so every result, including errors, clears the dialog shown before
            // the request.
            ProgressDialogUtils.dismissIfSameContext(this);
            PaymentWordData paymentWordData = (PaymentWordData) observable;
            // 9000 asks the user to log in again, -3 shows a fixed message, and any other nonzero
            // code shows the server's description.
            if (paymentWordData.getErrorCode() == 9000) {//处理数据出错统一处理。
                alertReLoginDialog();
            } else {
                if (PaymentWordData.oneInstance().getErrorCode() == -3) {
                    ToastUtils.showShortToast(getString(R.string.account_error_01));
                } else if (PaymentWordData.oneInstance().getErrorCode() != 0) {
                    ToastUtils.showShortToast(PaymentWordData.oneInstance().getErrorDesc());
                } else {
                    // data carries the State value of the finished request, which picks the
                    // follow-up step.
                    if ((int) data == State.GETMESSAGE.value()) {
                        applyPaymentState(paymentWordData);
                    } else if ((int) data == State.GETVERCODE.value()) {
                        startCountdown();
                    } else if ((int) data == State.POSTVERCODE.value()) {
                        ToastUtils.showShortToast(paymentWordData.getBody().getSuccessTips());
                        // Account data is cleared after a successful change, before leaving the
                        // screen.
                        AccountData.oneInstance().clear();
                        back();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        PaymentWordData.oneInstance().deleteObserver(this);
        // Callbacks are removed only when a countdown may still be pending.
        if (counting) {
            stopCountdown();
            handler = null;
        }
        super.onDestroy();
    }
}
