/*
 * Runs the SMS-code step of registration or password reset: it reads the mode, phone number,
 * refresh URL and source from the starting intent, asks the server for an SMS code, and checks the
 * code the user types. A 60-second countdown drives the text of the get-code button. The counting
 * flag blocks new requests from the moment one is sent until the countdown ends or the request
 * fails. When the server accepts the code, the phone, code, mode and both pass-through strings go
 * to PwdSettingActivity and this screen closes. Taps outside the focused text field hide the
 * keyboard, and onDestroy removes the countdown task from the shared manager.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.CountdownManager;
import lib.core.util.CountdownTask;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

public class AuthCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 登录手机号key
     */
    public static final String USER_PHONE_KEY = "user_phone";

    /**
     * 来自那里key
     */
    public static final String FROM_WHERE_KEY = "from_where";

    /**
     * 来自注册
     */
    public static final int FROM_REGISTER = 0;

    /**
     * 来自忘记密码
     */
    public static final int FROM_FORGET_PWD = 1;

    /**
     * log tag
     */
    private static final String TAG = AuthCodeActivity.class.getName();

    /**
     * 60秒倒计时
     */
    private CountdownTask countdownTask;

    /**
     * 倒计时 manager
     */
    private CountdownManager countdownManager;

    /**
     * 短信动态码提示
     */
    public TextView label;

    /**
     * 短信动态码输入框
     */
    public ClearEditText codeInput;

    /**
     * 收不到短信动态码的提示区域
     */
    public View failedLayout;

    /**
     * 获取短信动态码
     */
    public TextView getCodeButton;

    /**
     * 展开收起
     */
    public TextView expandButton;

    /**
     * 展开收起状态标记
     */
    private boolean expanded = false;

    /**
     * 拨打电话
     */
    public TextView dialButton;

    /**
     * 下一步动作
     */
    public TextView nextButton;

    /**
     * 表头
     */
    private TitleBar titleBar;

    /**
     * 来自那里
     */
    private int from = FROM_REGISTER;

    /**
     * 用户手机号
     */
    private String userPhone;

    /**
     * URL回调
     */
    private String refreshUrl;

    /**
     * 来源
     */
    private String fromWhere;

    /**
     * 是否正在倒计时
     */
    private boolean counting = false;

    /**
     * Opens the screen with no extras, so the mode stays FROM_REGISTER and userPhone stays unset.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AuthCodeActivity.class));
    }

    /**
     * Extras are copied only when non-null; the keys read in readIntentExtras decide the mode and
     * the phone number.
     */
    public static void startWithExtras(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, AuthCodeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_code;
    }

    @Override
    protected void initView() {
        // The views must be found before bindViews runs, because bindViews writes to every one of
        // them.
        super.initView();
        label = (TextView) findViewById(R.id.tv_auth_code_label);
        codeInput = (ClearEditText) findViewById(R.id.edt_auth_sscode);
        failedLayout = findViewById(R.id.ll_auth_code_failed_sscode);
        getCodeButton = (TextView) findViewById(R.id.tv_auth_code_get_sscode);
        expandButton = (TextView) findViewById(R.id.tv_auth_code_expand_sscode);
        dialButton = (TextView) findViewById(R.id.tv_auth_code_dial);
        nextButton = (TextView) findViewById(R.id.tv_auth_code_next);
        // bindViews uses from, userPhone and titleBar, so readIntentExtras and initTitleBar need
        // to have run before this point.
        bindViews();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        // A missing extra leaves the field at its default: the mode falls back to FROM_REGISTER
        // and the strings stay null.
        if (!StringUtils2.isNull(intent)) {
            from = intent.getIntExtra(FROM_WHERE_KEY, FROM_REGISTER);
            userPhone = intent.getStringExtra(USER_PHONE_KEY);
            // REFRESHURL and fromWhere are not used on this screen; goToPwdSetting hands them on
            // unchanged.
            refreshUrl = intent.getStringExtra("REFRESHURL");
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The bar is kept so bindViews can set the title that matches the mode.
        this.titleBar = titleBar;
    }

    /**
     * initView
     */
    private void bindViews() {

        // The title bar may not have been set, so the title is only changed when it exists.
        if (!StringUtils2.isNull(titleBar)) {
            titleBar.setTitle(from == FROM_REGISTER ? getString(R.string.register_calmebex_account) : getString(R.string.forget_pwd_title));
        }

        // The formatted phone number is inserted into the tip text; an empty result leaves the raw
        // template.
        label.setText(formatTip(StringUtils2.formatPhone(userPhone)));
        dialButton.setText(Html.fromHtml(getString(R.string.auth_code_failed_sscode2)));
        dialButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        codeInput.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the field holds text, so checkCode is never reached
                // with an empty code from this button.
                if (StringUtils2.isEmpty(s.toString())) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });

        AppContext.getInstance().showSoftInput(codeInput);
        countdownManager = CountdownManager.getInstance();
        // In registration mode only the countdown starts and no request is made here;
        // forgot-password mode sends the SMS at once.
        if (from == FROM_REGISTER) {
            startCountdown();
        } else {
            sendSmsCode(userPhone);
        }
    }

    /**
     * onClick
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_auth_code_get_sscode) {
            sendSmsCode(userPhone);
        } else if (vId == R.id.tv_auth_code_expand_sscode) {
            // The flag flips after each tap. While it is false a tap hides the help area and shows
            // the expand icon; while it is true a tap shows the area and the hold icon.
            if (expanded) {
                Drawable drawable = getResources().getDrawable(R.drawable.hold_button);
                expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                failedLayout.setVisibility(View.VISIBLE);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.expand_button);
                expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                failedLayout.setVisibility(View.GONE);
            }
            expanded = !expanded;
        } else if (vId == R.id.tv_auth_code_dial) {
            AppContext.getInstance().dial(this, getString(R.string.customer_telephone));
        } else if (vId == R.id.tv_auth_code_next) {
            // The code is read again when tapped, so whatever is in the field at that moment is
            // what gets sent.
            checkCode(userPhone, codeInput.getText().toString());
        }
    }

    /**
     * 格式化方式提示
     *
     * @param phoneNum 手机号
     * @return 格式化提示
     */
    public String formatTip(String phoneNum) {
        // Example: with phone text P and a template containing one placeholder, the result is the
        // template with P in that place. With an empty phone, the template comes back unformatted.
        return !StringUtils2.isEmpty(phoneNum) ? String.format(getResources().getString(R.string.auth_code_tip_by_way), phoneNum)
                : getResources().getString(R.string.auth_code_tip_by_way);
    }

    /**
     * 开始倒计时，发送短信成功之后开始倒计时
     */
    private void startCountdown() {
        // The task key is TAG plus "time" and the length is 60,000 ms. The manager field must
        // already be set, which bindViews does before its first call.
        countdownTask = countdownManager.addTask(TAG + "time", 60 * 1000);
        countdownTask.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long leaveTime) {
                // Whole seconds are found by integer division. Any remaining time under 1,000 ms
                // gives 0 and resets the button. For example, 59,400 ms shows "59" followed by the
                // suffix string.
                if ((leaveTime / 1000) == 0) {
                    resetCountdown();
                } else {
                    // counting is set again on each tick. This keeps resends blocked for the whole
                    // countdown, including in registration mode, where no send set it first.
                    counting = true;
                    String format = String.format("%d%s", leaveTime / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    getCodeButton.setText(format);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        // The task does not tick until resume is called, so the listener is attached first and
        // catches the first tick.
        countdownTask.resume();
    }

    /**
     * 重置短信发送倒计时。收到返回状态非OK之后，需要更改倒计时为 重新获取
     */
    private void resetCountdown() {
        // Clearing counting is what lets sendSmsCode send again; the button goes back to the
        // get-code text and the main color.
        counting = false;
        getCodeButton.setText(R.string.login_btn_get_captcha);
        getCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    /**
     * 输入手机号username，发送短信
     */
    private void sendSmsCode(String userName) {

        // The check reads the field userPhone while the request uses the argument userName. Both
        // callers pass userPhone, so the two are the same.
        if (StringUtils2.isEmpty(userPhone)) {
            ToastUtil.showLongToast(getResources().getString(R.string.login_please_input_right_tel));
            return;
        }

        // This also blocks a second tap while the first request is still in flight, because
        // counting is set before the request leaves.
        if (counting) {
            ToastUtil.showLongToast(getResources().getString(R.string.sms_code_ver_toast));
            return;
        }
        counting = true;

        // The SMS type is 3 for registration and 13 otherwise. checkCode picks the type the same
        // way, so the send and the check use the same value for a given mode.
        int outSmsType = (from == FROM_REGISTER) ? 3 : 13;
        CaptchaApi.getInstance().getSmsCaptcha(userName, outSmsType, new SimpleHttpListener<SmsCaptchaBean>() {
            @Override
            public void onSucceed(int url, SmsCaptchaBean result) {
                super.onSucceed(url, result);
                // The countdown starts only after the server confirms the send.
                startCountdown();
            }

            @Override
            public void onFailed(int url, int error, String errorMessage) {
                super.onFailed(url, error, errorMessage);
                if (!StringUtils2.isEmpty(errorMessage)) {
                    ToastUtil.showLongToast(errorMessage);
                }
                // After a failure the button is reset at once, so the user can ask again without
                // waiting.
                resetCountdown();
            }
        });
    }

    /**
     * 校验手机号和短信验证码
     *
     * @param userName 用户名
     * @param code     验证码
     */
    private void checkCode(String userName, String code) {

        int outSmsType = (from == FROM_REGISTER) ? 3 : 13;
        CaptchaApi.getInstance().checkPhoneCode(userName, code, outSmsType, new SimpleHttpListener() {
            @Override
            public void onRequestStart(int url) {
                super.onRequestStart(url);
                // The loading dialog shown here is dismissed in onResponseFinish, so it closes on
                // success and on failure alike.
                LoadingDialogManager.getInstance().show(AuthCodeActivity.this, 0);
            }

            @Override
            public void onSucceed(int url, Object result) {
                super.onSucceed(url, result);
                // The result is parsed from its string form. fastjson's getIntValue gives 0 when
                // errorCode is absent, so such a response also takes the success path.
                final JSONObject readValue = JSON.parseObject(result.toString());
                String errorDescription = readValue.getString("errorDesc");
                int errorCode = readValue.getIntValue("errorCode");
                if (errorCode == 0) {
                    goToPwdSetting();
                    return;
                }
                // A rejected code with no description shows nothing, and the user stays on this
                // screen.
                if (!StringUtils2.isEmpty(errorDescription)) {
                    ToastUtil.showLongToast(errorDescription);
                    return;
                }
            }

            @Override
            public void onFailed(int url, int error, String errorMessage) {
                super.onFailed(url, error, errorMessage);
                if (!StringUtils2.isEmpty(errorMessage)) {
                    ToastUtil.showLongToast(errorMessage);
                }
            }

            @Override
            public void onResponseFinish(int url) {
                super.onResponseFinish(url);
                LoadingDialogManager.getInstance().dismissForActivity(AuthCodeActivity.this,false);
            }
        });
    }

    /**
     * 跳转到密码设置界面
     */
    private void goToPwdSetting() {
            // The bundle carries the mode, the phone as "username", the code just entered as
            // "captcha", and the two pass-through strings.
            Bundle bundle = new Bundle();
            bundle.putInt("from", from);
            bundle.putString("username", userPhone);
            bundle.putString("captcha", codeInput.getText().toString());
            bundle.putString("REFRESHURL", refreshUrl);
            bundle.putString("fromWhere", fromWhere);
            PwdSettingActivity.start(this, bundle);
            // Finishing removes this screen, so going back from the password screen does not
            // return here.
            finish();
    }

    /**
     * 重写dispatchTouchEvent方法，点击空白就隐藏软键盘
     *
     * @param ev MotionEvent
     * @return dispatchTouchEvent方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean  retValue;
        // Only the start of a touch is checked, so one gesture hides the keyboard at most once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // view may be null; isTouchOutsideEditText returns false in that case, so
            // getWindowToken is only reached for a focused EditText.
            if (isTouchOutsideEditText(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        retValue = super.dispatchTouchEvent(ev);
        return retValue;
    }

    /**
     * 判断该事件是不是要响应键盘的事件,true:代表要响应键盘事件,false:代表不需要键盘事件
     */
    private boolean isTouchOutsideEditText(View currView, MotionEvent ev) {
        boolean isSuccess = false;
        // Only a focused EditText counts; any other focused view, or none, gives false.
        if (currView != null && (currView instanceof EditText)) {
            int[] leftTop = {0, 0};

            // The field's window position plus its size gives its box. For example, left 40, top
            // 200 and size 600×120 give x 40 to 640 and y 200 to 320.
            currView.getLocationInWindow(leftTop);
            int top = leftTop[1];
            int left = leftTop[0];
            int bottom = top + currView.getHeight();
            int right = left + currView.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. With
            // the box above, a touch at (100, 400) is outside and hides the keyboard.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                isSuccess = false;
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * 软键盘隐藏
     */
    private void hideKeyboard(IBinder token) {
        // A view with no window token has nothing to hide the keyboard from, so the call is
        // skipped.
        if (null != token) {
            InputMethodManager hideImm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            hideImm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is removed from the shared CountdownManager so it stops ticking into the views
        // of this destroyed screen; both may still be unset if no countdown ever started.
        if (!StringUtils2.isNull(countdownManager) && !StringUtils2.isNull(countdownTask)) {
            countdownManager.removeTask(countdownTask);
        }
    }
}
