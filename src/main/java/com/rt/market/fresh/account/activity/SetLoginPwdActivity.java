/*
 * Drives one screen that sets, resets or changes the login password, with the mode and an optional
 * phone read from the launch intent. Set and reset show a phone and SMS code panel, while change
 * shows an old password field and a picture captcha that is fetched as soon as the view is built.
 * Text watchers copy each field into a matching field of the activity and then re-check whether
 * the submit button may be enabled. The submit click sends phone, captcha, new and old password in
 * one request. A success marks the password as set, calls the logout service, and then opens the
 * main screen's center tab.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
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
import com.rt.market.fresh.center.api.LoginOutService;
import com.rt.market.fresh.center.bean.LoginOutBean;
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
 * 设置登录密码
 */
public class SetLoginPwdActivity extends FMBaseAccountActivity implements View.OnClickListener {
    /**
     * Used as the prefix of the countdown task key, so the SMS timer of this screen is always
     * registered under one fixed name.
     */
    private static final String TAG = SetLoginPwdActivity.class.getName();
    /**
     * The three mode values come from the "type" intent extra. They pick the visible panel, the
     * hint, the title, the captcha sent on submit and the track position.
     */
    public static final int TYPE_SET = 0;//设置密码
    public static final int TYPE_RESET = 1;//重置密码
    public static final int TYPE_CHANGE = 2;//修改密码

    public View llBindPhone;
    public ClearEditText edtInputPhone;
    public ClearEditText edtSmsCode;
    public TextView tvGetSmsCode;
    public View llUnbindPhone;
    public View llFailedSmsCode;
    public TextView tvExpandSmsCode;
    public TextView tvOk;
    public TextView tvDial;
    public ClearEditText edtNewPwd;
    public ClearEditText edtOldPwd;
    public ClearEditText edtPicCode;
    public ImageView ivPwdSwitch;
    public SimpleDraweeView imgGetPicCode;

    private CountdownManager timerManager;
    private CountdownTask countDownTimer;
    /**
     * Stays TYPE_SET when the intent carries no "type" extra.
     */
    private int type = TYPE_SET;
    /**
     * Holds either the phone passed in the intent or the trimmed text of the phone field. It is
     * both the SMS target and the "phone" submit parameter.
     */
    private String bindPhone;
    private String smsCode;
    private String newPwd;
    private String oldPwd;
    private String picCode;
    /**
     * false means the next tap on the eye icon switches the new password to visible text.
     */
    private boolean pwdVisible = false;
    private boolean submitting = false;
    /**
     * true from the SMS request tap until the request fails or the countdown reaches zero. While
     * true, further requests are refused with a toast.
     */
    private boolean smsCounting = false;
    /**
     * Flips on each tap of the expand label; onClick decides which state shows the help panel.
     */
    private boolean smsExpanded = false;

    /**
     * Callers put "type" and optionally "bindPhone" into extras. A null bundle starts the screen
     * in TYPE_SET mode with no phone.
     */
    public static void start(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, SetLoginPwdActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_login_pwd;
    }

