/*
 * Drives the screen that sets, resets or changes the withdrawal password, and that sets one while
 * a phone is being bound; the TYPE extra picks the mode. The launch helpers store type, phone and
 * source in the intent, and readIntentExtras copies them into fields that initView and
 * setupTitleBar read, so the extras must be read first. Text watchers copy each input into a field
 * and re-check the submit button. The submit click either checks the old password, which on
 * success swaps to the phone and SMS panel, or posts the final password. A successful SMS request
 * starts a 60-second countdown in the shared countdown manager, and onDestroy removes that task.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.request.ParsedListener;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.CountdownManager;
import lib.core.util.CountdownTask;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 设置提现密码步骤
 */
public class SetPayPwdActivity extends FMBaseAccountActivity implements View.OnClickListener {
    /**
     * Fully qualified class name, used as a prefix for the FROM_* values and the countdown task
     * key, so these strings cannot clash with other classes.
     */
    private static final String TAG = SetPayPwdActivity.class.getName();
    /**
     * Intent extra keys: FROM carries one of the FROM_* values and BIND_PHONE the phone number to
     * prefill.
     */
    public static final String FROM = "from";
    public static final String BIND_PHONE = "bindPhone";
    public static final String FROM_SET = TAG + "from_set";//从‘我--设置’过来
    public static final String FROM_SUBMIT = TAG + "from_submit";//从提现按钮的‘跳转’过来
    public static final String FROM_BALANCE = TAG + "from_balance";//从’余额‘过来
    /**
     * 【get】type 的 key
     */
    public static final String TYPE = "type";
    /**
     * Also the default that readIntentExtras uses when the intent has no TYPE extra.
     */
    public static final int TYPE_NEW_PAY_PWD = 0;//表示【设置】提现密码 【新密码】
    /**
     * 【get】type 表示帐号【绑定】手机号时 【新密码】
     */
    public static final int TYPE_BIND_PHONE = 1;
    /**
     * 【get】type 表示【重置】提现密码 【新密码】
     */
    public static final int TYPE_RESET_PAY_PWD = 2;
    /**
     * 【get】type 表示【修改】提现密码 【旧密码】
     */
    public static final int TYPE_CHANGE_PAY_PWD = 3;
    /**
     * 新密码是否可见
     */
    private boolean newPwdVisible = false;
    /**
     * 旧密码是否可见
     */
    private boolean oldPwdVisible = false;
    /**
     * 显示由于星号变成其他的了，启动phoneEdit监听
     */
    private boolean phoneMaskPending = false;

    /**
     * 是否正在短信验证码60s倒计时
     */
    private boolean smsCounting = false;
    /**
     * 失败短信按钮是否展开
     */
    private boolean failedExpanded = false;
    //点击跳转需传递的参数
    private int type = TYPE_NEW_PAY_PWD;
    /**
     * Unmasked phone number sent to the server. It starts as the BIND_PHONE extra, falls back to
     * the session phone in initView, and PhoneTextWatcher overwrites it whenever the field holds
     * no asterisk.
     */
    private String phone;
    /**
     * 来源，FROM_SET／FROM_SUBMIT／FROM_BALANCE
     */
    private String fromSource;

    /**
     * Shared countdown manager. countDownTimer stays null until the first successful SMS request,
     * which is why onDestroy checks it before removing it.
     */
    private CountdownManager timerManager;
    private CountdownTask countDownTimer;
    public View changePwdView, failedSmsView, changePwdUnbindView;
    public ImageView oldPwdSwitch, newPwdSwitch;
    public TextView getSmsCodeButton, expandButton, customerServiceView, pwdRuleText;
    public TextView submitButton, bindPhoneTip;
    public ClearEditText phoneEdit, smsCodeEdit;
    public ClearEditText picCaptchaEdit, oldPwdEdit, newPwdEdit;
    //新密码的缓存
    private String newPwd;
    /**
     * Latest text of the SMS code, picture captcha and old password fields, copied by the text
     * watchers on every change and read by updateSubmitEnabled and the two requests.
     */
    private String smsCode;
    private String picCaptcha;
    private String oldPwd;
    public SimpleDraweeView picCaptchaImage;

