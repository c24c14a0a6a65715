/*
 * Phone-confirmation step of a mobile-operator flow: the user proves a phone number with an SMS
 * code before moving on to OperatorSetActivity. start packs quantity, source, type and two
 * ChildComb items into the intent, initData reads them back, and they pass on to
 * OperatorSetActivity once the code is verified. A CountdownHelper, shared by the send-code
 * request and its own callbacks, decides when the get-code button can be pressed; it starts as
 * soon as the screen opens. The confirm button is enabled only while both fields pass a length
 * check.
 */
package com.calmebex.market.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.AccountRequestManager;
import com.calmebex.market.detail.bean.detail.ChildComb;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;

/**
 * 类 名 称：OperatorConfirmPhoneActivity
 * 类 描 述：运营商-确认手机号
 */
public class OperatorConfirmPhoneActivity extends FNBaseActivity implements TextWatcher, View.OnClickListener {
    public static final String TAG = OperatorConfirmPhoneActivity.class.getName();
    /**
     * Result code that, when it reaches onActivityResult, clears the entered SMS code so a new one
     * must be typed.
     */
    public static final int RESULT_CODE_CONFIRMED = 0x400;
    private String fromType;
    private int qty;
    private int type;
    private ClearEditText phoneEdit;
    private ClearEditText smsCodeEdit;
    private TextView getCodeView;
    private TextView confirmView;
    private ChildComb mainComb;
    private ChildComb childComb;
    /**
     * Created in initListeners and used afterwards by its own callbacks, requestSmsCode and
     * onDestroy.
     */
    private CountdownHelper countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_mobile_operator_confirmation_phone;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any screen returning
        // RESULT_CODE_CONFIRMED clears the code field.
        if (resultCode == RESULT_CODE_CONFIRMED) {
            smsCodeEdit.setText("");
        }
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_opt_confirmation_phone_title);
        navigationBar.getTitleView().setTextColor(getResources().getColor(R.color.rtfn_text_click_black_gray));
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getStringExtra("from_type");
            // Missing extras give qty 1 and type 0; fromType and both combs stay null.
            qty = intent.getIntExtra("qty", 1);
            type = intent.getIntExtra("type", 0);
            mainComb = intent.getParcelableExtra("mainComb");
            childComb = intent.getParcelableExtra("childComb");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        phoneEdit = (ClearEditText) findViewById(R.id.userphone);
        smsCodeEdit = (ClearEditText) findViewById(R.id.sms_code);
        getCodeView = (TextView) findViewById(R.id.tv_receive_confirmation_code);
        confirmView = (TextView) findViewById(R.id.tv_confirmed);
        getCodeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        smsCodeEdit.addTextChangedListener(this);
        // Starts disabled; afterTextChanged enables it once both fields are long enough.
        setConfirmEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initListeners created the helper.
        if (countDownTimer != null) {
            countDownTimer.stopCountdown();
        }
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // A single Track object is reused by every tick callback.
        final Track track = new Track(1);
        // The 59-second countdown starts as soon as listeners are set, so the get-code button is
        // disabled by the ticks until onExpired or onStopped re-enables it.
        countDownTimer = new CountdownHelper(59, new CountdownHelper.CountdownListener() {

            @Override
            public void onExpired() {
                getCodeView.setEnabled(true);
                getCodeView.setText(R.string.rtfn_opt_apply_sms);
                getCodeView.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }

            @Override
            public void onTick(int secondsLeft) {
                getCodeView.setEnabled(false);
                // Shows the seconds left followed by a resource string; with 30 seconds left the
                // text is "30" plus that string.
                String text = String.format("%d%s", secondsLeft, getResources().getString(R.string.rtfn_text_bt_refresh_auth_code));
                getCodeView.setText(text);
                getCodeView.setTextColor(getResources().getColor(R.color.rtfn_text_click_black_gray));
                // One tracking event carrying the trimmed phone text is sent when a tick reports
                // 45 seconds left.
                if (secondsLeft == 45) {
                    track.setPage_id("103");
                    track.setPage_col("3048");
                    track.setTrack_type("2");
                    track.setCol_pos_content(phoneEdit.getText().toString().trim());
                    TrackUtils.onTrack(track);
                }
            }

            @Override
            public void onStopped() {
                // Restores the button exactly as onExpired does.
                getCodeView.setEnabled(true);
                getCodeView.setText(R.string.rtfn_opt_apply_sms);
                getCodeView.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }
        });
        countDownTimer.startCountdown();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_receive_confirmation_code:
                // The untrimmed phone text is sent as typed.
                requestSmsCode(phoneEdit.getText().toString());
                break;
            case R.id.tv_confirmed:
                verifyCode();
                break;
        }
    }

    private void verifyCode() {
        // The click is tracked before validation, so rejected attempts are logged as well.
        Track track = new Track(1);
        track.setPage_id("103");
        track.setPage_col("3049");
        track.setTrack_type("2");
        TrackUtils.onTrack(track);
        // Same limits as afterTextChanged: at least 11 characters of phone and a non-empty code;
        // otherwise a toast is shown and no request is made.
        if (phoneEdit.getText().length() < 11 || smsCodeEdit.getText().length() <= 0) {
            ToastUtils.showShortToast("验证码错误");
            return;
        }
        ProgressDialogUtils.showLoading(this);
        // The callback dismisses the progress dialog on both success and error before acting on
        // the result.
        AccountRequestManager.getInstance().requestCaptchaVerify(phoneEdit.getText().toString(), smsCodeEdit.getText().toString(),
                0, 18, new RequestCallback() {
                    @Override
                    public void onSuccess(int requestCode, ApiResponse response, boolean isCache, String otherMsg) {
                        ProgressDialogUtils.fadeOut();
                        // Only an operation-successful response moves on; otherwise the server's
                        // error description is shown and the user stays on this screen.
                        if (response.isOperationSuccessful()) {
                            goToOperatorSet(phoneEdit);
                        } else {
                            ToastUtils.showShortToast(response.errorDesc);
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errCode, String msg, String tag) {
                        ProgressDialogUtils.fadeOut();
                        ToastUtils.showShortToast(msg);
                    }
                });
    }

    private void goToOperatorSet(ClearEditText phoneEdit) {
        String verifyPhone = phoneEdit.getText().toString();
        // The argument order differs from this class's start: OperatorSetActivity.start takes type
        // before the phone and fromType after it.
        OperatorSetActivity.start(this, qty, type, verifyPhone, fromType, mainComb, childComb);
    }

    private void requestSmsCode(final String verifyPhone) {
        ProgressDialogUtils.showLoading(this);
        // The button is disabled while the request runs and re-enabled on every response; after a
        // successful send, restartCountdown governs it from then on.
        getCodeView.setEnabled(false);
        AccountRequestManager.getInstance().requestCaptchaWithImage(null, null, verifyPhone, null,
                18, new RequestCallback() {
                    @Override
                    public void onSuccess(int requestCode, ApiResponse response, boolean isCache, String otherMsg) {
                        ProgressDialogUtils.fadeOut();
                        getCodeView.setEnabled(true);
                        if (response.isOperationSuccessful()) {
                            countDownTimer.restartCountdown();
                        } else {
                            // A refused send cancels the countdown and shows the server's message.
                            countDownTimer.cancelCountdown();
                            ToastUtils.showShortToast(response.errorDesc);
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errCode, String url, String msg) {
                        // A network error only dismisses the progress dialog and re-enables the
                        // button; no message is shown.
                        ProgressDialogUtils.fadeOut();
                        getCodeView.setEnabled(true);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields share this watcher, so the check runs again after every edit to either one.
        boolean cPhone = phoneEdit.getText().length() >= 11 && !phoneEdit.getText().equals("");
        boolean cSms = smsCodeEdit.getText().length() > 0 && !smsCodeEdit.getText().equals("");
        if (cPhone & cSms) {
            setConfirmEnabled(true);
        } else {
            setConfirmEnabled(false);
        }
    }

    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmView.setEnabled(true);
        } else {
            confirmView.setEnabled(false);
        }
    }

    /**
     * Entry point that packs the extras initData reads; the keys here must match the keys there.
     */
    public static void start(Activity context, int qty, String fromType, int type, ChildComb mainComb, ChildComb childComb) {
        Intent intent = new Intent(context, OperatorConfirmPhoneActivity.class);
        intent.putExtra("from_type", fromType);
        intent.putExtra("qty", qty);
        intent.putExtra("type", type);
        intent.putExtra("mainComb", mainComb);
        intent.putExtra("childComb", childComb);
        context.startActivity(intent);
    }
}
