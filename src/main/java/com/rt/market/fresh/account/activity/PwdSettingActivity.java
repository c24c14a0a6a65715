/*
 * Collects a password for one of two flows, chosen by the "from" extra: 0 registers a new account
 * with the passed username and captcha, and any other value resets the login password for that
 * phone. bindViews reads the from field, so readIntentExtras must already have filled it; it picks
 * texts per flow and mirrors every edit into the password field. A tap on the button sends the
 * matching request, and a success updates AppSession, then onAuthFinished notifies AppStateManager
 * and closes the page. A touch outside the focused text box hides the soft keyboard.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.rt.market.fresh.account.bean.RegisterBean;
import com.rt.market.fresh.account.bean.ResetPasswordBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 密码设置输入页面，注册时输入密码或忘记密码时重置密码都使用此页
 */

public class PwdSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PwdSettingActivity.class.getName();

    // 通过手机号注册
    private static final int FROM_REGISTER = 0;

    // 可视化按钮
    public ImageView passwordToggle;

    // 完成按钮
    public TextView nextButton;

    // 密码输入框
    public ClearEditText passwordInput;

    /**
     * Starts false, so the first tap on the eye icon reveals the text; it flips once per tap.
     */
    private boolean passwordVisible = false;

    /**
     * Flow selector from the "from" extra; 0 (FROM_REGISTER) means register, every other value
     * means reset.
     */
    private int from;

    /**
     * These initial empty strings are replaced by getStringExtra results in readIntentExtras,
     * which are null for missing extras; password is filled only by the text watcher.
     */
    private String username = "";
    private String password = "";
    private String captcha = "";
    /**
     * Handed to AppStateManager.observeLoginSuccess after a successful registration.
     */
    private String refreshUrl;
    /**
     * Compared with LoginActivity.FROM_SHOP_CART to decide whether registration also opens
     * MainActivity.
     */
    private String fromWhere;
    /**
     * Kept from initTitleBar; bindViews sets the title only if this has already been stored.
     */
    private TitleBar titleBar;


    /**
     * Copies any given extras onto the intent; with a null bundle the page opens with from
     * defaulting to 0, that is the register flow.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, PwdSettingActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        if (!StringUtils2.isNull(intent)) {
            // A missing "from" extra yields 0 and so selects the register flow.
            from = intent.getIntExtra("from", 0);
            username = intent.getStringExtra("username");
            captcha = intent.getStringExtra("captcha");
            refreshUrl = intent.getStringExtra("REFRESHURL");
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        passwordToggle = (ImageView) findViewById(R.id.iv_pwd_setting_switch);
        nextButton = (TextView) findViewById(R.id.tv_pwd_setting_next);
        passwordInput = (ClearEditText) findViewById(R.id.edt_pwd_setting);
        bindViews();
    }


    /**
     * Texts are picked once here by flow, and listeners are attached; the title is skipped while
     * titleBar is still null.
     */
    private void bindViews() {
        if (from == FROM_REGISTER) {
            if (!StringUtils2.isNull(titleBar)) {
                titleBar.setTitle(getString(R.string.register_titile));
            }
            passwordInput.setHint(getString(R.string.register_please_set_pwd));
            nextButton.setText(getString(R.string.register_complete));
        } else {
            if (!StringUtils2.isNull(titleBar)) {
                titleBar.setTitle(getString(R.string.forget_pwd_title));
            }
            passwordInput.setHint(getString(R.string.pwd_setting_hint));
            nextButton.setText(getString(R.string.pwd_setting_complete));
        }

        // Each edit enables the button only for non-empty text and stores the raw, untrimmed text
        // that both requests send as the password.
        passwordInput.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils2.isEmpty(s.toString())) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
                password = s.toString();
            }
        });

        // One listener serves both views; onClick tells them apart by view id.
        nextButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
    }


    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = titleBar;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pwd_setting_next) {
            // The same button sends either the register or the reset request, chosen by from.
            if (from == FROM_REGISTER) {
                registerAccount();
            } else {
                resetPassword();
            }
        } else if (id == R.id.iv_pwd_setting_switch) {
            if (!passwordVisible) {
                passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                // Changing the input type is what shows or masks the characters; the icon is
                // swapped to match.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // After the input type changes, the caret is put back after the last character so
            // typing continues at the end.
            if (passwordInput.getText().length() > 0) {
                passwordInput.setSelection(passwordInput.getText().length());
            }
            // Flipped after the UI change, so the check above sees the state from before this tap.
            passwordVisible = !passwordVisible;
        }
    }

    /**
     * 注册账号
     */
    private void registerAccount() {
        // Register parameters: the phone as username, the typed password, the captcha, oauthType
        // fixed to the string "0", and cid from AppSession's client id.
        android.support.v4.util.ArrayMap<String, Object> arrayMap = new android.support.v4.util.ArrayMap<>();
        arrayMap.put("username", username);
        arrayMap.put("password", password);
        arrayMap.put("captcha", captcha);
        arrayMap.put("oauthType", "0");
        arrayMap.put("cid", AppSession.getInstance().getClientId());
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.register);
        request.setParams(arrayMap);
        // The response is parsed into RegisterBean, which is why both callbacks cast result to
        // that type.
        request.setResponseClass(RegisterBean.class);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onFailed(int requestCode, int code, String message, Object result) {
                handleRegisterFailure(requestCode, code, message, (RegisterBean) result);
            }

            @Override
            public void onSucceed(int requestCode, Object result) {
                handleRegisterSuccess(requestCode, (RegisterBean) result);
            }

            @Override
            public void onRequestStart(int requestCode) {
                super.onRequestStart(requestCode);
                // The loading dialog appears at request start and is dismissed in
                // onResponseFinish, whatever the outcome.
                LoadingDialogManager.getInstance().show(PwdSettingActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);
                LoadingDialogManager.getInstance().dismissForActivity(PwdSettingActivity.this, false);
            }

            // On a non-null bean, the member guid, token, login state 1 and the phone (as both
            // user name and mobile) are stored in AppSession; a null bean leaves the page open.
            public void handleRegisterSuccess(int requestCode, RegisterBean regBean) {
                super.onSucceed(requestCode, regBean);
                if (regBean != null) {
                    AppSession.getInstance().setMemGuid(regBean.memGuid);
                    AppSession.getInstance().setToken(regBean.token);
                    AppSession.getInstance().setLoginState(1);
                    AppSession.getInstance().setUserName(username);
                    AppSession.getInstance().setMobile(username);
                    // When registration came from the shop cart, MainActivity is not opened, and
                    // finishing returns to the caller.
                    if (!LoginActivity.FROM_SHOP_CART.equals(fromWhere)) {
                        MainActivity.startCenterTab(PwdSettingActivity.this);
                    }
                    onAuthFinished(true);
                }
            }

            // Only shows the server message, if it has one; the page stays open for another try.
            public void handleRegisterFailure(int requestCode, int code, String message, RegisterBean bean) {
                if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.showLongToast(message);
                }
            }
        });
        request.build().execute();
    }

    /**
     * 重置密码
     */

    private void resetPassword() {
        // The phone is sent under the key "phone" here rather than "username", and no response
        // class is set, so onSucceed parses the raw result itself.
        android.support.v4.util.ArrayMap<String, Object> arrayMap = new android.support.v4.util.ArrayMap<>();
        arrayMap.put("phone", username);
        arrayMap.put("password", password);
        arrayMap.put("captcha", captcha);
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.passwordResetLoginPassword);
        request.setParams(arrayMap);
        request.setListener(new SimpleHttpListener<Object>() {
            @Override
            public void onRequestStart(int requestCode) {
                super.onRequestStart(requestCode);
                LoadingDialogManager.getInstance().show(PwdSettingActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);
                LoadingDialogManager.getInstance().dismissForActivity(PwdSettingActivity.this, false);
            }

            @Override
            public void onSucceed(int requestCode, Object result) {
                super.onSucceed(requestCode, result);
                if (!StringUtils2.isNull(result)) {
                    // The result's text is parsed with fastjson as a ResetPasswordBean, held as an
                    // FMResponse; its body is then cast to ResetPasswordBean to read the captcha
                    // flag.
                    FMResponse resp = JSON.parseObject(result.toString(), ResetPasswordBean.class);
                    if (!StringUtils2.isNull(resp)) {
                        ResetPasswordBean responseData = (ResetPasswordBean) resp.body;
                        // Both must hold: errorCode 0 and isCaptchaCorrect equal to "1". For
                        // example, errorCode 0 with "0" leaves the page open and only shows
                        // errorDesc.
                        if (resp.errorCode == 0 && "1".equals(responseData.isCaptchaCorrect)) {
                            AppSession.getInstance().setLoginState(1);
                            onAuthFinished(false);
                        }
                        // errorDesc is shown whenever it is non-empty, after a success as well as
                        // on an error code.
                        if (!StringUtils2.isEmpty(resp.errorDesc)) {
                            ToastUtil.showLongToast(resp.errorDesc);
                        }
                    }
                }
            }
        });
        request.build().execute();
    }


    /**
     * 注册和重置密码完成后跳转的逻辑
     *
     * @param isFromRegister 是否来自注册
     */
    private void onAuthFinished(boolean isFromRegister) {
        // Registration reports both login done and login success with refreshUrl; a reset only
        // reports a retry. Both paths then close the page.
        if (isFromRegister) {
            AppStateManager.getInstance().observeThirdLoginDone();
            AppStateManager.getInstance().observeLoginSuccess(refreshUrl);
        } else {
            AppStateManager.getInstance().observeThirdLoginRetry();
        }
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed to super, so taps still
        // reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Compares the event's x/y with the focused EditText's window rectangle. For example, a box at
     * left 20 and top 100, sized 300x50, spans x 20–320 and y 100–150, so (25,120) is inside and
     * (25,160) is outside. Exact edges count as outside because the comparisons are strict, and a
     * focus that is not an EditText returns false.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] coordinates = {0, 0};
            view.getLocationInWindow(coordinates);
            int left = coordinates[0];
            int top = coordinates[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    private void hideKeyboard(IBinder token) {
        // With no window token there is nothing to hide, so the call is skipped.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