    /**
     * 使用传入的 bundle 启动
     */
    public static void start(Activity from, Bundle bundle) {
        // Extras are copied only when a bundle is given; otherwise readIntentExtras finds none and
        // the screen opens in TYPE_NEW_PAY_PWD mode.
        Intent intent = new Intent(from, SetPayPwdActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    /**
     * @param type                   提现密码设置的类型，TYPE_NEW_PAY_PWD／TYPE_CHANGE_PAY_PWD／TYPE_RESET_PAY_PWD／TYPE_BIND_PHONE 4种
     * @param fromSource             提现密码来源，FROM_SET(设置)/FROM_SUBMIT（余额流向提现按钮）／FROM_BALANCE（余额流向提现）
     */
    public static void startWithType(Activity from, int type, String bindPhone, String fromSource) {
        // Puts all three extras. A null bindPhone makes initView fall back to the logged-in
        // session phone.
        Intent intent = new Intent(from, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(BIND_PHONE, bindPhone);
        bundle.putString(FROM, fromSource);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /***
     * @param type        提现密码设置的类型，TYPE_NEW_PAY_PWD／TYPE_CHANGE_PAY_PWD／TYPE_RESET_PAY_PWD／TYPE_BIND_PHONE 4种
     * @param fromSource  提现密码来源，FROM_SET(设置)/FROM_SUBMIT（余额流向提现按钮）／FROM_BALANCE（余额流向提现）
     */
    public static void startForResult(Activity from, int requestCode, int type, String bindPhone, String fromSource) {
        Intent intent = new Intent(from, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(BIND_PHONE, bindPhone);
        bundle.putString(FROM, fromSource);
        intent.putExtras(bundle);
        // When fromSource is neither FROM_SET nor FROM_BALANCE, a successful submit sets
        // RESULT_OK, which the caller receives under requestCode.
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    protected void initView() {
        super.initView();
        changePwdView = findViewById(R.id.ll_change_pwd);
        //绑定手机提示
        bindPhoneTip = (TextView) findViewById(R.id.tv_tip_bind_phone);
        //Mobile Edit
        phoneEdit = (ClearEditText) findViewById(R.id.edt_input_phone);
        //获取短信验证码按钮
        getSmsCodeButton = (TextView) findViewById(R.id.tv_get_sscode);
        //短信验证码输入框
        smsCodeEdit = (ClearEditText) findViewById(R.id.edt_input_sscode);
        //修改支付密码旧密码输入
        changePwdUnbindView = findViewById(R.id.ll_change_pwd_unbind_phone);
        oldPwdEdit = (ClearEditText) findViewById(R.id.edt_input_old_pwd);
        oldPwdSwitch = (ImageView) findViewById(R.id.iv_old_pwd_switch);

        picCaptchaEdit = (ClearEditText) findViewById(R.id.edt_input_piccode);
        picCaptchaImage = (SimpleDraweeView) findViewById(R.id.img_get_piccode);
        //新支付密码输入
        newPwdEdit = (ClearEditText) findViewById(R.id.edt_input_new_pwd);
        newPwdSwitch = (ImageView) findViewById(R.id.iv_pwd_switch);
        //替代发送短信验证码的按钮
        failedSmsView = findViewById(R.id.ll_failed_sscode);
        expandButton = (TextView) findViewById(R.id.tv_expand_sscode);
        customerServiceView = (TextView) findViewById(R.id.tv_dial);
        //提交按钮
        submitButton = (TextView) findViewById(R.id.tv_ok);
        //提示密码规则
        pwdRuleText = (TextView) findViewById(R.id.tv_rule_input_pwd);

        getSmsCodeButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        picCaptchaImage.setOnClickListener(this);
        newPwdSwitch.setOnClickListener(this);
        oldPwdSwitch.setOnClickListener(this);

        // The watchers are attached before the masked number is set below, so that setText already
        // runs through PhoneTextWatcher.
        phoneEdit.setOnTextWatcher(new PhoneTextWatcher());
        smsCodeEdit.setOnTextWatcher(new SmsCodeTextWatcher());
        picCaptchaEdit.setOnTextWatcher(new PicCaptchaTextWatcher());
        newPwdEdit.setOnTextWatcher(new NewPwdTextWatcher());
        oldPwdEdit.setOnTextWatcher(new OldPwdTextWatcher());

        //默认使用登录手机号，隐藏中间四位
        if (StringUtils2.isEmpty(phone)) {
            phone = AppSession.getInstance().getPhone();
        }
        // The field shows the masked form, while the phone field keeps the real number, so an SMS
        // code can be requested without retyping it.
        phoneEdit.setText(StringUtils2.maskPhone(phone));
        // Any key pressed while the text still contains an asterisk clears the whole field, so a
        // partly masked number is never edited digit by digit. Returning false lets the key still
        // reach the field.
        phoneEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String text = phoneEdit.getText().toString();
                if (!StringUtils2.isEmpty(text) && text.contains("*")) {
                    phoneEdit.setText("");//如果是中间4个*号删除就整体删除
                }
                return false;
            }
        });

        // touchCount belongs to this listener instance. On the second touch it arms
        // phoneMaskPending so the next change to masked text is handled in PhoneTextWatcher.
        // Returning false keeps normal touch handling.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            int touchCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchCount++;
                if (touchCount == 2) {//第二次触摸时才开始处理星号
                    phoneMaskPending = true;
                }
                return false;
            }
        });
        // Mask handling starts disarmed. When the masked setText above reached PhoneTextWatcher,
        // phone was left unchanged because the text contained asterisks.
        phoneMaskPending = false;

        timerManager = CountdownManager.getInstance();

        // The phone-binding, new and reset modes show the phone and SMS panel. The change mode
        // shows the old-password and picture-captcha panel and loads a captcha at once. Each mode
        // sends its own column position to trackPage.
        if (type == TYPE_BIND_PHONE) {//绑定手机
            bindPhoneTip.setVisibility(View.VISIBLE);
            changePwdView.setVisibility(View.VISIBLE);
            changePwdUnbindView.setVisibility(View.GONE);
            pwdRuleText.setVisibility(View.GONE);
            newPwdEdit.setHint(getString(R.string.payword_set_input));
            trackPage("2");
        } else if (type == TYPE_NEW_PAY_PWD) {//设置支付密码
            // For a new password, the phone field is locked only when a number was prefilled, so a
            // user without a number can still type one.
            if (!StringUtils2.isNull(phoneEdit.getText())) {
                phoneEdit.setEnabled(false);
            }
            bindPhoneTip.setVisibility(View.GONE);
            changePwdView.setVisibility(View.VISIBLE);
            changePwdUnbindView.setVisibility(View.GONE);
            newPwdEdit.setHint(getString(R.string.payword_set_input));
            trackPage("1");
        } else if (type == TYPE_CHANGE_PAY_PWD) {//修改支付密码
            bindPhoneTip.setVisibility(View.GONE);
            changePwdView.setVisibility(View.GONE);
            changePwdUnbindView.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.GONE);
            submitButton.setText(getString(R.string.next_step));
            newPwdEdit.setHint(getString(R.string.payword_set_input_new));
            loadPicCaptcha();
            trackPage("4");
        } else if (type == TYPE_RESET_PAY_PWD) {//重置支付密码
            // In reset mode the phone field is always locked to the prefilled number.
            phoneEdit.setEnabled(false);
            bindPhoneTip.setVisibility(View.GONE);
            changePwdView.setVisibility(View.VISIBLE);
            changePwdUnbindView.setVisibility(View.GONE);
            newPwdEdit.setHint(getString(R.string.payword_set_input_new));
            trackPage("3");
        }
    }


    @Override
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        // Without an intent, the defaults stay: TYPE_NEW_PAY_PWD with a null phone and source.
        if (!StringUtils2.isNull(intent)) {
            type = intent.getIntExtra(TYPE, TYPE_NEW_PAY_PWD);
            phone = intent.getStringExtra(BIND_PHONE);
            fromSource = intent.getStringExtra(FROM);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // Setting and binding share one title; reset and change use the other.
        if (type == TYPE_NEW_PAY_PWD || type == TYPE_BIND_PHONE) {
            titleBar.setTitle(getString(R.string.payword_set));
        } else {
            titleBar.setTitle(getString(R.string.payword_set_change));
        }
    }

    /**
     * 验证码倒计时
     */
    private void startCountDown() {
        // One task keyed TAG + "time" lasting 60000 ms. The listener gets the remaining
        // milliseconds and shows whole seconds: 45300 shows "45" plus the suffix text, and
        // anything below 1000 divides to 0 and restores the button.
        countDownTimer = timerManager.addTask(TAG + "time", 1000 * 60L);
        countDownTimer.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long currentTime) {
                if (currentTime / 1000 == 0) {
                    resetSmsButton();
                } else {
                    // Already set when the code was requested; kept true on every tick.
                    smsCounting = true;
                    String msg = String
                            .format("%d%s", (currentTime / 1000),
                                    getResources().getString(R.string.login_refresh_auth_sscode));
                    getSmsCodeButton.setText(msg);
                    getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        // The task does not tick until resumed.
        countDownTimer.resume();
    }

    /**
     * 重置验证码按钮
     */
    private void resetSmsButton() {
        // Clearing the flag lets the next click on the button request a code again.
        smsCounting = false;
        getSmsCodeButton.setText(R.string.login_btn_get_captcha);
        getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The SMS button needs a phone. While smsCounting is set, a click only shows a toast.
        if (i == R.id.tv_get_sscode) {
            if (StringUtils2.isEmpty(phone)) {
                ToastUtil.showResToast(R.string.login_please_input_right_tel);
                phoneEdit.requestFocus();
            } else {
                if (smsCounting) {//正在倒计时
                    ToastUtil.showLongToast(getResources().getString(R.string.sms_code_ver_toast));
                } else {
                    // The flag is set before the request, so a second tap during the call only
                    // shows the toast. onFailed clears it again through resetSmsButton.
                    smsCounting = true;
                    requestSmsCode(phone);
                }

            }

        } else if (i == R.id.img_get_piccode) {
            loadPicCaptcha();

        } else if (i == R.id.iv_pwd_switch) {//开关新密码可视
            // Switches between visible and hidden password input and swaps the eye icon. The caret
            // is then moved to the end so it stays after the typed text once the input type
            // changes.
            if (!newPwdVisible) {
                newPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                newPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            if (newPwdEdit.getText().length() > 0) {
                newPwdEdit.setSelection(newPwdEdit.getText().length());
            }
            newPwdVisible = !newPwdVisible;
        } else if (i == R.id.iv_old_pwd_switch) {//开关旧密码可视
            if (!oldPwdVisible) {
                oldPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                oldPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            if (oldPwdEdit.getText().length() > 0) {
                oldPwdEdit.setSelection(oldPwdEdit.getText().length());
            }
            oldPwdVisible = !oldPwdVisible;
        } else if (i == R.id.tv_expand_sscode) {
            // The flag picks the branch before it is flipped. Starting from false, the first click
            // hides failedSmsView and shows the expand icon, and the next click shows the view
            // again with the hold icon.
            if (failedExpanded) {
                Drawable drawable = getResources().getDrawable(R.drawable.hold_button);
                expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                failedSmsView.setVisibility(View.VISIBLE);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.expand_button);
                expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                failedSmsView.setVisibility(View.GONE);
            }
            failedExpanded = !failedExpanded;
        } else if (i == R.id.tv_dial) {
            AppContext.getInstance().callPhone(this, getString(R.string.customer_telephone));
        } else if (i == R.id.tv_ok) {
            // Submit is routed by the visible panel. After a successful old-password check the
            // panels swap, so the same button then posts the final password.
            if (changePwdUnbindView.getVisibility() == View.VISIBLE) {
                checkOldPayPassword();
            } else {
                submitPayPassword();
            }
        }
    }

    /**
     * The phone panel needs phone, SMS code and new password to be non-empty and the phone to be
     * exactly 11 characters long. The old-password panel needs only the old password and the
     * picture captcha.
     */
    private void updateSubmitEnabled() {
        if (changePwdView.getVisibility() == View.VISIBLE) {
            if (!StringUtils2.isEmpty(phone) && !StringUtils2.isEmpty(smsCode) && !StringUtils2.isEmpty(newPwd) && phone.length() == 11) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            if (!StringUtils2.isEmpty(oldPwd) && !StringUtils2.isEmpty(picCaptcha)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * 功能：根据手机号码,获取短信验证码
     *
     * @param mobile 手机号码
     */
    private void requestSmsCode(String mobile) {
        // Maps this screen's mode to the server's captcha type (see loadPicCaptcha). Any other
        // mode value leaves 0.
        int type = 0;
        switch (this.type) {
            case TYPE_NEW_PAY_PWD:
            case TYPE_RESET_PAY_PWD:
                type = 8;//设置密码，找回密码
                break;
            case TYPE_BIND_PHONE:
            case TYPE_CHANGE_PAY_PWD:
                type = 9;//更换、重新绑定
                break;
        }
        // Only a successful send starts the countdown. A failure shows the server message and
        // resets the button so the user can retry.
        CaptchaApi.getInstance().getSmsCaptcha(mobile, type, new SimpleHttpListener<SmsCaptchaBean>() {
            @Override
            public void onSucceed(int what, SmsCaptchaBean result) {
                super.onSucceed(what, result);
                startCountDown();
            }

            @Override
            public void onFailed(int what, int responseCode, String message) {
                ToastUtil.showLongToast(message);
                resetSmsButton();
            }
        });
    }

    /**
     * 功能：获取图形验证码
     * //图形验证码的类型8: 设置/重置支付密码 9: 绑定/修改支付密码
     */
    private void loadPicCaptcha() {
        // Same mode-to-captcha-type mapping as requestSmsCode.
        int type = 0;
        switch (this.type) {
            case TYPE_NEW_PAY_PWD:
            case TYPE_RESET_PAY_PWD:
                type = 8;//设置密码，找回密码
                break;
            case TYPE_BIND_PHONE:
            case TYPE_CHANGE_PAY_PWD:
                type = 9;//更换、重新绑定
                break;
        }

        // Loading takes two steps: this call returns a captcha URL, then a second request fetches
        // the bitmap from it. The loading dialog covers only the first request.
        CaptchaApi.getInstance().getPicCaptcha(type, new SimpleHttpListener<PicCaptchaBean>() {
            @Override
            public void onSucceed(int what, PicCaptchaBean result) {
                super.onSucceed(what, result);
                // A null result leaves the previous image in place.
                if (!StringUtils2.isNull(result)) {
                    String picCaptchaUrl = result.captchaUrl;
                    CaptchaApi
                            .getInstance().sendRequestWithTimeout(picCaptchaUrl, new ParsedListener<Bitmap>() {
                        @Override
                        public void onSucceed(int what, Bitmap bitmap) {
                            super.onSucceed(what, bitmap);
                            picCaptchaImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int what, int responseCode, String msg) {
                ToastUtil.showLongToast(msg);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingDialogManager.getInstance().dismissForActivity(SetPayPwdActivity.this, false);
            }

            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingDialogManager.getInstance().show(SetPayPwdActivity.this, 0);
            }
        });
    }

    /**
     * 功能要点：检查原密码是否正确
     */
    private void checkOldPayPassword() {
        // Sends the picture captcha together with the old password. Both come from the
        // watcher-filled fields.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("captcha", picCaptcha);
        params.put("payPassword", oldPwd);

        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.passwordCheckPayPassword);
        request.setParams(params);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingDialogManager.getInstance().show(SetPayPwdActivity.this, 0);
            }

            @Override
            public void onSucceed(int what, Object result) {
                super.onSucceed(what, result);
                // The body is parsed as JSON, and errorCode 0 means the old password matched.
                JSONObject obj = JSON.parseObject(result.toString());
                String errorDesc = obj.getString("errorDesc");
                int errorCode = obj.getIntValue("errorCode");
                // On a match, the screen switches to the phone and SMS panel with the binding tip
                // text, shows the expand button and relabels submit as complete. Submit stays
                // disabled until the watchers see a phone, SMS code and new password.
                if (errorCode == 0) {//返回成功，只是原密码匹配上了，现在还需要客户手机号验证;
                    bindPhoneTip.setVisibility(View.VISIBLE);
                    changePwdView.setVisibility(View.VISIBLE);
                    changePwdUnbindView.setVisibility(View.GONE);
                    expandButton.setVisibility(View.VISIBLE);
                    bindPhoneTip.setText(getString(R.string.payword_need_bindphone));
                    submitButton.setText(getString(R.string.complete));
                    submitButton.setEnabled(false);
                } else {
                    ToastUtil.showLongToast(errorDesc);
                    // After any failed check a fresh picture captcha is loaded, so the next try
                    // does not reuse the one just sent.
                    loadPicCaptcha();
                }
            }

            @Override
            public void onFailed(int what, int responseCode, String msg) {
                ToastUtil.showLongToast(msg);
                loadPicCaptcha();
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingDialogManager.getInstance().dismissForActivity(SetPayPwdActivity.this, false);
            }
        });
        request.build().execute();
    }

    /**
     * 功能：非修改支付密码的最后提交设置提现密码
     */
    private void submitPayPassword() {
        // Posts phone, SMS code and new password. Reset, new and bind modes, and the change mode
        // after its old-password step, all end here.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("phone", phone);
        params.put("captcha", smsCode);
        params.put("password", newPwd);

        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.passwordSubmitPayPassword);
        request.setParams(params);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingDialogManager.getInstance().show(SetPayPwdActivity.this, 0);
            }

            @Override
            public void onSucceed(int what, Object result) {
                super.onSucceed(what, result);
                JSONObject obj = JSON.parseObject(result.toString());
                String errorDesc = obj.getString("errorDesc");
                int errorCode = obj.getIntValue("errorCode");
                // errorDesc is shown whether or not the call succeeded.
                ToastUtil.showLongToast(errorDesc);
                if (errorCode == 0) {//返回成功
                    // Success is routed by source: settings opens the main screen's center tab,
                    // balance opens withdrawal, and any other source returns RESULT_OK to the
                    // caller. Only a success closes the screen.
                    if (FROM_SET.equals(fromSource)) {//FROM_SET从设置进来的，直接返回到主页
                        MainActivity.startCenterTab(SetPayPwdActivity.this);
                    } else if (FROM_BALANCE.equals(fromSource)) {//FROM_BALANCE 转到提现页
                        BalanceActivity.openWithdrawal(SetPayPwdActivity.this);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }

            @Override
            public void onFailed(int what, int responseCode, String msg) {
                ToastUtil.showLongToast(msg);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingDialogManager.getInstance().dismissForActivity(SetPayPwdActivity.this, false);
            }
        });
        request.build().execute();
    }

    /**
     * Sends one page-view track in which only the column position varies, taking "1" to "4" from
     * initView's mode branches.
     */
    private void trackPage(String type) {
        Track track = new Track();
        track.setTrack_type("1")
                .setPage_id("49")
                .setPage_col("100163")
                .setCol_position(type);
        TrackReporter.send(track);
    }

    /**
     * Records where the last edit started (start) and how many characters it inserted
     * (beforeCount, taken from the after argument) for use in afterTextChanged.
     */
    private class PhoneTextWatcher implements ClearEditText.TextChangeListener {
        private int start = 0;
        private int beforeCount = 0;

        @Override
        public void beforeTextChanged(CharSequence chars, int begin, int count, int after) {
            start = begin;
            beforeCount = after;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * 输入框中仍带有掩码星号时，根据beforeTextChanged中的start和beforeCount处理新输入的内容
         *
         * @param editable 输入内容
         */
        @Override
        public void afterTextChanged(Editable editable) {
            //不含星号时直接记录手机号
            if (!phoneEdit.getText().toString().trim().contains("*")) {
                // Text without an asterisk is the real number and becomes phone.
                phone = phoneEdit.getText().toString().trim();
            } else if (phoneMaskPending) {
                // Masked text after the second touch: deltaText is whatever extends past phone's
                // length. With an 11-character phone and masked text of the same length, typing
                // one character at the end gives a 12-character inputText. deltaText is then that
                // character, and the field is replaced by substring(11, 12), just the typed
                // character, with the caret after it.
                String inputText = phoneEdit.getText().toString().trim();
                String deltaText = "";
                if (phone.length() < inputText.length()) {
                    deltaText = inputText.substring(phone.length());
                }
                if (deltaText.trim().contains("*")) {//星号全部删除掉
                    // These setText calls re-enter this watcher. The new text has no asterisk, so
                    // the nested call stores it, or the empty string, as phone.
                    phoneEdit.setText("");
                } else if (!StringUtils2.isEmpty(deltaText)) {//只保留新输入的部分
                    phoneEdit.setText(inputText.substring(start, start + beforeCount));
                    phoneEdit.setSelection(deltaText.length());
                }
                // Disarmed after one masked edit, so later edits need another touch sequence to
                // take this path.
                phoneMaskPending = false;
            }
            // Runs on every change, including the masked setText in initView.
            updateSubmitEnabled();
        }
    }

    /**
     * This watcher and the ones below copy the full text into their field on every change and
     * re-check the submit button.
     */
    private class SmsCodeTextWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            smsCode = editable.toString();
            updateSubmitEnabled();
        }
    }

    private class PicCaptchaTextWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            picCaptcha = editable.toString();
            updateSubmitEnabled();
        }
    }

    private class OldPwdTextWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            oldPwd = editable.toString();
            updateSubmitEnabled();
        }
    }

    private class NewPwdTextWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            newPwd = editable.toString();
            updateSubmitEnabled();
        }
    }

    /**
     * On each ACTION_DOWN outside the focused EditText the soft keyboard is hidden. super is
     * always called, so the touch still reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch with the focused view's window bounds. The inequalities are strict, so a
     * touch exactly on the edge counts as outside. When focus is not an EditText, the result is
     * false and the keyboard stays open.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as when nothing has focus, skips the hide call.
        if (token != null) {
            InputMethodManager itm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            itm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the countdown task only if one was created, which is never the case when no SMS
        // request succeeded.
        if (StringUtils2.isNull(timerManager) || StringUtils2.isNull(countDownTimer)) {
            return;
        }
        timerManager.removeTask(countDownTimer);
    }
}
