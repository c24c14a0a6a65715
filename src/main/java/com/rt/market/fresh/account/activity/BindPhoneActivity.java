/*
 * Binds a phone number to the account: the user enters a phone number and an SMS code, and when
 * the pay-password section is shown also a pay password and an image captcha, all of which are
 * posted to the bind endpoint. parseIntent reads isSetPayPassword and fromSource from the intent,
 * and initView uses them to show or hide that section. Four text watchers copy each field into a
 * string field and re-check the submit button. Tapping the SMS button sends a request and, on
 * success, runs a 60-second countdown task from the shared CountdownManager; onDestroy removes
 * that task. On a successful bind, fromSource decides whether the activity returns the phone to
 * the caller, opens withdrawal, or only sets RESULT_OK before it finishes.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.BindPhoneBean;
import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.request.ParsedListener;
import lib.core.request.SimpleHttpListener;
import lib.core.util.CountdownManager;
import lib.core.util.CountdownTask;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * description: 绑定手机号
 */
public class BindPhoneActivity extends FMBaseAccountActivity implements View.OnClickListener{
    /**
     * The class name; it prefixes the ORIGIN_* values and the countdown task key.
     */
    private static final String TAG = BindPhoneActivity.class.getName();
    /**
     * Extra key for the caller's origin; the value is compared with the ORIGIN_* constants using
     * equals, so a missing or unknown value matches none of them.
     */
    public static final String FROM = "from";
    public static final String EXTRA_IS_SET_PAYWORD = "is_set_payword";
    public static final String EXTRA_IS_BIND_PHONE_OK = "is_bind_phone_ok";
    public static final String EXTRA_BIND_PHONE = "bind_phone";

    /**
     * Each origin is TAG plus a suffix; bindPhone's success handler and back() branch on which one
     * was passed.
     */
    public static final String ORIGIN_LOGIN = TAG + "from_login";       // 登录进入
    public static final String ORIGIN_BALANCE = TAG + "from_balance";
    public static final String ORIGIN_SUBMIT = TAG + "from_submit";

    /**
     * These four strings mirror the edit fields through the watchers; they start empty, so the
     * submit button stays disabled until every field it needs is typed.
     */
    private String payPassword = "";
    private String picCode = "";
    private String phone = "";
    private String smsCode = "";
    private boolean payPwdVisible = false;      //密码是否可见
    /**
     * Set true when a code request is sent and cleared by resetSmsCodeButton, on request failure
     * or when the countdown reaches zero; while true, further taps only show a toast.
     */
    private boolean smsCounting = false;
    /**
     * onClick reads this flag before flipping it, so the first tap hides the failed-code layout
     * and shows the expand icon.
     */
    private boolean smsCodeExpanded = false;
    private int isSetPayPassword = 0;        // 0:没设置过支付密码  1:设置过支付密码
    /**
     * Becomes null if the intent has no FROM extra; every check calls equals on a constant, so
     * null only matches nothing.
     */
    private String fromSource = "";

    public TextView noPayTipView;
    public View payPwdLayout;
    public ClearEditText payPwdEdit;
    public ImageView payPwdSwitch;
    public ClearEditText picCodeEdit;
    public ImageView picCodeImage;
    public ClearEditText phoneEdit;
    public TextView getSmsCodeButton;
    public ClearEditText smsCodeEdit;
    public View failedSmsCodeLayout;
    public TextView expandSmsCodeButton;
    public TextView dialView;
    public TextView bindOkButton;

    /**
     * Singleton manager set in initView; countDownTimer stays null until the first successful SMS
     * request and is kept so onDestroy can remove the task.
     */
    private CountdownManager countDownManager;
    private CountdownTask countDownTimer;

