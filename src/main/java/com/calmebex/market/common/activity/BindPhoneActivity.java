/*
 * Runs a phone-binding screen in one of three modes taken from the typePhoneBind extra: binding a
 * phone (0), working against the already bound number, which is shown masked (1), or binding a new
 * phone with a token from mode 1 (2). updateViewsForType sets the labels and whether the number
 * field can be edited. The retrieve button calls sendAuthCode and the next button calls
 * submitAuthCode; both post JSON maps through RequestLoader and share the progress dialog and the
 * CountdownHelper. A successful mode-1 submit returns a bind token, and restartWithBindToken opens
 * a fresh mode-2 instance that carries it. Modes 0 and 2 end in a success dialog that clears
 * account data and finishes, and any open instance also finishes when ACTION_FINISH is broadcast.
 */
package com.calmebex.market.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.bean.newbean.BindPhoneEntity;
import com.calmebex.market.common.bean.newbean.EmptyEntity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AccountUtils;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;

import java.util.HashMap;

public class BindPhoneActivity extends FNBaseActivity implements TextWatcher, View.OnClickListener,
        ExReceiveIble {

    public static final String TAG = BindPhoneActivity.class.getName();

    /**
     * Resolves to "com.calmebex.market.common.activity.BindPhoneActivity_finish". It is broadcast by
     * launch() and handled in onReceive().
     */
    public static final String ACTION_FINISH = TAG + "_finish";


    private TextView titleView;
    private TextView cellPhoneLabel;
    private TextView hintView;
    private TextView dialTipView;
    private ClearEditText cellPhoneEdit;
    private ClearEditText authCodeEdit;
    private Button nextStepButton;
    private TextView backButton;
    private TextView actionView;
    private LinearLayout callMeLayout;
    private TextView callMeText;
    /**
     * Comes from the cellPhone extra and is sent only in mode 1, as username when requesting a
     * code and as cellphone when submitting; modes 0 and 2 read the number from cellPhoneEdit
     * instead.
     */
    private String cellPhone;
    /**
     * Comes from the bindToken extra; only mode-2 requests send it, as the bindtoken key.
     */
    private String bindToken;
    // 下面这个参数表示，用户现在在绑定哪个手机 0：新手机，1：旧手机，2：新手机
    private int bindType;
    /**
     * Shown in the locked number field in mode 1; initViews overwrites the "" start value with the
     * maskTelphone extra.
     */
    private String maskPhone = "";

    private Button retrieveCodeButton;
    /**
     * Created in initListeners with 59 seconds; onDestroy stops it.
     */
    private CountdownHelper countDown;

    /**
     * Starts nothing: it sends ACTION_FINISH with an empty bundle, so every open instance that
     * registered for it via onInitReceive closes itself.
     */
    public static void launch(Context context) {
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_FINISH, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_bind_phone_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // Hands this activity to the base class as the second of three callbacks and leaves the
        // other two null.
        setCallbacks(null, this, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        pageId = "57";     // 绑定手机页
        cellPhone = getIntent().getStringExtra("cellPhone");
        maskPhone = getIntent().getStringExtra("maskTelphone");
        // A missing extra gives mode 0, so a plain launch binds a phone with an editable number
        // field.
        bindType = getIntent().getIntExtra("typePhoneBind", 0);
        bindToken = getIntent().getStringExtra("bindToken");
        ImageView bottomLine = (ImageView) findViewById(R.id.bottom_line);
        // The background drawable is cleared first so that the solid colour set next is what
        // shows.
        bottomLine.setBackgroundDrawable(null);
        bottomLine.setBackgroundColor(getResources().getColor(R.color.rtfn_green_D5D5D5));

        hintView = (TextView) findViewById(R.id.hint_bind_phone);
        cellPhoneLabel = (TextView) findViewById(R.id.cell_phone_label);
        cellPhoneEdit = (ClearEditText) findViewById(R.id.cell_phone_edit);
        authCodeEdit = (ClearEditText) findViewById(R.id.auth_code);
        // Only the auth code field has this watcher, so only that field's content enables or
        // disables the next button.
        authCodeEdit.addTextChangedListener(this);

        nextStepButton = (Button) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        actionView = (TextView) findViewById(R.id.action);
        callMeLayout = (LinearLayout) findViewById(R.id.ll_bind_phone_call_me);
        callMeLayout.setOnClickListener(this);
        callMeText = (TextView) findViewById(R.id.tv_bind_phone_call_me);
        // The string resource holds markup, so Html.fromHtml renders it instead of showing the
        // tags.
        callMeText.setText(Html.fromHtml(getString(R.string.rtfn_psw_call_me)));
        actionView.setVisibility(View.GONE);
        retrieveCodeButton = (Button) findViewById(R.id.retrieve_auth_code);
        retrieveCodeButton.setOnClickListener(this);
        dialTipView = (TextView) findViewById(R.id.tv_tip_dial);
        dialTipView.setText(Html.fromHtml(getString(R.string.rtfn_tip_faile_code_dial)));
        dialTipView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        // Mode-specific labels are applied before the next button is disabled; the button stays
        // disabled until a code is typed.
        updateViewsForType(bindType);
        setNextButtonEnabled(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The listener only changes the retrieve button's text and colour; disabling it while a
        // request is in flight is done by each request's onBegin.
        countDown = new CountdownHelper(59, new CountdownHelper.CountdownListener() {
            @Override
            public void onExpired() {
                retrieveCodeButton.setEnabled(true);
                retrieveCodeButton.setText(R.string.rtfn_text_bt_get_auth_code);
                retrieveCodeButton.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }

            @Override
            public void onTick(int secondsRemaining) {
                // With 42 seconds left the button reads "42" followed by the refresh-code string,
                // in grey.
                String rightText = String.format("%d%s", secondsRemaining,
                        getResources().getString(R.string.rtfn_text_bt_refresh_auth_code));
                retrieveCodeButton.setText(rightText);
                retrieveCodeButton.setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
            }

            @Override
            public void onStopped() {
                retrieveCodeButton.setEnabled(true);
                retrieveCodeButton.setText(R.string.rtfn_text_bt_get_auth_code);
                retrieveCodeButton.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }
        });
        // The countdown starts as soon as the screen opens, before this screen sends any code
        // request, so the retrieve button shows countdown text from the start.
        countDown.startCountdown();
        // Reports a tracking event with the fixed values 2 and "39" each time listeners are set
        // up.
        Track track = new Track(2);
        track.setEventID("39");
        TrackUtils.onTrack(track);
    }

    /**
     * A value other than 0, 1 or 2 matches no case and leaves the layout's own texts and
     * visibility untouched.
     */
    private void updateViewsForType(int bindType) {
        switch (bindType) {
            case 0:
                cellPhoneLabel.setText(R.string.rtfn_label_bind_new_phone);
                titleView.setText(R.string.rtfn_title_bind_phone);
                hintView.setText(R.string.rtfn_hint_bind_phone);
                // The call-me row is visible only in mode 1; modes 0 and 2 hide it.
                callMeLayout.setVisibility(View.GONE);
                cellPhoneEdit.setEnabled(true);
                cellPhoneEdit.setClearEnable(true);
                break;
            case 1:
                titleView.setText(R.string.rtfn_title_unbind_phone);
                callMeLayout.setVisibility(View.VISIBLE);

                cellPhoneLabel.setText(R.string.rtfn_label_phone_binding);
                hintView.setText(R.string.rtfn_hint_phone_binding);
                // Mode 1 displays the masked number and locks the field; the unmasked cellPhone
                // extra is what the requests actually send.
                cellPhoneEdit.setText(maskPhone);
                cellPhoneEdit.setEnabled(false);
                cellPhoneEdit.setClearEnable(false);
                break;
            case 2:
                titleView.setText(R.string.rtfn_title_bind_new_phone);
                cellPhoneLabel.setText(R.string.rtfn_label_bind_new_phone);
                hintView.setText(R.string.rtfn_hint_bind_new_phone);
                callMeLayout.setVisibility(View.GONE);
                cellPhoneEdit.setEnabled(true);
                cellPhoneEdit.setClearEnable(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button.
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.tv_tip_dial:
                // Shows the service number in a dialog and dials only if the positive button is
                // pressed.
                new MaterialDialog.Builder(BindPhoneActivity.this)
                        .content(getString(R.string.rtfn_calmebex_service_center_tel_no))
                        .positiveText(getResources().getString(R.string.rtfn_feed_dialog_call))
                        .negativeText(getResources().getString(
                                R.string.rtfn_cancel))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(
                                    MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // dial phone to customer centre
                                Utils.dialPhone(BindPhoneActivity.this,
                                        getString(R.string.rtfn_calmebex_service_center_tel_no));
                            }
                        }).show();
                break;
            case R.id.retrieve_auth_code:
                sendAuthCode(cellPhone, bindType, bindToken);
                break;
            case R.id.next_step:
                submitAuthCode(bindType, bindToken, cellPhone);
                break;
            case R.id.ll_bind_phone_call_me:
                // Unlike the tip link above, the call-me row dials straight away without a
                // confirmation dialog.
                Utils.dialPhone(this, getString(R.string.rtfn_calmebex_service_center_tel_no));
                break;
        }
    }

    /**
     * Picks the request by mode; any type other than 0, 1 or 2 sends nothing and leaves the button
     * and countdown as they were.
     */
    public void sendAuthCode(final String cellPhone, int type, String bindToken) {
        HashMap<String, Object> map = new HashMap<>();
        // The literal 1 is the same value as BIND_OLD_PHONE.
        if (type == 1) {
            map.put("username", cellPhone);
            map.put("requestSource", 7);
            // Mode 1 asks the misc captcha endpoint with the bound number and requestSource 7; the
            // response is parsed as EmptyEntity since only success matters.
            final ApiRequest apiRequest = new ApiRequest(this, FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetcaptcha,
                    ApiRequestManager.getInstance().toJsonString(map), new ResponseParser(EmptyEntity.class));
            new RequestLoader().load(this, false, apiRequest, new DataCallback2() {
                @Override
                public void onBegin() {
                    ProgressDialogUtils.showLoading(BindPhoneActivity.this);
                    // Disabling the button here blocks repeat requests while this one is in
                    // flight.
                    retrieveCodeButton.setEnabled(false);
                }

                @Override
                public void onSuccess(ResponseData response, boolean fromCache) {
                    ProgressDialogUtils.fadeOut();
                    // On success the countdown restarts; its onExpired or onStopped callbacks
                    // enable the button again.
                    countDown.restartCountdown();
                }

                @Override
                public void onFail(Context context, RequestFailureReason reason) {
                    ProgressDialogUtils.fadeOut();
                    // On failure the button is enabled again at once and the countdown is
                    // cancelled, so the user can retry immediately.
                    retrieveCodeButton.setEnabled(true);
                    countDown.cancelCountdown();
                    // A null reason only closes the progress dialog, with no message shown.
                    if (reason != null) {
                        // For codes 1002, 1000 and 1001 the server's message is shown as a toast;
                        // any other code goes to the default DataCallback2 handling.
                        if (reason.getErrorCode() == 1002) {
                            ToastUtils.showShortToast(reason.getMessage());
                        } else if (reason.getErrorCode() == 1000) {
                            ToastUtils.showShortToast(reason.getMessage());
                        } else if (reason.getErrorCode() == 1001) {
                            ToastUtils.showShortToast(reason.getMessage());
                        } else {
                            super.onFail(context, reason);
                        }
                    }
                }
            });

        } else if (type == BIND_NEW_PHONE) {
            // If the typed number fails Utils.isAtLeastElevenChars, a toast asks for a correct
            // number and nothing is sent, so the button and countdown stay unchanged.
            if (Utils.isAtLeastElevenChars(cellPhoneEdit.getText().toString())) {
                map.put("cellphone", cellPhoneEdit.getText().toString());
                map.put("isCheck", 0);
                final ApiRequest apiRequest = new ApiRequest(this, FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscBindphone,
                        ApiRequestManager.getInstance().toJsonString(map), new ResponseParser(EmptyEntity.class));
                new RequestLoader().load(this, false, apiRequest, new DataCallback2() {
                    @Override
                    public void onBegin() {
                        ProgressDialogUtils.showLoading(BindPhoneActivity.this);
                        retrieveCodeButton.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(ResponseData response, boolean fromCache) {
                        ProgressDialogUtils.fadeOut();
                        countDown.restartCountdown();
                    }

                    @Override
                    public void onFail(Context context, RequestFailureReason reason) {
                        ProgressDialogUtils.fadeOut();
                        retrieveCodeButton.setEnabled(true);
                        countDown.cancelCountdown();
                        if (reason != null) {
                            // Unlike mode 1, only 1000 and 1001 get a toast here; 1002 falls
                            // through to the default handling.
                            if (reason.getErrorCode() == 1000) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else if (reason.getErrorCode() == 1001) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else {
                                super.onFail(context, reason);
                            }
                        }
                    }
                });

            } else {
                ToastUtils.showShortToastRes(R.string.rtfn_msg_please_input_correct_phone_number);
            }
        } else if (type == BIND_NEW_PHONE_THEN) {
            if (Utils.isAtLeastElevenChars(cellPhoneEdit.getText().toString())) {
                map.put("bindtoken", bindToken);
                map.put("cellphone", cellPhoneEdit.getText().toString());
                map.put("isCheck", 0);
                final ApiRequest apiRequest = new ApiRequest(this, FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscBindphone,
                        ApiRequestManager.getInstance().toJsonString(map), new ResponseParser(EmptyEntity.class));
                new RequestLoader().load(this, false, apiRequest, new DataCallback2() {
                    @Override
                    public void onBegin() {
                        ProgressDialogUtils.showLoading(BindPhoneActivity.this);
                        retrieveCodeButton.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(ResponseData response, boolean fromCache) {
                        ProgressDialogUtils.fadeOut();
                        countDown.restartCountdown();
                    }

                    @Override
                    public void onFail(Context context, RequestFailureReason reason) {
                        ProgressDialogUtils.fadeOut();
                        retrieveCodeButton.setEnabled(true);
                        countDown.cancelCountdown();
                        if (reason != null) {
                            if (reason.getErrorCode() == 1000) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else if (reason.getErrorCode() == 1001) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else {
                                super.onFail(context, reason);
                            }
                        }
                    }
                });

            } else {
                ToastUtils.showShortToastRes(R.string.rtfn_msg_please_input_correct_phone_number);
            }
        }
    }

    /**
     * Sends the typed code with the mode's number, using isCheck 2 in mode 1 and 1 in modes 0 and
     * 2, and passes success to handleBindResult; any other type with a non-empty code sends
     * nothing.
     */
    private void submitAuthCode(int type, String bindTokenInput, String cellPhone) {
        String capture = authCodeEdit.getText().toString();
        // An empty code shows the auth code hint toast instead of sending a request.
        if (capture != null && !capture.equals("")) {
            HashMap<String, Object> map = new HashMap<>();
            if (type == 1) {
                map.put("captcha", capture);
                // Mode 1 uses the cellPhone parameter, which is the intent extra, not the masked
                // text in the field.
                map.put("cellphone", cellPhone);
                map.put("isCheck", 2);
                final ApiRequest apiRequest = new ApiRequest(this,
                        FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscBindphone,
                        ApiRequestManager.getInstance().toJsonString(map), new ResponseParser(BindPhoneEntity.class));
                new RequestLoader().load(this, false, apiRequest, new DataCallback2() {
                    @Override
                    public void onBegin() {
                        ProgressDialogUtils.showLoading(BindPhoneActivity.this);
                    }

                    @Override
                    public void onSuccess(ResponseData response, boolean fromCache) {
                        ProgressDialogUtils.fadeOut();
                        // The body is cast to BindPhoneEntity because that class was given to
                        // ResponseParser above; the token is then carried into the mode-2 screen.
                        String bindToken = ((BindPhoneEntity) response.getBody()).getBindToken();
                        handleBindResult(BIND_OLD_PHONE, bindToken);
                    }

                    @Override
                    public void onFail(Context context, RequestFailureReason reason) {
                        ProgressDialogUtils.fadeOut();
                        if (reason != null) {
                            // The submit handlers also toast code 2002 along with 1000 and 1001;
                            // any other code goes to the default handling.
                            if (reason.getErrorCode() == 2002) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else if (reason.getErrorCode() == 1000) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else if (reason.getErrorCode() == 1001) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else {
                                super.onFail(context, reason);
                            }
                        }
                    }
                });

            } else if (type == 0) {
                map.put("captcha", capture);
                // Modes 0 and 2 read the number from the editable field, because the user types
                // the new number there.
                map.put("cellphone", cellPhoneEdit.getText().toString());
                map.put("isCheck", 1);
                final ApiRequest apiRequest = new ApiRequest(this,
                        FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscBindphone,
                        ApiRequestManager.getInstance().toJsonString(map), new ResponseParser(BindPhoneEntity.class));
                new RequestLoader().load(this, false, apiRequest, new DataCallback2() {
                    @Override
                    public void onBegin() {
                        ProgressDialogUtils.showLoading(BindPhoneActivity.this);
                    }

                    @Override
                    public void onSuccess(ResponseData response, boolean fromCache) {
                        ProgressDialogUtils.fadeOut();
                        handleBindResult(BIND_NEW_PHONE, null);
                    }

                    @Override
                    public void onFail(Context context, RequestFailureReason reason) {
                        ProgressDialogUtils.fadeOut();
                        if (reason != null) {
                            if (reason.getErrorCode() == 2002) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else if (reason.getErrorCode() == 1000) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else if (reason.getErrorCode() == 1001) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else {
                                super.onFail(context, reason);
                            }
                        }
                    }
                });
            } else if (type == BIND_NEW_PHONE_THEN) {
                map.put("captcha", capture);
                // The token sent here is the bindTokenInput parameter, which onClick fills from
                // the bindToken field.
                map.put("bindtoken", bindTokenInput);
                map.put("cellphone", cellPhoneEdit.getText().toString());
                map.put("isCheck", 1);
                final ApiRequest apiRequest = new ApiRequest(this,
                        FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscBindphone,
                        ApiRequestManager.getInstance().toJsonString(map), new ResponseParser(BindPhoneEntity.class));
                new RequestLoader().load(this, false, apiRequest, new DataCallback2() {
                    @Override
                    public void onBegin() {
                        ProgressDialogUtils.showLoading(BindPhoneActivity.this);
                    }

                    @Override
                    public void onSuccess(ResponseData response, boolean fromCache) {
                        ProgressDialogUtils.fadeOut();
                        handleBindResult(BIND_NEW_PHONE_THEN, null);
                    }

                    @Override
                    public void onFail(Context context, RequestFailureReason reason) {
                        ProgressDialogUtils.fadeOut();
                        if (reason != null) {
                            if (reason.getErrorCode() == 2002) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else if (reason.getErrorCode() == 1000) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else if (reason.getErrorCode() == 1001) {
                                ToastUtils.showShortToast(reason.getMessage());
                            } else {
                                super.onFail(context, reason);
                            }
                        }
                    }
                });
            }
        } else {
            ToastUtils.showShortToastRes(R.string.rtfn_auth_code_hint);
        }
    }

    /**
     * These match the literal mode values 0, 1 and 2 used by the typePhoneBind extra,
     * updateViewsForType and parts of the request methods.
     */
    private static final int BIND_NEW_PHONE = 0;
    private static final int BIND_OLD_PHONE = 1;
    private static final int BIND_NEW_PHONE_THEN = 2;

    /**
     * Mode 1 moves on to the mode-2 screen, while modes 0 and 2 show a success dialog; other
     * values only reach the cache clearing at the end.
     */
    private void handleBindResult(int type, String bindToken) {
        if (type == BIND_NEW_PHONE) {
            // The dialog cannot be cancelled, so only its positive button, which clears account
            // data and finishes, closes the screen.
            new MaterialDialog.Builder(this).cancelable(false)
                    .content(getString(R.string.rtfn_msg_bind_phone_success))
                    .positiveText(getString(R.string.rtfn_label_bind_phone_success_positive_button))
                    .positiveColorRes(R.color.rtfn_color_blue_009688)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                            AccountUtils.clearAccountData();
                            // Only mode 0 sets RESULT_OK; mode 2 finishes without setting a
                            // result, so a caller gets the Activity default, RESULT_CANCELED.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }).show();
        } else if (type == BIND_OLD_PHONE) {
            // No dialog in mode 1: the screen is replaced at once by the mode-2 screen.
            restartWithBindToken(bindToken);
        } else if (type == BIND_NEW_PHONE_THEN) {
            new MaterialDialog.Builder(this).cancelable(false)
                    .content(getString(R.string.rtfn_msg_bind_phone_success))
                    .positiveText(getString(R.string.rtfn_label_bind_phone_success_positive_button))
                    .positiveColorRes(R.color.rtfn_color_blue_009688)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                            AccountUtils.clearAccountData();
                            finish();
                        }
                    }).show();
        }
        // Runs for every type right after the dialog is shown, not after its button is tapped,
        // because show() returns without waiting.
        Utils.clearCachedUid();
    }

    private void restartWithBindToken(String bindToken) {
        // Starts a new instance of this activity in mode 2 with the token; cellPhone is empty
        // because mode 2 reads the number from the field.
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("bindToken", bindToken);
        intent.putExtra("cellPhone", "");
        intent.putExtra("typePhoneBind", 2);
        startActivity(intent);
        // Finishing this instance takes the mode-1 step out of the back stack, so back from mode 2
        // does not return to it.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing a single digit enables the next button, and deleting back to an empty field
        // disables it again.
        boolean isButtonEnabled = s.length() > 0;
        setNextButtonEnabled(isButtonEnabled);
    }

    private void setNextButtonEnabled(boolean isButtonEnabled) {
        // The background drawable changes together with the enabled state so that the button's
        // look matches whether it can be pressed.
        if (isButtonEnabled) {
            nextStepButton.setEnabled(true);
            nextStepButton.setBackgroundResource(R.drawable.rtfn_round_corner_bg_red_primary);
        } else {
            nextStepButton.setEnabled(false);
            nextStepButton.setBackgroundResource(R.drawable.rtfn_shape_button_style_disabled);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Stopping the countdown before teardown keeps later ticks from updating the button of a
        // destroyed screen.
        countDown.stopCountdown();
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
        return new String[]{
                ACTION_FINISH
        };
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored; a matching one closes the screen whatever mode it is in.
        if (ACTION_FINISH.equals(action)) {
            finish();
            return;
        }
    }
}
