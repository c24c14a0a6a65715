/*
 * Runs the screen that binds a phone number to the account, in one of two modes picked by an int
 * extra. Mode 0 asks for the payment password, a picture captcha, a phone number and its SMS code.
 * Mode 1 shows the current phone masked and read-only with its own SMS code row, then asks for a
 * new phone and its SMS code. The static start helpers pack the extras, initData reads them,
 * initViews wires listeners and lays out the chosen mode, and initListeners creates the two
 * countdown timers that the SMS buttons and their request callbacks share. Every watched field
 * re-checks the OK button, submitBindPhone posts all fields, and a finish broadcast closes any
 * open instance.
 */
package com.calmebex.market.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.NetCaptchaUrl;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.bean.newbean.EmptyEntity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.AccountRequestManager;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

/**
 * 绑定手机号
 */
public class BindPhoneNewActivity extends FNBaseActivity implements View.OnClickListener, TextWatcher, ExReceiveIble {

    /**
     * Bind types are read into phoneBindType from the extra, while updateViewsForType,
     * afterTextChanged and submitBindPhone compare that value against the literals 0 and 1.
     */
    private static final int TYPE_FIRST_BIND = 1;
    private static final int TYPE_SECOND_BIND = 2;
    public static final String EXTRA_CELL_PHONE = "cellPhone";
    public static final String EXTRA_MASK_TELPHONE = "maskTelphone";
    public static final String EXTRA_TYPE_PHONE_BIND = "typePhoneBind";
    public static final String TAG = BindPhoneNewActivity.class.getName();
    /**
     * Built from the class name plus "_finish", so the action string belongs to this activity;
     * sendFinishBroadcast sends it and onInitReceive subscribes to it.
     */
    public static final String ACTION_FINISH = TAG + "_finish";

    /**
     * Image loader for the picture captcha, created in initViews with both caches turned off and
     * released in onDestroy.
     */
    private BitmapUtils bitmapUtils;

    @ViewInject(R.id.tv_tip_dial)
    private TextView dialTipView;
    @ViewInject(R.id.ll_old_phone)
    private LinearLayout oldPhoneLayout;
    @ViewInject(R.id.input_phone_et)
    private EditText inputPhoneEdit;
    @ViewInject(R.id.get_auth_code_btn)
    private TextView getAuthCodeButton;
    @ViewInject(R.id.ll_pay_pwd)
    private LinearLayout payPwdLayout;
    @ViewInject(R.id.password)
    private ClearEditText passwordEdit;
    @ViewInject(R.id.iv_switch_password)
    private ImageView switchPasswordView;
    @ViewInject(R.id.auth_code_container)
    private View authCodeContainer;
    @ViewInject(R.id.auth_code_img)
    private ImageView authCodeImage;
    @ViewInject(R.id.change_code)
    private ImageView changeCodeImage;
    @ViewInject(R.id.auth_code_edit)
    private ClearEditText authCodeEdit;
    @ViewInject(R.id.ll_old_auth_code)
    private LinearLayout oldAuthCodeLayout;
    @ViewInject(R.id.input_auth_code_et)
    private ClearEditText inputAuthCodeEdit;
    @ViewInject(R.id.tv_tip)
    private TextView tipView;
    @ViewInject(R.id.phone_label_new)
    private TextView newPhoneLabel;
    @ViewInject(R.id.input_phone_et_new)
    private ClearEditText inputNewPhoneEdit;
    @ViewInject(R.id.get_auth_code_btn_new)
    private TextView getNewAuthCodeButton;
    @ViewInject(R.id.input_auth_code_et_new)
    private ClearEditText inputNewAuthCodeEdit;
    @ViewInject(R.id.tv_lable_sms_code)
    private TextView smsCodeLabel;
    @ViewInject(R.id.ok_btn)
    private View okButton;

    /**
     * Countdown for the current-phone SMS button; it drives that button's enabled state, text and
     * color through the listener built in createCountDownTimers.
     */
    private CountdownHelper authCodeTimerPhone;
    /**
     * Countdown for the new-phone SMS button, kept separate so each button counts down on its own.
     */
    private CountdownHelper authCodeTimerNewPhone;

