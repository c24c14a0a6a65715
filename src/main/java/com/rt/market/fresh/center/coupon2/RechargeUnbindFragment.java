/*
 * Lets the user redeem a card by entering its code, a phone number and an SMS code. The confirm
 * button is enabled only while all three fields hold non-blank text. Tapping it sends
 * validateCard, whose raw reply is parsed here, and only errorCode 0 opens the base class's
 * confirmation dialog; onConfirm then sends recharge with the fields' current values. Requests for
 * an SMS code are guarded by the counting flag. It is set before the request, held while a
 * 60-second countdown runs, and cleared when the countdown ends, the request fails or a recharge
 * succeeds.
 */
package com.rt.market.fresh.center.coupon2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.center.api.CardRechargeService;
import com.rt.market.fresh.center.bean.RechargeResponse;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;

import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import lib.core.util.CountdownManager;
import lib.core.util.CountdownTask;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * *兑换卡 */
public class RechargeUnbindFragment extends RechargeBaseFragment implements View.OnClickListener {
    /**
     * Class name, used as the prefix of the countdown task's key in the shared CountdownManager.
     */
    private static final String TAG = RechargeUnbindFragment.class.getName();

    private Button      btnOk;
    private EditText    etCode;
    private EditText    etPhone;
    private EditText    etPhoneCode;
    private TextView    tvSendCode;
    private CountdownManager timerManager;
    /**
     * Kept only so onDestroy can remove the task; null until a code request succeeds while the
     * fragment is added.
     */
    private CountdownTask     countdownTimer;

    /**
     * While true, taps on the send-code text only show a toast; resetSendCodeButton clears it.
     */
    private boolean counting=false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recharger_unbind;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        etCode = (EditText) contentView.findViewById(R.id.et_code);
        etPhone = (EditText) contentView.findViewById(R.id.et_phone);
        etPhoneCode = (EditText) contentView.findViewById(R.id.et_phone_code);
        tvSendCode = (TextView) contentView.findViewById(R.id.tv_send_code);

