/*
 * Runs a two-step change of the bound phone number: first prove ownership of the current number
 * with an SMS code, then send a code to the new number and bind it. The current phone arrives in
 * the launching intent and is shown locked. The user requests a code, which starts a 60-second
 * resend countdown, then presses OK to call verifyOldCode. When that server check reports
 * errorCode 0, the verified code is kept in oldSmsCode and enterNewPhoneMode unlocks the phone
 * field. The second OK press calls bindPhone with both codes, and on success the new number goes
 * back to the caller as the activity result. The shared fields phone, smsCode, newPhoneMode and
 * counting tie the click handler, the text watchers and the network callbacks together.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.account.bean.BindPhoneBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.bean.CallPhoneResponse;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.CountdownTask;
import lib.core.util.EmptyChecker;
import lib.core.util.CountdownManager;
import lib.core.util.ToastUtil;

/**
 *
 * 变更绑定手机号
 */
@Instrumented
public class ChangeBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key used both for the incoming current phone and for the new phone returned with RESULT_OK.
     */
    public static final String EXTRA_BIND_PHONE = "bind_phone";
    private static final String TAG = ChangeBindPhoneActivity.class.getName();

    private TextView hintCheck;
    private ClearEditText phoneEdit;
    private TextView getCodeButton;
    private ClearEditText codeEdit;
    private TextView failedLink;
    private TextView okButton;
    private TextView expandButton;
    private LinearLayout failedLayout;
    private TextView dialButton;

    /**
     * Mirror the phone and code fields as the user types, through PhoneWatcher and CodeWatcher;
     * they are what the request methods send.
     */
    private String phone;
    private String smsCode;
    /**
     * Set only after verifyOldCode succeeds, and sent as smsCaptchaOld in bindPhone.
     */
    private String oldSmsCode;
    /**
     * False while verifying the current number and true after enterNewPhoneMode; it decides which
     * request the OK button makes.
     */
    private boolean newPhoneMode = false;
    /**
     * True from the code request and while the resend countdown shows seconds left; it blocks
     * another code request until resetGetCodeButton clears it.
     */
    private boolean counting = false;
    /**
     * Shared countdown manager; countDown is the task this screen added to it, and it is removed
     * again in enterNewPhoneMode and onDestroy.
     */
    private CountdownManager taskManager;
    private CountdownTask countDown;

    /**
     * Launches for a result; the caller reads the new phone from EXTRA_BIND_PHONE when RESULT_OK
     * comes back.
     */
    public static void start(Activity activity, int requestCode, String phone) {
        Intent intent = new Intent(activity, ChangeBindPhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BIND_PHONE, phone);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!EmptyChecker.isEmpty(intent)) {
            this.phone = intent.getStringExtra(EXTRA_BIND_PHONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bind_phone;
    }

    @Override
    protected void initView() {
        super.initView();
        hintCheck = (TextView) findViewById(R.id.tv_hint_check);
        phoneEdit = (ClearEditText) findViewById(R.id.edt_bind_phone);
        // The current number is shown but locked, so the first code request and verification
        // always use the number passed in.
        phoneEdit.setText(EmptyChecker.nullToEmpty(phone));
        phoneEdit.setEnabled(false);
        phoneEdit.setOnTextWatcher(new PhoneWatcher());

        getCodeButton = (TextView) findViewById(R.id.tv_bind_get_sscode);
        getCodeButton.setOnClickListener(this);

        codeEdit = (ClearEditText) findViewById(R.id.edt_bind_sscode);
        codeEdit.setOnTextWatcher(new CodeWatcher());
        codeEdit.requestFocus();

        failedLink = (TextView) findViewById(R.id.tv_hint_link);
        failedLink.setText(Html.fromHtml(getString(R.string.bind_phone_failed_sscode)));
        failedLink.setOnClickListener(this);

        okButton = (TextView) findViewById(R.id.tv_bind_ok);
        okButton.setOnClickListener(this);

        expandButton = (TextView) findViewById(R.id.tv_expand_sscode);
        expandButton.setOnClickListener(this);

        failedLayout = (LinearLayout) findViewById(R.id.ll_failed_sscode);

        dialButton = (TextView) findViewById(R.id.tv_dial);
        dialButton.setOnClickListener(this);
        taskManager = CountdownManager.getInstance();
        //打点
        Track track = new Track();
        // Sends a page-view tracking event with fixed type, page and column values each time the
        // view is built.
        track.setTrack_type("1");
        track.setPage_id("78");
        track.setPage_col("112015");
        TrackReporter.send(track);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.bind_phone_change));
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            // Counting is set before the request is sent, so rapid repeated taps cannot send
            // duplicate requests. It is cleared by resetGetCodeButton, either when the request
            // fails or when the countdown reaches zero.
            case R.id.tv_bind_get_sscode:
                if (counting) {
                    ToastUtil.show(getResources().getString(R.string.sms_code_ver_toast));
                } else {
                    counting = true;
                    requestSmsCode(phone);
                }
                break;

            // The same button serves both steps, and newPhoneMode picks the server call.
            case R.id.tv_bind_ok:
                if (newPhoneMode) {
                    bindPhone(phone, smsCode);
                } else {
                    verifyOldCode(phone, smsCode);
                }
                break;

            // Toggles the help panel and swaps the arrow drawable to match its new visibility.
            case R.id.tv_expand_sscode:
                if (failedLayout.getVisibility() == View.GONE) {
                    failedLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.hold_button);
                    expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    failedLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.expand_button);
                    expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                break;

            // Asks the server whether a support call is possible before offering to dial.
            case R.id.tv_hint_link:
                checkCallAvailability();
                break;
        }
    }

    /**
     * OK is enabled only when phone is exactly 11 characters and a code is present. For example,
     * "1380000000" has 10 characters and keeps the button disabled even with a code typed.
     */
    private void updateSubmitState() {
        if (!EmptyChecker.isEmpty(phone) && (phone.length() == 11)
                && !EmptyChecker.isEmpty(smsCode)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * 进入输入新手机模式
     */
    private void enterNewPhoneMode() {
        // Switches the screen into the second step: it empties both fields, unlocks the phone
        // field, relabels OK, and hides the help link, hint and panel that only apply to the
        // current number.
        newPhoneMode = true;

        // setup UI
        phoneEdit.setText("");
        phoneEdit.setEnabled(true);
        phoneEdit.requestFocus();
        codeEdit.setText("");

        okButton.setText(getString(R.string.complete));

        failedLink.setVisibility(View.GONE);
        hintCheck.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);

        // Clears counting so the user can request a code for the new number at once, without
        // waiting out the previous countdown.
        resetGetCodeButton();

        // cancel existing counter
        if (!EmptyChecker.isEmpty(taskManager) && !EmptyChecker.isEmpty(countDown)) {
            // Removing the task stops later ticks from overwriting the freshly reset button text.
            taskManager.removeTask(countDown);
        }
    }

    /**
     * 绑定新手机
     */
    private void bindPhone(final String phone, final String smsCode) {
        // Both codes go in one request: the verified code for the current number and the code just
        // sent to the new number.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("phone", phone);
        params.put("smsCaptchaOld", oldSmsCode);
        params.put("smsCaptcha", smsCode);
        params.put("updatePhone", 1);
        ImageLoader.ImageLoadRequest requestTask = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.passwordBindPhone);
        requestTask.setParams(params);
        requestTask.setResponseClass(BindPhoneBean.class);
        requestTask.setListener(new NetworkCallback() {
            @Override
            public void onFailed(int requestCode, int errorType, String errorCode, Object errorMsg) {
                // The error payload is cast to BindPhoneBean, so the failure path expects the
                // server body to have been parsed into that type.
                onBindFailed(requestCode, errorType, errorCode, (BindPhoneBean) errorMsg);
            }

            @Override
            public void onSucceed(int requestCode, Object result) {
                onBindSucceed(requestCode, (BindPhoneBean) result);
            }

            @Override
            public void onRequestStart(int requestCode) {
                super.onRequestStart(requestCode);
                LoadingDialogManager.getInstance().show(ChangeBindPhoneActivity.this, 0);
            }

            public void onBindSucceed(int requestCode, BindPhoneBean result) {
                // Success shows the server message when a body exists, then returns the bound
                // number through EXTRA_BIND_PHONE and closes the screen.
                super.onSucceed(requestCode, result);

                if (!EmptyChecker.isEmpty(result)) {
                    ToastUtil.show(result.msg);
                }

                Intent intent = new Intent();
                // This phone is the method parameter, the number that was just bound, not the
                // field.
                intent.putExtra(EXTRA_BIND_PHONE, phone);
                setResult(RESULT_OK, intent);
                finish();
            }

            public void onBindFailed(int requestCode, int errorType, String errorCode, BindPhoneBean bean) {
                // Only errorType 1000 produces a toast. For it, msgType "2" or "3" shows the
                // server message; any other body, or no body, falls back to the error code text
                // when that is non-empty.
                if(errorType == 1000) {
                    if (!EmptyChecker.isEmpty(bean)) {
                        if ("3".equals(bean.msgType)) {
                            ToastUtil.show(bean.msg);
                        } else if ("2".equals(bean.msgType)) {
                            ToastUtil.show(bean.msg);
                        }else if (!EmptyChecker.isEmpty(errorCode)) {
                            ToastUtil.show(errorCode);
                        }

                    } else if (!EmptyChecker.isEmpty(errorCode)) {
                        ToastUtil.show(errorCode);
                    }
                }
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);
                // Dismissal sits in onResponseFinish so the loading dialog opened in
                // onRequestStart closes on success and on failure alike.
                LoadingDialogManager.getInstance().dismissForActivity(ChangeBindPhoneActivity.this, false);
            }
        });
        requestTask.build().execute();
    }

    private void startCountDown() {
        // 开始计时
        countDown = taskManager.addTask(TAG + "time", 60 * 1000L);
        // Starts a 60 000 ms task in the shared manager, keyed by this class name plus a suffix.
        // Each tick shows the remaining whole seconds on the button.
        countDown.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long millisUntilFinished) {
                // Integer division sets the cut-off: 59 500 ms shows "59", while anything under
                // 1000 ms gives 0 and resets the button.
                if ((millisUntilFinished / 1000) == 0) {
                    resetGetCodeButton();
                } else {
                    // Already set when the code was requested; kept true on every tick.
                    counting = true;
                    String buttonText = String.format("%d%s", millisUntilFinished / 1000,
                            ChangeBindPhoneActivity.this.getResources().getString(R.string.login_refresh_auth_sscode));
                    getCodeButton.setText(buttonText);
                    getCodeButton.setTextColor(ChangeBindPhoneActivity.this.getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        // The task does not run until resume is called, after the listener is attached.
        countDown.resume();
    }

    /**
     * Restores the request label and colour and clears counting, which re-enables code requests.
     */
    private void resetGetCodeButton() {
        counting = false;
        getCodeButton.setText(R.string.login_btn_get_captcha);
        getCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    /**
     * 请求短信
     */
    private void requestSmsCode(String phone) {
        // Requests an SMS code for the given number. Mode and updatePhone are fixed values.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("phone", phone);
        params.put("mode", 6);
        params.put("updatePhone", 1);
        // Channel is added only while the OK button still shows this literal label.
        // enterNewPhoneMode changes the label to R.string.complete, so requests made after the
        // switch leave it out unless that string has the same text.
        if("下一步".equals(okButton.getText().toString())) {
            params.put("channel", 13);
        }
        ImageLoader.ImageLoadRequest requestTask = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.getPhoneCode);
        requestTask.setParams(params);
        requestTask.setResponseClass(SmsCaptchaBean.class);
        requestTask.setListener(new NetworkCallback() {
            @Override
            public void onSucceed(int requestCode, Object result) {
                onSmsSent(requestCode, (SmsCaptchaBean) result);
            }

            public void onSmsSent(int requestCode, SmsCaptchaBean result) {
                super.onSucceed(requestCode, result);
                // The countdown starts only once the server confirms sending, not at tap time.
                startCountDown();
            }

            @Override
            public void onFailed(int requestCode, int errorType, String errorCode) {
                super.onFailed(requestCode, errorType, errorCode);
                ToastUtil.show(errorCode);
                // Resetting on failure clears counting, so the user can retry at once instead of
                // waiting 60 seconds.
                resetGetCodeButton();
            }
        });
        requestTask.build().execute();
    }

    /**
     * 验证手机
     */
    private void verifyOldCode(final String phone, final String smsCode) {
        // Checks the code for the current number with a fixed type value. Only a successful check
        // moves the screen to the second step.
        CaptchaApi.getInstance().checkPhoneCode(
phone, smsCode, 14,
                new NetworkCallback() {

                    @Override
                    public void onRequestStart(int requestCode) {
                        super.onRequestStart(requestCode);
                        LoadingDialogManager.getInstance().show(ChangeBindPhoneActivity.this, 0);
                    }

                    @Override
                    public void onSucceed(int requestCode, Object result) {
                        super.onSucceed(requestCode, result);
                        // The raw result is re-parsed as JSON, and the server's own errorCode
                        // field decides success, even though the request itself succeeded.
                        JSONObject jo = com.alibaba.fastjson.JSON.parseObject(result.toString());
                        String errorDesc = jo.getString("errorDesc");

                        // Zero means the code was accepted. Any other value only shows errorDesc
                        // when it is non-empty, and the screen stays in the first step.
                        if (jo.getIntValue("errorCode") == 0) {
                            // 进入输入新手机模式
                            oldSmsCode = smsCode;
                            enterNewPhoneMode();
                        } else {

                            if (!EmptyChecker.isEmpty(errorDesc)) {
                                ToastUtil.show(errorDesc);
                            }

                        }

                    }

                    @Override
                    public void onFailed(int requestCode, int errorType, String errorCode) {
                        super.onFailed(requestCode, errorType, errorCode);

                        if (!EmptyChecker.isEmpty(errorCode)) {
                            ToastUtil.show(errorCode);
                        }

                    }

                    @Override
                    public void onResponseFinish(int requestCode) {
                        super.onResponseFinish(requestCode);

                        LoadingDialogManager.getInstance().dismissForActivity(ChangeBindPhoneActivity.this, false);
                    }

                });
    }

    /**
     * Copies the phone text into the phone field on each edit and re-checks whether OK can be
     * pressed.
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
            phone = s.toString();
            updateSubmitState();
        }
    }

    /**
     * Same as PhoneWatcher, but for smsCode.
     */
    private class CodeWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            smsCode = s.toString();
            updateSubmitState();
        }
    }

    /**
     * 检测是否可以拨打电话
     */
    public void checkCallAvailability() {
        // Asks the server whether a call can be offered. The reply either opens a dial dialog with
        // the returned number, shows the server's explanation, or shows a fixed toast.
        ImageLoader.ImageLoadRequest getCodeTask = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.passwordCanPhone);
        getCodeTask.setResponseClass(CallPhoneResponse.class);
        getCodeTask.setListener(new NetworkCallback() {

            // -1 means neither a valid answer nor a failure was handled, for example a null
            // response.
            int callResult = -1;

            @Override
            public void onSucceed(int requestCode, Object result) {
                onCallPhoneResult(requestCode, (CallPhoneResponse) result);
            }

            public void onCallPhoneResult(int requestCode, CallPhoneResponse response) {
                super.onSucceed(requestCode, response);
                if (!EmptyChecker.isEmpty(response)) {
                    // canCall 1 offers the returned number; canCall 0 shows desc in a dialog; any
                    // other value gets the fixed toast. Every branch sets callResult so
                    // onResponseFinish stays quiet.
                    if (response.canCall == 1) {
                        showCallDialog(response.phone);
                        callResult = 0;
                    } else if (response.canCall == 0) {
                        showMessageDialog(response.desc);
                        callResult = 1;
                    } else {
                        ToastUtil.show("系统故障处理中，稍后见证奇迹");
                        callResult = 1;
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, int errorType, String errorCode) {
                super.onFailed(requestCode, errorType, errorCode);
                ToastUtil.show(errorCode);
                callResult = 1;
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);

                // Still -1 here means neither handler ran its branch, for example a null response.
                // The user still gets the fixed error toast.
                if (callResult == -1) {
                    ToastUtil.show("系统故障处理中，稍后见证奇迹");
                }
            }
        });
        getCodeTask.build().execute();
    }

    /**
     * 调用电话弹窗
     */
    private void showCallDialog(final String phone) {
        new MaterialDialog.Builder(this).content(phone).positiveText(R.string.order_call).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // ACTION_DIAL only fills in the dialer and does not place the call. The resolve
                // check skips startActivity when no app can handle tel: links.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }).show();
    }

    /**
     * 消息弹窗
     */
    private void showMessageDialog(String message) {
        new MaterialDialog.Builder(this).content(message).positiveText(R.string.order_dlg_confirm).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen's task from the shared manager so its listener no longer updates
        // views after the activity is gone.
        if (!EmptyChecker.isEmpty(taskManager) && !EmptyChecker.isEmpty(countDown)) {
            taskManager.removeTask(countDown);
        }
    }
}