    private String maskPhone = "";
    /**
     * Unmasked current number from the extras; the current-phone SMS request sends this, not the
     * masked text shown in inputPhoneEdit.
     */
    private String cellPhone;
    /**
     * Tracks whether the payment password is shown in clear text; flipped after each toggle in
     * onClick.
     */
    private boolean passwordVisible = false;
    /**
     * Chosen layout mode; 0 when the extra is missing, and any value other than 0 or 1 leaves the
     * layout defaults and never gates the OK button.
     */
    private int phoneBindType;

    /**
     * 发送关闭页面的广播
     */
    public static void sendFinishBroadcast(Context ctx) {
        // An empty bundle is enough because onReceive only checks the action, and every open
        // instance that subscribed finishes on it.
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(ctx, ACTION_FINISH, bundle);
    }

    /**
     * 启动该Activity
     *
     * @param act          启动该Activity的Activity
     * @param cellphone    手机
     * @param maskTelphone 遮罩手机
     * @param bindType     绑定手机类型
     */
    public static void start(final Activity act, String cellphone, String maskTelphone, int bindType) {
        // Launches without expecting a result, going through ActivityStack; the other two helpers
        // put the same three extras into the intent.
        Intent intent = new Intent(act, BindPhoneNewActivity.class);
        Bundle b = new Bundle();
        b.putString(EXTRA_CELL_PHONE, cellphone);
        b.putString(EXTRA_MASK_TELPHONE, maskTelphone);
        b.putInt(EXTRA_TYPE_PHONE_BIND, bindType);
        intent.putExtras(b);
        ActivityStack.getInstance().startIntent(act, intent);
    }

