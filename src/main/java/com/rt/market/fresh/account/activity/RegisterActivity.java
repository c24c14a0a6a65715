/*
 * Starts phone-number registration: the user types a number, keeps the protocol box ticked and
 * requests an SMS code, after which the page hands off to AuthCodeActivity and closes. The
 * get-code button is enabled only when two flags agree: phoneValid, set by the text watcher, and
 * agreed, set by the checkbox, both combined in updateGetCodeButton. initData loads the protocol
 * text and link from the server, replacing the local text and giving the URL opened in
 * FMWebActivity. The REFRESHURL and fromWhere extras are carried to whichever page comes next, and
 * failure code 4001 offers a dialog that leads to LoginActivity.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.LoginRegisterProtocolBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public ClearEditText phoneInput;
    public TextView protocolText;
    public TextView getCodeButton;
    public ImageView agreeIcon;
    /**
     * Set only by the text watcher; true exactly when the trimmed text has 11 characters.
     */
    private boolean phoneValid = false;
    /**
     * Starts true; each tap on agreeIcon flips it, swaps the checked or unchecked image and
     * re-evaluates the button.
     */
    private boolean agreed = true;
    /**
     * Replaced by the protocol response's agreementUrl; until that arrives, the protocol link
     * opens with this initial value.
     */
    private String agreementUrl = "";
    /**
     * Both are read from the intent and only forwarded, to AuthCodeActivity or LoginActivity.
     */
    private String refreshUrl;
    private String fromWhere;

    /**
     * Starts without extras, so refreshUrl and fromWhere stay null and are forwarded as null.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    public static void startWithBundle(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        if (!StringUtils2.isNull(intent)) {
            refreshUrl = intent.getStringExtra("REFRESHURL");
            fromWhere = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        phoneInput = (ClearEditText) findViewById(R.id.et_register_phone);
        protocolText = (TextView) findViewById(R.id.tv_register_protocol);
        getCodeButton = (TextView) findViewById(R.id.tv_register_get_sscode);
        agreeIcon = (ImageView) findViewById(R.id.img_register_agree_protocol);
        bindViews();
    }


    private void bindViews() {
        // Local protocol text shown until loadRegisterProtocol replaces it with the server's HTML.
        protocolText.setText(Html.fromHtml(getString(R.string.register_read_protocol)));
        protocolText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        agreeIcon.setOnClickListener(this);

        phoneInput.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked after trimming, for example "  12345678901 " becomes
                // 11 characters and is valid, while 10 characters is not.
                String tmpString = s.toString().trim();
                phoneValid = tmpString.length() == 11 ? true : false;
                updateGetCodeButton();
            }
        });

        // One tracking event is sent each time the views are bound.
        Track track = new Track();
        track.setTrack_type("1")
                .setPage_id("31")
                .setPage_col("100141");
        TrackReporter.send(track);

    }

    @Override
    protected void initData() {
        super.initData();
        // The protocol request is sent once the views exist, because its success handler writes
        // into protocolText.
        loadRegisterProtocol();
    }

    /**
     * 改变下一步按钮点击状态
     */

    private void updateGetCodeButton() {
        // The button is enabled only when both the agreement and the 11-character check hold;
        // clearing either disables it.
        if (agreed && phoneValid) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.register_calmebex_account));
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that may still be open for the phone field as the page goes away.
        AppContext.getInstance().hideSoftInput(phoneInput);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_register_get_sscode) {
            // The trimmed text is sent, matching how validity was judged.
            String phone = phoneInput.getText().toString().trim();
            if (!StringUtils2.isEmpty(phone)) {
                requestSmsCode(phone);
            }
        } else if (id == R.id.img_register_agree_protocol) {
            if (agreed) {
                agreeIcon.setImageResource(R.drawable.register_protocol_unchecked);
                agreed = false;
            } else {
                agreeIcon.setImageResource(R.drawable.register_protocol_checked);
                agreed = true;
            }
            updateGetCodeButton();
        } else if (id == R.id.tv_register_protocol) {
            // Opens the agreement in FMWebActivity, passing agreementUrl under the "URL" key.
            Intent intent = new Intent(this, FMWebActivity.class);
            intent.putExtra("URL", agreementUrl);
            startActivity(intent);
        }
    }


    /**
     * 发送验证码
     */

    private void requestSmsCode(final String phone) {
        // The phone is final so the listener can forward it to the next page.
        CaptchaApi.getInstance().getSmsCaptcha(phone, 3, new SimpleHttpListener() {
            @Override
            public void onSucceed(int requestCode, Object result) {
                handleSmsSuccess(requestCode, (SmsCaptchaBean) result);
            }

            @Override
            public void onRequestStart(int requestCode) {
                super.onRequestStart(requestCode);
                LoadingDialogManager.getInstance().show(RegisterActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);
                LoadingDialogManager.getInstance().dismissForActivity(RegisterActivity.this, false);
            }

            // Passes from_where 0 and the phone as user_phone, together with the two carried
            // extras, to AuthCodeActivity, then finishes so Back does not return here.
            public void handleSmsSuccess(int requestCode, SmsCaptchaBean smsBean) {
                super.onSucceed(requestCode, smsBean);
                Bundle bundle = new Bundle();
                bundle.putInt("from_where", 0);
                bundle.putString("user_phone", phone);
                bundle.putString("REFRESHURL", refreshUrl);
                bundle.putString("fromWhere", fromWhere);
                AuthCodeActivity.startWithExtras(RegisterActivity.this, bundle);
                RegisterActivity.this.finish();
            }

            @Override
            public void onFailed(int requestCode, int code, String message) {
                super.onFailed(requestCode, code, message);
                // Code 4001 opens the choice dialog with the server message; other failures only
                // show a non-empty message.
                if (code == 4001) {
                    showChangePhoneDialog(message);
                } else if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.showLongToast(message);
                }
            }
        });
    }


    /**
     * 是否弹出修改已经注册手机号的dialog
     */
    private void showChangePhoneDialog(String message) {
        // The positive button leads to login with the typed phone stored in AppSession as the user
        // name; the negative button adds nothing to the default, so the user stays here to edit
        // the number.
        new MaterialDialog.Builder(this)
                .title(this.getString(R.string.hint))
                .content(message)
                .positiveText(this.getString(R.string.dialog_goto_login))
                .negativeText(R.string.dialog_register_change_phone)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Login is opened with fromWhere set to LoginActivity.FROM_REGIST and the
                        // carried refresh URL, and this page finishes.
                        AppStateManager.getInstance().observeThirdLoginDone();
                        Bundle bundle = new Bundle();
                        AppSession.getInstance().setUserName(phoneInput.getText().toString().trim());
                        bundle.putString("fromWhere", LoginActivity.FROM_REGIST);
                        bundle.putString("REFRESHURL", refreshUrl);
                        LoginActivity.startWithBundle(RegisterActivity.this, bundle);
                        RegisterActivity.this.finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                })
                .show();
    }


    /**
     * 加载注册协议内容
     */

    private void loadRegisterProtocol() {
        // Takes no parameters; the response is parsed into LoginRegisterProtocolBean.
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.loginRegistMsg);
        request.setResponseClass(LoginRegisterProtocolBean.class);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onSucceed(int requestCode, Object result) {
                handleProtocolSuccess(requestCode, (LoginRegisterProtocolBean) result);
            }

            public void handleProtocolSuccess(int requestCode, LoginRegisterProtocolBean registerBean) {
                super.onSucceed(requestCode, registerBean);
                // A null bean keeps the local protocol text and leaves agreementUrl unchanged.
                if (!StringUtils2.isNull(registerBean)) {
                    protocolText.setText(Html.fromHtml(registerBean.registerMsg));
                    agreementUrl = registerBean.agreementUrl;
                }
            }

            @Override
            public void onFailed(int requestCode, int code, String message) {
                super.onFailed(requestCode, code, message);
                if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.showLongToast(message);
                }
            }
        });
        request.build().execute();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down-press outside the focused text box closes the keyboard, and super still
        // dispatches the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * True only for a focused EditText whose window rectangle does not contain the point. For
     * example, a box at (0,200) sized 400x60 covers y 200–260, so a tap at y 300 returns true;
     * edges count as outside.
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
        // A view with no window token is skipped rather than passed to InputMethodManager.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