    @Override
    protected void initView() {
        // Reads type and bindPhone, which parseIntent fills from the intent. Without them the
        // screen falls back to TYPE_SET with an editable, empty phone field.
        super.initView();
        llBindPhone = findViewById(R.id.ll_bind_phone);
        edtInputPhone = (ClearEditText) findViewById(R.id.edt_input_phone);
        tvGetSmsCode = (TextView) findViewById(R.id.tv_get_sscode);
        edtSmsCode = (ClearEditText) findViewById(R.id.edt_input_sscode);
        llUnbindPhone = findViewById(R.id.ll_unbind_phone);
        edtOldPwd = (ClearEditText) findViewById(R.id.edt_input_old_pwd);
        edtPicCode = (ClearEditText) findViewById(R.id.edt_input_piccode);
        imgGetPicCode = (SimpleDraweeView) findViewById(R.id.img_get_piccode);
        edtNewPwd = (ClearEditText) findViewById(R.id.edt_input_new_pwd);
        ivPwdSwitch = (ImageView) findViewById(R.id.iv_pwd_switch);
        llFailedSmsCode = findViewById(R.id.ll_failed_sscode);
        tvExpandSmsCode = (TextView) findViewById(R.id.tv_expand_sscode);
        tvDial = (TextView) findViewById(R.id.tv_dial);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        tvGetSmsCode.setOnClickListener(this);
        tvDial.setOnClickListener(this);
        tvExpandSmsCode.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        imgGetPicCode.setOnClickListener(this);
        ivPwdSwitch.setOnClickListener(this);
        edtSmsCode.setOnTextWatcher(new SmsCodeWatcher());
        edtPicCode.setOnTextWatcher(new PicCodeWatcher());
        edtNewPwd.setOnTextWatcher(new NewPwdWatcher());
        edtOldPwd.setOnTextWatcher(new OldPwdWatcher());

        // A phone from the intent is shown formatted and locked. Without one, the field stays
        // editable and its text is stored as the phone; the watcher is attached only after the
        // formatted text is set, so that text never replaces the phone from the intent.
        if (!StringUtils2.isEmpty(bindPhone)) {
            edtInputPhone.setText(StringUtils2.formatPhone(bindPhone));
            edtInputPhone.setEnabled(false);
        }
        edtInputPhone.setOnTextWatcher(new PhoneWatcher());

        // The shared manager is kept so the SMS task can be added after a successful request and
        // removed again in onDestroy.
        timerManager = CountdownManager.getInstance();

        // Set and reset differ only in hint and track position. Change hides the phone panel, so
        // updateSubmitButton checks the old password and picture code instead, and the picture
        // captcha is requested at once.
        if (type == TYPE_SET) {
            llBindPhone.setVisibility(View.VISIBLE);
            llUnbindPhone.setVisibility(View.GONE);
            edtNewPwd.setHint(getString(R.string.login_pwd_input));
            trackPosition("1");
        } else if (type == TYPE_RESET) {
            llBindPhone.setVisibility(View.VISIBLE);
            llUnbindPhone.setVisibility(View.GONE);
            edtNewPwd.setHint(getString(R.string.login_pwd_input_new));
            trackPosition("2");
        } else if (type == TYPE_CHANGE) {
            llBindPhone.setVisibility(View.GONE);
            llUnbindPhone.setVisibility(View.VISIBLE);
            edtNewPwd.setHint(getString(R.string.login_pwd_input_new));
            loadPicCaptcha();
            trackPosition("3");
        }
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent extras) {
        super.parseIntent(savedInstanceState, extras);
        if (!StringUtils2.isNull(extras)) {
            // A missing "bindPhone" leaves the phone null, so the user has to type it into the
            // phone field.
            type = extras.getIntExtra("type", TYPE_SET);
            bindPhone = extras.getStringExtra("bindPhone");
        }
    }

    @Override
    protected void setupTitleBar(TitleBar mTitleBar) {
        super.setupTitleBar(mTitleBar);
        // Reset and change both get the change title; only TYPE_SET gets the set title.
        if (type == TYPE_SET) {
            mTitleBar.setTitle(getString(R.string.login_pwd_set));
        } else {
            mTitleBar.setTitle(getString(R.string.login_pwd_change));
        }
    }