    /**
     * 启动该Activity
     *
     * @param act          启动该Activity的Activity
     * @param cellphone    手机
     * @param maskTelphone 遮罩手机
     * @param bindType     绑定手机类型
     */
    public static void startForResult(final Activity act, int requestCode, String cellphone, String maskTelphone, int bindType) {
        Intent intent = new Intent(act, BindPhoneNewActivity.class);
        Bundle b = new Bundle();
        b.putString(EXTRA_CELL_PHONE, cellphone);
        b.putString(EXTRA_MASK_TELPHONE, maskTelphone);
        b.putInt(EXTRA_TYPE_PHONE_BIND, bindType);
        intent.putExtras(b);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动该Activity
     *
     * @param fragment     启动该Activity的Fragment
     * @param cellphone    手机
     * @param maskTelphone 遮罩手机
     * @param bindType     绑定手机类型
     */
    public static void startFromFragment(final Fragment fragment, int requestCode, String cellphone, String maskTelphone, int bindType) {

        // The intent is built from the fragment's host activity, but because the fragment starts
        // it, the result is delivered to the fragment's onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), BindPhoneNewActivity.class);
        Bundle b = new Bundle();
        b.putString(EXTRA_CELL_PHONE, cellphone);
        b.putString(EXTRA_MASK_TELPHONE, maskTelphone);
        b.putInt(EXTRA_TYPE_PHONE_BIND, bindType);
        intent.putExtras(b);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_bind_phone_new_layout;
    }

    @Override
    protected void initData() {
        super.initData();

        // Missing extras leave cellPhone and maskPhone null (the "" default of maskPhone is
        // overwritten) and make the bind type 0, the first-bind layout.
        Intent intent = getIntent();
        if (intent != null) {
            cellPhone = intent.getStringExtra(EXTRA_CELL_PHONE);
            maskPhone = intent.getStringExtra(EXTRA_MASK_TELPHONE);
            phoneBindType = intent.getIntExtra(EXTRA_TYPE_PHONE_BIND, 0);
        }

        // Passes this activity, which implements ExReceiveIble, to the base class, which is how
        // the finish broadcast reaches onReceive.
        setCallbacks(null, this, null);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Caches are disabled so a captcha reload goes back to the network instead of reusing an
        // earlier image for the same address.
        bitmapUtils = Utils.createBitmapUtils(this, TAG);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configMemoryCacheEnabled(false);
        // The tip string is parsed as HTML so its styled markup shows; tapping it opens the call
        // dialog in onClick.
        dialTipView.setText(Html.fromHtml(getString(R.string.rtfn_tip_faile_code_dial)));
        dialTipView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        changeCodeImage.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        getNewAuthCodeButton.setOnClickListener(this);
        switchPasswordView.setOnClickListener(this);
        // One TextWatcher is shared by all five editable fields, so any edit re-runs
        // afterTextChanged and re-evaluates the OK button.
        passwordEdit.addTextChangedListener(this);
        authCodeEdit.addTextChangedListener(this);
        inputAuthCodeEdit.addTextChangedListener(this);
        inputNewPhoneEdit.addTextChangedListener(this);
        inputNewAuthCodeEdit.addTextChangedListener(this);
        // Runs last because mode 0 calls refreshCaptcha, whose callback draws through bitmapUtils,
        // which must already exist.
        updateViewsForType(phoneBindType);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The timers are created here, not in initViews, so anything that touches them needs
        // initListeners to have run first.
        createCountDownTimers();
        // Builds a tracking event with fixed column, page and type codes and submits it when the
        // screen is set up.
        Track track = new Track(1);
        track.setPage_col("223002").setPage_id("57").setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    private void createCountDownTimers() {
        // Both timers run 59 seconds; each onTick disables its button and shows the seconds left
        // followed by a suffix string, for example 42 plus that string.
        authCodeTimerPhone = new CountdownHelper(59, new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(int secondsLeft) {
                getAuthCodeButton.setEnabled(false);
                String format = String.format("%d%s", secondsLeft, getResources().getString(R.string.rtfn_text_bt_refresh_auth_code));
                getAuthCodeButton.setText(format);
                getAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
            }

            // Expiry and a manual stop reset the button the same way: enabled again, default text
            // and primary color.
            @Override
            public void onExpired() {
                getAuthCodeButton.setEnabled(true);
                getAuthCodeButton.setText(R.string.rtfn_get_auth_str);
                getAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_app_color_primary));
            }

            @Override
            public void onStopped() {
                getAuthCodeButton.setEnabled(true);
                getAuthCodeButton.setText(R.string.rtfn_get_auth_str);
                getAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_app_color_primary));
            }
        });
        authCodeTimerNewPhone = new CountdownHelper(59, new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(int secondsLeft) {
                getNewAuthCodeButton.setEnabled(false);
                String format = String.format("%d%s", secondsLeft, getResources().getString(R.string.rtfn_text_bt_refresh_auth_code));
                getNewAuthCodeButton.setText(format);
                getNewAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
            }

            @Override
            public void onExpired() {
                getNewAuthCodeButton.setEnabled(true);
                getNewAuthCodeButton.setText(R.string.rtfn_get_auth_str);
                getNewAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_app_color_primary));
            }

            @Override
            public void onStopped() {
                getNewAuthCodeButton.setEnabled(true);
                getNewAuthCodeButton.setText(R.string.rtfn_get_auth_str);
                getNewAuthCodeButton.setTextColor(getResources().getColor(R.color.rtfn_app_color_primary));
            }
        });
        // Both countdowns are started as soon as they are created, so the listeners begin updating
        // both buttons when the screen opens.
        authCodeTimerPhone.startCountdown();
        authCodeTimerNewPhone.startCountdown();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
    }

    /**
     * Shows and hides rows and sets labels, title and hints for the mode; values other than 0 and
     * 1 change nothing.
     */
    private void updateViewsForType(int bindType) {
        switch (bindType) {
            case 0: oldPhoneLayout.setVisibility(View.GONE);
                    oldAuthCodeLayout.setVisibility(View.GONE);
                    payPwdLayout.setVisibility(View.VISIBLE);
                    authCodeContainer.setVisibility(View.VISIBLE);
                    newPhoneLabel.setText(getString(R.string.rtfn_label_your_phone));
                    smsCodeLabel.setText(getString(R.string.rtfn_text_auth_code0));
                    getNavigationBar().setTitle(getString(R.string.rtfn_text_bind_phone));
                    tipView.setText(getString(R.string.rtfn_hint_bind_new_phone_code1));
                    inputNewPhoneEdit.setHint(getString(R.string.rtfn_hint_input_your_phone));
                    // Mode 0 pops up the keyboard and fetches the first picture captcha right
                    // away, because that captcha is required before submitting.
                    Utils.showSoftInputAlways(this);
                    refreshCaptcha();
                    break;
            case 1: oldPhoneLayout.setVisibility(View.VISIBLE);
                    oldAuthCodeLayout.setVisibility(View.VISIBLE);
                    payPwdLayout.setVisibility(View.GONE);
                    authCodeContainer.setVisibility(View.GONE);
                    newPhoneLabel.setText(getString(R.string.rtfn_label_new_bind_phone));
                    smsCodeLabel.setText(getString(R.string.rtfn_label_auth_code));
                    // Mode 1 shows the masked number and locks the field, since the current phone
                    // is fixed and the SMS request uses cellPhone.
                    inputPhoneEdit.setText(maskPhone);
                    inputPhoneEdit.setEnabled(false);
                    getNavigationBar().setTitle(getString(R.string.rtfn_title_unbind_phone));
                    tipView.setText(getString(R.string.rtfn_hint_bind_new_phone_code));
                    inputNewPhoneEdit.setHint(getString(R.string.rtfn_hint_new_bind_phone));
                    break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hands back navigation to the base class back() instead of the default finish.
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Current-phone SMS button: sends the unmasked number with bindType 1 so the success
            // callback restarts authCodeTimerPhone.
            case R.id.get_auth_code_btn: requestAuthCode(cellPhone, phoneBindType, 1);
                                         break;
            case R.id.change_code: refreshCaptcha();
                                   break;
            case R.id.iv_switch_password: if (!passwordVisible) {
                                                switchPasswordView.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_eyeopen));
                                                // Changing the input type switches between clear and
                                                // masked text, and the drawable swaps to match.
                                                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                            }else {
                                                switchPasswordView.setImageDrawable(getResources().getDrawable(R.drawable.rtfn_icon_eyeclose));
                                                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                                            }
                                            // Puts the cursor back at the end after the input type
                                            // change; skipped when the field is empty.
                                            if (passwordEdit.getText().length()>0) {
                                                passwordEdit.setSelection(passwordEdit.getText().length());
                                            }
                                            passwordVisible = !passwordVisible;
                                            break;
            case R.id.ok_btn: submitBindPhone();
                              break;
            // Shows the service number in a confirm dialog; the positive button dials that same
            // string.
            case R.id.tv_tip_dial: new MaterialDialog.Builder(this).content(getString(R.string.rtfn_calmebex_service_center_tel_no))
                                           .positiveText(getResources().getString(R.string.rtfn_feed_dialog_call))
                                           .negativeText(getResources().getString(R.string.rtfn_cancel))
                                           .callback(new MaterialDialog.ButtonCallback() {
                                               @Override
                                               public void onPositive(MaterialDialog materialDialog) {
                                                   super.onPositive(materialDialog);
                                                   Utils.dialPhone(BindPhoneNewActivity.this, getString(R.string.rtfn_calmebex_service_center_tel_no));
                                               }
                                           }).show();
                                   break;
            // New-phone SMS button: sends whatever is typed in the new-phone field with bindType
            // 2, so the request carries source 24 and restarts authCodeTimerNewPhone on success.
            case R.id.get_auth_code_btn_new: requestAuthCode(inputNewPhoneEdit.getText().toString(), phoneBindType, 2);
                                             break;
        }
    }

    /**
     * 刷新验证码.
     */
    public void refreshCaptcha() {
        // Without a network only a toast is shown and no request is made, so the spinning
        // animation is never started.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
        }else {
            // The refresh icon spins while the request runs; both callbacks clear it so it stops
            // on success, failure or error.
            changeCodeImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rtfn_circle_progress));
            AccountRequestManager.getInstance().requestCaptcha(null, null, "", 1, new RequestCallback() {
                @Override
                public void onSuccess(int type, ApiResponse result, boolean change, String url) {
                    changeCodeImage.clearAnimation();
                    if (result.isOperationSuccessful()) {
                        // The response is cast to NetCaptchaUrl; an empty address leaves the old
                        // image in place.
                        String imgUrl = ((NetCaptchaUrl)result).getBody().captchaUrl;
                        if (StringUtils2.getInstance().isNotEmpty(imgUrl)) {
                            // The default drawable is shown while loading and again if the image
                            // fails to load.
                            bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_auth_code_default);
                            bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_auth_code_default);
                            bitmapUtils.display(authCodeImage, imgUrl);
                        }
                    }else {
                        ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
                    }
                }

                @Override
                public void onError(int type, int errorCode, String url, String message) {
                    changeCodeImage.clearAnimation();
                    ToastUtils.showShortToastRes(R.string.rtfn_update_auth_code_fail_toast);
                }
            });
        }
    }

    /**
     * The type parameter is not read here; bindType (1 for the current phone, 2 for the new one)
     * selects both the request source and which timer to touch.
     */
    public void requestAuthCode(String cellphone, int type, final int bindType) {
        HashMap<String, Object> body = new HashMap<>();
        // Example: bindType 2 gives requestSource 24, while 1 or any other value gives 7.
        int requestSource = (bindType==2) ? 24 : 7;
        body.put("username", cellphone);
        body.put("requestSource", requestSource);
        ApiRequest request = new ApiRequest(this, FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetcaptcha, ApiRequestManager.getInstance().toJsonString(body), new ResponseParser(EmptyEntity.class));
        new RequestLoader().load(this, false, request, new DataCallback2() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseData response, boolean fromCache) {
                // A successful send restarts only the countdown of the button that was pressed,
                // locking it for another 59 seconds.
                if (bindType == 2) {
                    authCodeTimerNewPhone.restartCountdown();
                }
                if (bindType == 1) {
                    authCodeTimerPhone.restartCountdown();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureReason failureReason) {
                // On failure the timer is cancelled only when its button is disabled, that is
                // while a countdown is showing, so the button becomes usable again.
                if (bindType == 2 && !getNewAuthCodeButton.isEnabled())
                    authCodeTimerNewPhone.cancelCountdown();
                if (bindType == 1 && !getAuthCodeButton.isEnabled())
                    authCodeTimerPhone.cancelCountdown();
                // Codes 1000, 1001 and 1002 show the server's own message; other codes fall
                // through to the default DataCallback2 handling, and a null reason shows nothing.
                if (failureReason != null) {
                    if (failureReason.getErrorCode() == 1002) {
                        ToastUtils.showShortToast(failureReason.getMessage());
                    }else if (failureReason.getErrorCode() == 1000) {
                        ToastUtils.showShortToast(failureReason.getMessage());
                    }else if (failureReason.getErrorCode() == 1001) {
                        ToastUtils.showShortToast(failureReason.getMessage());
                    }else super.onFail(context, failureReason);
                }
            }
        });
    }

    /**
     * Keeps clickability and background in step, so a disabled button also looks disabled.
     */
    private void setOkButtonEnabled(boolean enabled) {
        if (enabled) {
            okButton.setEnabled(true);
            okButton.setBackgroundResource(R.drawable.rtfn_round_corner_bg_red_primary);
        }else {
            okButton.setEnabled(false);
            okButton.setBackgroundResource(R.drawable.rtfn_shape_button_style_disabled);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both countdowns so their listeners no longer touch this activity's views after it
        // is destroyed.
        authCodeTimerPhone.stopCountdown();
        authCodeTimerNewPhone.stopCountdown();
        // Releases the loader and clears the field so nothing keeps a reference to it after
        // destruction.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public String[] onInitReceive() {
        // Subscribes only to ACTION_FINISH, so onReceive sees that action and nothing else from
        // this registration.
        return new String[] { ACTION_FINISH };
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        if (ACTION_FINISH.equals(action)) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Mode 0 needs the password, picture captcha, new phone and its SMS code all non-empty; if
        // any one is empty, the button is disabled.
        if (phoneBindType == 0) {
            boolean enabled = true;
            if (Utils.isEmpty(passwordEdit.getText().toString())
                    || Utils.isEmpty(authCodeEdit.getText().toString())
                    || Utils.isEmpty(inputNewPhoneEdit.getText().toString())
                    || Utils.isEmpty(inputNewAuthCodeEdit.getText().toString())) {
                enabled = false;
            }
            setOkButtonEnabled(enabled);
        }
        // Mode 1 skips the password and picture captcha, which are hidden, and needs the
        // current-phone code, new phone and new SMS code.
        if (phoneBindType == 1) {
            boolean enabled = true;
            if (Utils.isEmpty(inputAuthCodeEdit.getText().toString())
                    || Utils.isEmpty(inputNewPhoneEdit.getText().toString())
                    || Utils.isEmpty(inputNewAuthCodeEdit.getText().toString())) {
                enabled = false;
            }
            setOkButtonEnabled(enabled);
        }
    }

    public void submitBindPhone() {
        // All five fields are sent trimmed in every mode; fields hidden in the current mode send
        // whatever they hold, normally empty text.
        HashMap<String, Object> body = new HashMap<>();
        body.put("captchaOld", inputAuthCodeEdit.getText().toString().trim());
        body.put("captchaNew", inputNewAuthCodeEdit.getText().toString().trim());
        body.put("payPassword", passwordEdit.getText().toString().trim());
        body.put("captchaPic", authCodeEdit.getText().toString().trim());
        body.put("phoneNew", inputNewPhoneEdit.getText().toString().trim());
        ApiRequest request = new ApiRequest(this, FNConstants.ApiConfig.getNetConfig().wirelessAPI.userinfoBindphone, ApiRequestManager.getInstance().toJsonString(body), new ResponseParser(EmptyEntity.class));
        new RequestLoader().load(this, false, request, new DataCallback2() {
            @Override
            public void onBegin() {
                // The loading dialog opens when the request begins and is closed in both the
                // success and the failure callback.
                ProgressDialogUtils.showLoading(BindPhoneNewActivity.this);
            }

            @Override
            public void onSuccess(ResponseData response, boolean fromCache) {
                ProgressDialogUtils.dismissIfSameContext(BindPhoneNewActivity.this);
                // Success shows the server's description text, returns RESULT_OK to a caller that
                // used a for-result helper, and closes the screen.
                ToastUtils.showShortToast(response.getErrorDesc());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(Context context, RequestFailureReason failureReason) {
                ProgressDialogUtils.dismissIfSameContext(BindPhoneNewActivity.this);
                // After a failure in mode 0 a new picture captcha is fetched, so the user retries
                // with a fresh image; mode 1 has no picture captcha to refresh.
                if (phoneBindType==0)
                    refreshCaptcha();
                // Same message handling as the SMS request: codes 1000 to 1002 show the server
                // text, others go to the default handler.
                if (failureReason != null) {
                    if (failureReason.getErrorCode() == 1002) {
                        ToastUtils.showShortToast(failureReason.getMessage());
                    }else if (failureReason.getErrorCode() == 1000) {
                        ToastUtils.showShortToast(failureReason.getMessage());
                    }else if (failureReason.getErrorCode() == 1001) {
                        ToastUtils.showShortToast(failureReason.getMessage());
                    }else super.onFail(context, failureReason);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is checked; when it lands outside the focused edit field the keyboard
        // is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is still passed on, so the touched view gets its normal click after the
        // keyboard closes.
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(IBinder token) {
        // A null token, for example when no view has focus, skips the call to the input method
        // service.
        if (token != null) {
            InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