        btnOk.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);

        etCode.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
        etPhoneCode.addTextChangedListener(textWatcher);
        // Applies the rule once to the fields' initial contents, before any text changes.
        updateButtonState();
        timerManager = CountdownManager.getInstance();
        dialogHelper = new PriceFormatter(getActivity());
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    /**
     * 控制「下一步」按钮是否可点击 兑换卡，手机号，验证码只要别为空就可以
     */
    @Override
    public void updateButtonState() {
        // trim() makes a field of only spaces count as empty, so "   " keeps the button disabled.
        if (StringUtils2.isEmpty(etCode.getText().toString().trim())) {
            btnOk.setEnabled(false);
        } else if (StringUtils2.isEmpty(etPhone.getText().toString().trim())) {
            btnOk.setEnabled(false);
        } else if (StringUtils2.isEmpty(etPhoneCode.getText().toString().trim())) {
            btnOk.setEnabled(false);
        } else {
            btnOk.setEnabled(true);
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String s) {
        // Success starts the countdown. Failure clears counting and restores the button text, so
        // the user can ask again at once.
        CaptchaApi.getInstance().getSmsCaptcha(s, 10, new SimpleHttpListener<SmsCaptchaBean>() {
            @Override
            public void onSucceed(int whichRequest, SmsCaptchaBean result) {
                super.onSucceed(whichRequest, result);
                startCountdown();
            }

            @Override
            public void onFailed(int whichRequest, int errorNo, String errorMsg) {
                super.onFailed(whichRequest, errorNo, errorMsg);
                resetSendCodeButton();
            }
        });
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountdown() {
        // A page closed before the code's answer has no button left to count down on.
        if (!isAdded()) {
            return;
        }
        // 60000 ms, i.e. 60 seconds; l is the remaining time, shown in whole seconds as l / 1000.
        countdownTimer = timerManager.addTask(TAG + "time", 60000L);
        countdownTimer.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long l) {
                // Integer division: e.g. l = 59400 shows 59, and any l under 1000 gives 0, which
                // resets the button instead of showing 0.
                if (l / 1000 == 0) {
                    resetSendCodeButton();
                } else {
                    // Already set when the code was requested; kept true on every tick.
                    counting=true;
                    tvSendCode.setText(String.format("%d%s", l / 1000, getResources().getString(R.string.login_refresh_auth_sscode)));
                    tvSendCode.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countdownTimer.resume();
    }

    /**
     * 重置验证码倒计时
     */
    private void resetSendCodeButton() {
        counting=false;
        // Called when the countdown ends, when the SMS request fails and after a successful
        // recharge.
        tvSendCode.setText(R.string.login_btn_get_captcha);
        tvSendCode.setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is held by the shared CountdownManager, so it is removed here explicitly;
        // countdownTimer stays null if no countdown ever started.
        if (countdownTimer != null) {
            timerManager.removeTask(countdownTimer);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirm button never recharges directly: it validates first, and recharge is sent
        // only from onConfirm.
        if (id == R.id.btn_ok) {
            validate();
        } else if (id == R.id.tv_send_code) {
            // Only blankness is checked here; the phone format is not.
            if (StringUtils2.isEmpty(etPhone.getText().toString().trim())) {
                ToastUtil.showLongToast(getResources().getString(R.string.login_please_input_right_tel));
                etPhone.requestFocus();
            } else if(counting){
                ToastUtil.showLongToast(getResources().getString(R.string.sms_code_ver_toast));
            }else {
                // Set before the request goes out, so a second tap while it is pending shows the
                // toast instead of sending a duplicate.
                counting=true;
                sendSmsCode( etPhone.getText().toString().trim());
            }
        }
    }

    /**
     * 验证兑换卡(卖品卡)
     */
    @Override
    public void validate() {
        // Sends code, SMS code, captchaType 2, phone and activity 4. onConfirm rereads the fields,
        // so text edited between validation and confirmation is what gets recharged.
        CardRechargeService.getInstance().validateCard(etCode.getText().toString().trim(), etPhoneCode.getText().toString().trim(),
                2, etPhone.getText().toString().trim(), 4, validateCallback);
    }

    /**
     * 兑换
     */
    @Override
    public void onConfirm() {
        CardRechargeService.getInstance().recharge(etCode.getText().toString().trim(), etPhoneCode.getText().toString().trim(),
                2, etPhone.getText().toString().trim(), 4, rechargeCallback);
    }

    SimpleHttpListener rechargeCallback = new SimpleHttpListener<RechargeResponse>() {

        @Override
        public void onSucceed(int whichRequest, RechargeResponse rechargeResponse) {
            super.onSucceed(whichRequest, rechargeResponse);
            // After the result is shown, the send-code button is reset and all three fields are
            // cleared, so the next card starts from empty input.
            showRechargeResult(rechargeResponse);
            resetSendCodeButton();
            etCode.setText(null);
            etPhoneCode.setText(null);
            etPhone.setText(null);
        }

        @Override
        public void onRequestStart(int whichRequest) {
            super.onRequestStart(whichRequest);
            // Shows the loading dialog; onResponseFinish dismisses it for this fragment.
            LoadingDialogManager.getInstance().show(RechargeUnbindFragment.this, 0);
        }

        @Override
        public void onFailed(int whichRequest, int errorNo, String errorMsg) {
            super.onFailed(whichRequest, errorNo, errorMsg);
            ToastUtil.showLongToast(errorMsg);
        }

        @Override
        public void onResponseFinish(int whichRequest) {
            super.onResponseFinish(whichRequest);
            LoadingDialogManager.getInstance().dismissForFragment(RechargeUnbindFragment.this, false);
        }
    };

    /**
     * 验证卡接口加载，防止验证未通过
     */
    SimpleHttpListener validateCallback = new SimpleHttpListener() {
        @Override
        public void onRequestStart(int whichRequest) {
            LoadingDialogManager.getInstance().show(RechargeUnbindFragment.this, 0);
            super.onRequestStart(whichRequest);
        }

        @Override
        public void onSucceed(int whichRequest, Object result) {
            super.onSucceed(whichRequest, result);
            // validateCard sets no response class, so result is the reply as a String and is
            // parsed here into a bare FMResponse; only errorCode and errorDesc are read.
            FMResponse fmResponse= ByteStreamSource.getInstance().fromJson((String) result,FMResponse.class);
            // errorCode 0 passes, and errorDesc becomes the dialog message. 2002 also clears the
            // SMS code field and focuses it for re-entry. Any other code only shows errorDesc.
            if (fmResponse.errorCode == 0) {
                showConfirmDialog(fmResponse.errorDesc);
            } else if (fmResponse.errorCode==2002) {
                ToastUtil.showLongToast(fmResponse.errorDesc);
                etPhoneCode.setText("");
                etPhoneCode.requestFocus();
            } else {
                ToastUtil.showLongToast(fmResponse.errorDesc);
            }
        }

        @Override
        public void onFailed(int whichRequest, int errorNo, String errorMsg) {
            super.onFailed(whichRequest, errorNo, errorMsg);
            // Request-level failure: only the error message is shown, and the fields are kept.
            ToastUtil.showLongToast(errorMsg);
        }

        @Override
        public void onResponseFinish(int whichRequest) {
            super.onResponseFinish(whichRequest);
            LoadingDialogManager.getInstance().dismissForFragment(RechargeUnbindFragment.this, false);
        }
    };

}