    /**
     * 启动计时器
     */
    private void startSmsCountdown() {
        // Registers a 60000 ms task under a fixed key; the listener below turns the remaining
        // milliseconds into whole seconds on the button.
        countDownTimer = timerManager.addTask(TAG + "time", 60000L);
        countDownTimer.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long millisUntilFinished) {
                // Integer division drops the fraction. For example, 59500 ms shows 59, and
                // anything under 1000 ms counts as finished and restores the button.
                if (millisUntilFinished / 1000 == 0) {
                    resetSmsButton();
                } else {
                    // Already set when the code was requested; kept true on every tick.
                    smsCounting = true;
                    String btTxt = String.format("%d%s", millisUntilFinished / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    tvGetSmsCode.setText(btTxt);
                    tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        // The task does not tick until resume is called, so the listener is attached first.
        countDownTimer.resume();
    }

    /**
     * Used both when the countdown ends and when the SMS request fails, so the user can ask for a
     * new code.
     */
    private void resetSmsButton() {
        smsCounting = false;
        tvGetSmsCode.setText(R.string.login_btn_get_captcha);
        tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_sscode) {
            // This check reads the phone passed in the intent, or else the one typed into the
            // phone field.
            if (StringUtils2.isEmpty(bindPhone)) {
                ToastUtil.showLongToastRes(R.string.login_please_input_right_tel);
                edtInputPhone.requestFocus();
                return;
            }
            // A tap while counting, or while a request is still in flight, only shows a toast.
            if (smsCounting) {
                ToastUtil.showLongToast(getResources().getString(R.string.sms_code_ver_toast));
                return;
            }
            //发送验证码
            smsCounting = true;
            // smsCounting is set before sending, so a second tap during the request is refused.
            // The countdown starts only when the server reports success.
            requestSmsCode(bindPhone);
        } else if (v.getId() == R.id.img_get_piccode) {
            loadPicCaptcha();
        } else if (v.getId() == R.id.iv_pwd_switch) {
            if (pwdVisible) {
                ivPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                edtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                ivPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                // Both modes combine the text class with the visible or hidden password variation.
                edtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Puts the cursor after the last character once the input type has changed; an empty
            // field is skipped.
            if (edtNewPwd.getText().length() > 0) {
                edtNewPwd.setSelection(edtNewPwd.getText().length());
            }
            pwdVisible = !pwdVisible;
        } else if (v.getId() == R.id.tv_expand_sscode) {
            // Starting from false, the first tap hides the help panel and shows the expand icon.
            // The next tap shows the panel with the hold icon.
            if (smsExpanded) {
                Drawable d = getResources().getDrawable(R.drawable.hold_button);
                tvExpandSmsCode.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                llFailedSmsCode.setVisibility(View.VISIBLE);
            } else {
                Drawable d = getResources().getDrawable(R.drawable.expand_button);
                tvExpandSmsCode.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                llFailedSmsCode.setVisibility(View.GONE);
            }
            smsExpanded = !smsExpanded;
        } else if (v.getId() == R.id.tv_dial) {
            AppContext.getInstance().callPhone(this, getString(R.string.customer_telephone));
        } else if (v.getId() == R.id.tv_ok) {
            // Set and reset send the SMS code as the captcha, while change sends the typed picture
            // code.
            if (type == TYPE_SET || type == TYPE_RESET) {
                submitPassword(smsCode);
            } else {
                submitPassword(picCode);
            }
        }
    }

    /**
     * Called by every watcher, with the visible panel standing for the mode. In set mode, phone
     * "13800000000" plus a code and a password enables the button, but a 10-character phone keeps
     * it disabled. Change mode needs old password, picture code and new password to be non-empty.
     */
    private void updateSubmitButton() {
        if (llBindPhone.getVisibility() == View.VISIBLE) {
            if (StringUtils2.isEmpty(bindPhone)
                    || StringUtils2.isEmpty(smsCode)
                    || StringUtils2.isEmpty(newPwd)
                    || bindPhone.length() != 11) {
                tvOk.setEnabled(false);
            } else {
                tvOk.setEnabled(true);
            }
        } else {
            if (StringUtils2.isEmpty(oldPwd)
                    || StringUtils2.isEmpty(picCode)
                    || StringUtils2.isEmpty(newPwd)) {
                tvOk.setEnabled(false);
            } else {
                tvOk.setEnabled(true);
            }
        }
    }

    private void requestSmsCode(String bindPhone) {
        // The number 7 is passed to the captcha API unchanged, the same value loadPicCaptcha uses.
        CaptchaApi.getInstance().getSmsCaptcha(bindPhone, 7, new SimpleHttpListener<SmsCaptchaBean>() {
            @Override
            public void onSucceed(int id, SmsCaptchaBean result) {
                super.onSucceed(id, result);
                startSmsCountdown();
            }

            @Override
            public void onFailed(int id, int code, String error) {
                // Clearing smsCounting lets the user request again at once after a failure.
                ToastUtil.showLongToast(error);
                resetSmsButton();
            }
        });
    }


    private void loadPicCaptcha() {
        // Works in two steps. The first call returns a bean with an image URL, and a second
        // request downloads that URL as a bitmap into the captcha view. A null bean leaves the
        // previous image in place.
        CaptchaApi.getInstance().getPicCaptcha(7, new SimpleHttpListener<PicCaptchaBean>() {
            @Override
            public void onSucceed(int id, PicCaptchaBean result) {
                super.onSucceed(id, result);
                if (!StringUtils2.isNull(result)) {
                    String captchaUrl = result.captchaUrl;
                    CaptchaApi.getInstance().sendRequestWithTimeout(captchaUrl, new ParsedListener<Bitmap>() {
                        @Override
                        public void onSucceed(int id, Bitmap result) {
                            super.onSucceed(id, result);
                            imgGetPicCode.setImageBitmap(result);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int id, int code, String error) {
                ToastUtil.showLongToast(error);
            }

            @Override
            public void onRequestStart(int id) {
                super.onRequestStart(id);
                // The loading dialog covers only the first request; the bitmap download runs
                // without it.
                LoadingDialogManager.getInstance().show(SetLoginPwdActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int id) {
                super.onResponseFinish(id);
                LoadingDialogManager.getInstance().dismissForActivity(SetLoginPwdActivity.this, false);
            }
        });
    }

    // 提交登录密码
    private void submitPassword(String captcha) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // All four keys are always sent. In set and reset modes oldPassword is null unless the old
        // password field was edited. In change mode phone is whatever bindPhone holds from the
        // intent.
        params.put("phone", bindPhone);
        params.put("captcha", captcha);
        params.put("password", newPwd);
        params.put("oldPassword", oldPwd);

        // The request is built from the submit URL of the API environment and executed at once.
        // Its listener shows the loading dialog on start and dismisses it on finish.
        ImageLoader.ImageLoadRequest passwordReq = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.passwordSubmitLoginPassword);
        passwordReq.setParams(params);
        passwordReq.setListener(new SimpleHttpListener() {
            @Override
            public void onRequestStart(int id) {
                super.onRequestStart(id);
                LoadingDialogManager.getInstance().show(SetLoginPwdActivity.this, 0);
            }

            @Override
            public void onSucceed(int id, Object result) {
                super.onSucceed(id, result);
                // The raw result text is parsed as JSON, where errorCode 0 means success.
                // errorDesc is shown as a toast in both outcomes.
                JSONObject object = JSON.parseObject(result.toString());
                String errorDesc = object.getString("errorDesc");
                int errorCode = object.getIntValue("errorCode");
                if (errorCode == 0) {
                    // The session marks the password as set before the logout call, so the status
                    // is already updated when the main screen opens.
                    AppSession.getInstance().setPasswordStatus(1);
                    enterMainAfterLogin();
                } else if (type == TYPE_CHANGE) {
                    loadPicCaptcha();
                }
                ToastUtil.showLongToast(errorDesc);
            }

            @Override
            public void onFailed(int id, int code, String error) {
                ToastUtil.showLongToast(error);
                if (!StringUtils2.isEmpty(error)) {
                    ToastUtil.showLongToast(error);
                }
                // Request failures in change mode also reload the picture captcha.
                if (type == TYPE_CHANGE) {
                    loadPicCaptcha();
                }
            }

            @Override
            public void onResponseFinish(int id) {
                super.onResponseFinish(id);
                LoadingDialogManager.getInstance().dismissForActivity(SetLoginPwdActivity.this, false);
            }
        });

        passwordReq.build().execute();
    }

    // 页面track
    private void trackPosition(String pos) {
        // Sends one page event. pos is "1", "2" or "3" for set, reset and change, as chosen in
        // initView.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("48").setPage_col("100162").setCol_position(pos);
        TrackReporter.send(track);
    }

    // 密码提交成功后，调用登出接口并记录返回的token，然后进入首页
    private void enterMainAfterLogin() {
        // The token from the response goes to recordAccountEvent before leaving. The screen closes
        // only on a non-null result, so a failure or a null bean leaves the user here after a
        // successful submit.
        LoginOutService.getInstance().logout(new SimpleHttpListener<LoginOutBean>() {
            @Override
            public void onRequestStart(int id) {
                super.onRequestStart(id);
                LoadingDialogManager.getInstance().show(SetLoginPwdActivity.this, 0);
            }

            @Override
            public void onSucceed(int id, LoginOutBean result) {
                super.onSucceed(id, result);
                if (!StringUtils2.isNull(result)) {
                    String token = result.token;
                    recordAccountEvent(token);
                    MainActivity.startCenterTab(SetLoginPwdActivity.this);
                    SetLoginPwdActivity.this.finish();
                }
            }

            @Override
            public void onFailed(int id, int code, String error) {
                super.onFailed(id, code, error);
                if (!StringUtils2.isEmpty(error)) {
                    ToastUtil.showLongToast(error);
                }
            }

            @Override
            public void onResponseFinish(int id) {
                super.onResponseFinish(id);
                LoadingDialogManager.getInstance().dismissForActivity(SetLoginPwdActivity.this, false);
            }
        });
    }

    // 点击空白处收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined. The event is always passed on to super, so the tap still
        // reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutside(View v, MotionEvent e) {
        boolean result = false;
        // Returns false for a null focus or for any view that is not an EditText, so the keyboard
        // is left as it is.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Touch coordinates are compared with the field's window position. A field at left 40,
            // top 200, sized 600 by 100 counts as touched only for 40 < x < 640 and 200 < y < 300,
            // and a touch exactly on the border counts as outside.
            if (e.getX() > left && e.getX() < right
                    && e.getY() > top && e.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private void hideKeyboard(IBinder token) {
        // A view with no window token gives null, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer stays null until the first successful SMS request, so a task is removed
        // from the shared manager only if one was created.
        if (!StringUtils2.isNull(timerManager) && !StringUtils2.isNull(countDownTimer)) {
            timerManager.removeTask(countDownTimer);
        }
    }

    /**
     * Trims surrounding spaces before storing, so a stray space does not break the 11-character
     * check in updateSubmitButton.
     */
    private class PhoneWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            bindPhone = s.toString().trim();
            updateSubmitButton();
        }
    }

    /**
     * Stores the SMS code untrimmed; it is what the submit click sends in set and reset modes.
     */
    private class SmsCodeWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            smsCode = s.toString();
            updateSubmitButton();
        }
    }

    /**
     * Stores the new password exactly as typed, spaces included, for the "password" parameter.
     */
    private class NewPwdWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            newPwd = s.toString();
            updateSubmitButton();
        }
    }

    /**
     * Stores the text sent as "oldPassword"; its field is shown only in change mode.
     */
    private class OldPwdWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            oldPwd = s.toString();
            updateSubmitButton();
        }
    }

    /**
     * Stores the picture code, which change mode sends as the captcha.
     */
    private class PicCodeWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            picCode = s.toString();
            updateSubmitButton();
        }
    }
}