    /**
     * Extras are copied only when non-null; this launch returns no result, so the setResult calls
     * in bindPhone and back() have no effect here.
     */
    public static void start(Activity context, Bundle extra){
        Intent intent = new Intent(context, BindPhoneActivity.class);
        if(extra != null){
            intent.putExtras(extra);
        }
        context.startActivity(intent);
    }
    /**
     * Used by origins that expect a result: login reads EXTRA_IS_BIND_PHONE_OK and
     * EXTRA_BIND_PHONE, and submit reads only RESULT_OK.
     */
    public static void startForResult(Activity context, int requestCode, Bundle extra){
        Intent intent = new Intent(context, BindPhoneActivity.class);
        if(extra != null){
            intent.putExtras(extra);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void recordAccountEvent(String action) {
        super.recordAccountEvent(action);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        super.initView();

        // All views must be found before the listeners and the visibility choice below use them.
        noPayTipView = (TextView) findViewById(R.id.tv_tip_no_payword);
        payPwdLayout = (View) findViewById(R.id.ll_bind_payword);
        payPwdEdit = (ClearEditText) findViewById(R.id.edt_pay_pwd);
        payPwdSwitch = (ImageView) findViewById(R.id.iv_pay_pwd_switch);
        picCodeEdit = (ClearEditText) findViewById(R.id.edt_bind_piccode);
        picCodeImage = (ImageView) findViewById(R.id.img_bind_get_piccode);
        phoneEdit = (ClearEditText) findViewById(R.id.edt_bind_phone);
        getSmsCodeButton = (TextView) findViewById(R.id.tv_bind_get_sscode);
        smsCodeEdit = (ClearEditText) findViewById(R.id.edt_bind_sscode);
        failedSmsCodeLayout = (View) findViewById(R.id.ll_failed_sscode);
        expandSmsCodeButton = (TextView) findViewById(R.id.tv_expand_sscode);
        dialView = (TextView) findViewById(R.id.tv_dial);
        bindOkButton = (TextView) findViewById(R.id.tv_bind_ok);

        payPwdSwitch.setOnClickListener(this);
        picCodeImage.setOnClickListener(this);
        getSmsCodeButton.setOnClickListener(this);
        expandSmsCodeButton.setOnClickListener(this);
        bindOkButton.setOnClickListener(this);

        payPwdEdit.setOnTextWatcher(new PayPasswordWatcher());
        picCodeEdit.setOnTextWatcher(new PicCodeWatcher());
        phoneEdit.setOnTextWatcher(new PhoneWatcher());
        smsCodeEdit.setOnTextWatcher(new SmsCodeWatcher());

        countDownManager = CountdownManager.getInstance();

        // 显示和隐藏支付密码输入框
        if(isSetPayPassword == 1 || ORIGIN_BALANCE.equals(fromSource)){
            // Showing the section also fetches the first image captcha; when it is hidden, no
            // captcha is loaded and the submit check skips the password and captcha.
            showPayPwdLayout();
        }else{
            hidePayPwdLayout();
        }

        // Reports a page-view event for this screen.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("30").setPage_col("100140");
        TrackReporter.send(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.bind_phone_title));
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!StringUtils2.isNull(intent)) {
            // Defaults to 0 (no pay password), which hides the pay section unless the origin is
            // balance.
            isSetPayPassword = intent.getIntExtra(EXTRA_IS_SET_PAYWORD, 0);
            fromSource = intent.getStringExtra(FROM);
        }
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each branch returns after handling its view; clicks from other views fall through and do
        // nothing.
        int id = v.getId();
        if (id == R.id.img_bind_get_piccode) {
            loadPicCaptcha();
            return;
        } else if (id == R.id.tv_bind_get_sscode) {
            // With an empty phone the user gets a toast and focus moves to the phone field.
            // smsCounting is set before the request is sent, so a second tap while the request is
            // in flight is refused.
            if(StringUtils2.isEmpty(phone)){
                ToastUtil.showLongToast(getResources().getString(R.string.login_please_input_right_mail));
                phoneEdit.requestFocus();
            }else if(smsCounting){
                ToastUtil.showLongToast(getResources().getString(R.string.sms_code_ver_toast));
            }else{
                smsCounting = true;
                requestSmsCode(phone);
            }
            return;
        } else if (id == R.id.tv_bind_ok) {
            // Sends the current field values as they stand; the button's enabled state from
            // updateSubmitButton is the only guard.
            bindPhone(phone, smsCode, payPassword, picCode);
            return;
        } else if (id == R.id.tv_expand_sscode) {
            if(smsCodeExpanded){
                Drawable drawable= getResources().getDrawable(R.drawable.hold_button);
                expandSmsCodeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                failedSmsCodeLayout.setVisibility(View.VISIBLE);
            }else{
                Drawable drawable= getResources().getDrawable(R.drawable.expand_button);
                expandSmsCodeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                failedSmsCodeLayout.setVisibility(View.GONE);
            }
            smsCodeExpanded = !smsCodeExpanded;
            return;
        } else if (id == R.id.iv_pay_pwd_switch) {
            // The icon and input type follow the value before the flip: the first tap shows the
            // text with the open-eye icon.
            if(!payPwdVisible){
                payPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                payPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{
                payPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                payPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // Changing the input type can move the cursor, so it is put back at the end of any
            // existing text.
            if (payPwdEdit.getText().length() > 0) {
                payPwdEdit.setSelection(payPwdEdit.getText().length());
            }
            payPwdVisible = !payPwdVisible;
            return;
        }
    }

    /**启动倒计时*/
    private void startCountDown(){
        // Registers a 60000 ms task under the key TAG + "time" and keeps a handle to it for
        // onDestroy.
        countDownTimer = countDownManager.addTask(TAG + "time", 60 * 1000);
        countDownTimer.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long timeRest) {
                // Integer division: any remainder under 1000 ms, e.g. 999, gives 0 and restores
                // the button. 59000 shows "59" followed by the suffix string. smsCounting is
                // already true from the code request.
                if (timeRest / 1000 == 0) {
                    resetSmsCodeButton();
                } else {
                    smsCounting = true;
                    String secValue = String.format("%d%s", timeRest / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    getSmsCodeButton.setText(secValue);
                    getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        // The task does not tick until it is resumed.
        countDownTimer.resume();
    }

    /**重置获取短信验证码按钮*/
    private void resetSmsCodeButton(){
        // Re-enables requests: clears smsCounting and restores the original label and main color.
        smsCounting = false;
        getSmsCodeButton.setText(R.string.login_btn_get_captcha);
        getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    /**请求短信*/
    private void requestSmsCode(String phone){
        // On success the countdown starts. On failure the server message is shown and the button
        // is reset, so the user can retry at once.
        CaptchaApi.getInstance().getSmsCaptcha(phone, 6, new SimpleHttpListener<SmsCaptchaBean>(){
            @Override
            public void onSucceed(int what, SmsCaptchaBean result) {
                super.onSucceed(what, result);
                startCountDown();
            }

            @Override
            public void onFailed(int what, int code, String msg) {
                super.onFailed(what, code, msg);
                ToastUtil.showLongToast(msg);
                resetSmsCodeButton();
            }
        });
    }

    /**加载图形验证码*/
    private void loadPicCaptcha(){
        // Two requests in a row: the first returns a bean holding captchaUrl, and the second
        // downloads that URL as a Bitmap into picCodeImage. Tapping the image calls this again to
        // refresh it, and a failure leaves the old image in place without any message.
        CaptchaApi.getInstance().getPicCaptcha(6, new SimpleHttpListener<PicCaptchaBean>(){
            @Override
            public void onSucceed(int what, PicCaptchaBean result) {
                super.onSucceed(what, result);
                if(!StringUtils2.isNull(result)){
                    String url = result.captchaUrl;
                    CaptchaApi.getInstance().sendRequestWithTimeout(url, new ParsedListener(){
                        @Override
                        public void onSucceed(int what, Bitmap result) {
                            super.onSucceed(what, result);
                            picCodeImage.setImageBitmap(result);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int what, int code, String msg) {
                super.onFailed(what, code, msg);
            }
        });
    }

    private void showPayPwdLayout(){
        noPayTipView.setVisibility(View.GONE);
        payPwdLayout.setVisibility(View.VISIBLE);
        loadPicCaptcha();
    }

    private void hidePayPwdLayout(){
        noPayTipView.setVisibility(View.VISIBLE);
        payPwdLayout.setVisibility(View.GONE);
    }

    /**是否可以绑定*/
    private void updateSubmitButton(){
        // The rule depends on whether the pay section is visible. When it is, the password,
        // captcha, phone and SMS code must all be filled; when it is not, only phone and SMS code
        // are needed. In both cases the phone must be exactly 11 characters, so "1381234567" (10
        // characters) keeps the button disabled.
        if(payPwdLayout.getVisibility() == View.VISIBLE){
            if(StringUtils2.isEmpty(payPassword)
                || StringUtils2.isEmpty(picCode)
                || StringUtils2.isEmpty(phone)
                || phone.length() != 11
                || StringUtils2.isEmpty(smsCode)){
                bindOkButton.setEnabled(false);
            }else{
                bindOkButton.setEnabled(true);
            }
        }else{
            if(StringUtils2.isEmpty(phone)
                    || phone.length() != 11
                    || StringUtils2.isEmpty(smsCode)){
                bindOkButton.setEnabled(false);
            }else{
                bindOkButton.setEnabled(true);
            }
        }
    }

    /**
     * All four fields are always sent; when the pay section is hidden, payPassword and picCaptcha
     * go out as whatever the fields hold, empty if never typed.
     */
    private void bindPhone(final String bindPhone, String smsCode, String payPwd, String picCode){
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", bindPhone);
        params.put("smsCaptcha", smsCode);
        params.put("picCaptcha", picCode);
        params.put("payPassword", payPwd);
        // The request targets the passwordBindPhone URL from the API environment and parses the
        // response into BindPhoneBean.
        ImageLoader.ImageLoadRequest imageSentry = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.passwordBindPhone);
        imageSentry.setParams(params);
        imageSentry.setResponseClass(BindPhoneBean.class);
        imageSentry.setListener(new SimpleHttpListener<BindPhoneBean>(){
            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                // The loading dialog is shown when the request starts and dismissed in
                // onResponseFinish.
                LoadingDialogManager.getInstance().show(BindPhoneActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingDialogManager.getInstance().dismissForActivity(BindPhoneActivity.this, false);
            }

            @Override
            public void onSucceed(int what, BindPhoneBean result) {
                super.onSucceed(what, result);
                // The server message is shown if a result came back. The origin branch then runs,
                // and finish() follows in every case, including an unknown origin.
                if(!StringUtils2.isNull(result)){
                    ToastUtil.showLongToast(result.msg);
                }
                if(ORIGIN_LOGIN.equals(fromSource)){
                    Intent intent = new Intent();
                    // Gives the login caller the bound number and a success flag together with
                    // RESULT_OK.
                    intent.putExtra(EXTRA_BIND_PHONE, bindPhone);
                    intent.putExtra(EXTRA_IS_BIND_PHONE_OK, true);
                    setResult(Activity.RESULT_OK, intent);
                }else if(ORIGIN_BALANCE.equals(fromSource)){
                    BalanceActivity.openWithdrawal(BindPhoneActivity.this);
                }else if(ORIGIN_SUBMIT.equals(fromSource)){
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailed(int what, int code, String msg, BindPhoneBean params) {
                // Only code 1000 produces a toast: msgType "3" or "2" shows the bean's msg, and
                // anything else falls back to a non-empty msg. Other codes show nothing.
                if(code == 1000){
                    if(!StringUtils2.isNull(params)){
                        if("3".equals(params.msgType)){
                            ToastUtil.showLongToast(params.msg);
                        }else if("2".equals(params.msgType)){
                            ToastUtil.showLongToast(params.msg);
                        }else{
                            if(!StringUtils2.isEmpty(msg)){
                                ToastUtil.showLongToast(msg);
                            }
                        }
                    }else{
                        if(!StringUtils2.isEmpty(msg)){
                            ToastUtil.showLongToast(msg);
                        }
                    }
                }
            }
        });
        imageSentry.build().execute();
    }

    @Override
    protected void back() {
        // A login caller gets RESULT_OK here too, but without EXTRA_IS_BIND_PHONE_OK, so that
        // extra is what separates a completed bind from backing out.
        if(ORIGIN_LOGIN.equals(fromSource)){
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /** 点击空白区域 隐藏软键盘*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always continues to super, so hiding the
        // keyboard never swallows a touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                // v cannot be null here, because isTouchOutsideEditText returns false for a null
                // view.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * touch点不落在EditText上
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch falls outside its window
        // bounds; any other focused view returns false. The comparisons are strict, so with left
        // 40 and width 600 (right 640), a touch at x 40 or x 640 counts as outside.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token skips the call, which only matters when this is called from elsewhere with
        // a detached view.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only afterTextChanged does work in each watcher: it stores the full text and re-checks the
     * submit button.
     */
    private class PayPasswordWatcher implements ClearEditText.TextChangeListener{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            payPassword = editable.toString();
            updateSubmitButton();
        }
    }

    private class PicCodeWatcher implements ClearEditText.TextChangeListener{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            picCode = editable.toString();
            updateSubmitButton();
        }
    }

    private class PhoneWatcher implements ClearEditText.TextChangeListener{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            phone = editable.toString();
            // isPhoneNumber controls only the SMS button's enabled state and color; the submit
            // button uses the separate 11-character length check.
            if(StringUtils2.isPhoneNumber(phone)){
                getSmsCodeButton.setEnabled(true);
                getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
            }else{
                getSmsCodeButton.setEnabled(false);
                getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
            }
            updateSubmitButton();
        }
    }

    private class SmsCodeWatcher implements ClearEditText.TextChangeListener{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            smsCode = editable.toString();
            updateSubmitButton();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the task stops its listener from updating the button after the activity is
        // gone; the task is null when no code was ever sent.
        if (!StringUtils2.isNull(countDownManager) && !StringUtils2.isNull(countDownTimer)) {
            countDownManager.removeTask(countDownTimer);
        }
    }
}
