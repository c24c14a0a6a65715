/*
 * Runs the second step of a password reset. It shows the account, lets the user pick or accept a
 * channel (e-mail or cellphone) for the verification code, requests a code, and verifies what the
 * user typed. Intent extras fill the account fields. updateAuthWayOptions then turns userType and
 * the available contacts into the selectedWay state, which both the send and the verify requests
 * read. Requests go through ParamEncoder and RequestSender with callback objects that receive this
 * activity. A countdown helper is started on creation and stopped on destroy, and the next-step
 * button is enabled only while the code field holds text.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;
import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.network.ApiRequest;
import com.calmebex.market.network.ApiUrls;
import com.calmebex.market.network.ParamEncoder;
import com.calmebex.market.network.RequestSender;
import com.calmebex.market.parser.TypeWrapper;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.CountDownHelper;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.StringUtils2;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.CustomToast;
import com.calmebex.market.view.ExpandableView;
import com.calmebex.market.view.LoadingDialog;
import com.wellavia.datamodel.valuebean.bean.EmptyEntity;

import java.util.HashMap;

/**
 * The activity is its own text watcher for the code field, click listener for every clickable view
 * here, and uncaught-exception handler, which hands the throwable to
 * Constant.handleUncaughtException.
 */
public class ForgetPwdAuthCodeActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        Thread.UncaughtExceptionHandler {

    private TextView titleView;
    private TextView accountView;
    private TextView backView;
    private TextView actionView;
    private ClearEditText authCodeInput;
    private Button nextStepButton;
    TextView retrieveCodeView;
    CountDownHelper countdownHelper;
    private String userName;
    private LoadingDialog loadingDialog;
    /**
     * Comes from the "UserType" extra. updateAuthWayOptions distinguishes 1 (e-mail only), 2
     * (cellphone only) and 3 (either); any other value, including the default 0, clears the
     * channel choice.
     */
    int userType;
    /**
     * Read from the "Type" extra; openPwdSetting puts a page type back under the same "Type" key
     * for the next screen.
     */
    int pageType;
    private String userEmail;
    private String userCellphone;
    private ExpandableView expandableWay;
    private TextView wayTriggerView;
    private LinearLayout wayContentLayout;
    private Button cellphoneWayView;
    private Button emailWayView;
    // -1: none chosen, 1: e-mail, 2: cellphone
    private int selectedWay = -1;

    private int getSelectedWay() {
        return selectedWay;
    }

    private void setSelectedWay(int selectedWay) {
        this.selectedWay = selectedWay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_auth_layout);
        // Registers with BaseApplication; onDestroy removes the activity again.
        BaseApplication.getInstance().addActivity(this);
        ViewGroup vg = (ViewGroup) findViewById(R.id.root);
        ViewSetupUtils.setupViews(vg, this);
        Intent intent = getIntent();
        // Must run before updateAuthWayOptions below, which reads userName, userEmail and
        // userCellphone.
        readIntentExtras(intent);
        authCodeInput = (ClearEditText) findViewById(R.id.auth_code);
        authCodeInput.addTextChangedListener(this);
        nextStepButton = (Button) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        actionView = (TextView) findViewById(R.id.action);
        actionView.setVisibility(View.GONE);

        this.pageId = "33";

        retrieveCodeView = (TextView) findViewById(R.id.retrieve_auth_code);
        retrieveCodeView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.reset_pwd);
        pageType = getIntent().getIntExtra("Type", 0);
        accountView = (TextView) findViewById(R.id.tv_account);
        LayoutInflater li = getLayoutInflater();

        // The trigger and content layouts are inflated without a parent and handed to the
        // ExpandableView, which then hosts them. The two channel buttons are looked up inside the
        // inflated content, not in the activity layout.
        View wayTriggerLayout = li.inflate(R.layout.expand_trigger_auth_get_way, null);
        wayTriggerView = (TextView) wayTriggerLayout.findViewById(R.id.tv_auth_get_way);
        View wayContentLayout = li.inflate(R.layout.expand_content_auth_get_way, null);
        // The local variable shadows the field, so the explicit this. is needed to store the
        // LinearLayout.
        this.wayContentLayout = (LinearLayout) wayContentLayout.findViewById(R.id.ly_auth_get_way);
        cellphoneWayView = (Button) this.wayContentLayout.findViewById(R.id.tv_cellphone);
        emailWayView = (Button) this.wayContentLayout.findViewById(R.id.tv_email);
        cellphoneWayView.setOnClickListener(this);
        emailWayView.setOnClickListener(this);
        expandableWay = (ExpandableView) findViewById(R.id.expand_auth_get_way);
        expandableWay.setExpandableTrigger(wayTriggerView);
        expandableWay.setExpandableContent(this.wayContentLayout);
        updateAuthWayOptions(userType);

        // Starts disabled because the code field is empty; afterTextChanged re-enables it once
        // text appears.
        setNextEnabled(false);
        // Built with 60 - 1 = 59 and a callback wrapping this activity, and started at once;
        // onDestroy stops it.
        countdownHelper = new CountDownHelper(60 - 1, new CountdownCallback(this));
        countdownHelper.start();

        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("38");
        TrackUtils.trackOnCreate(trackObject);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("38");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("38");
    }

    /**
     * Missing string extras stay null, and the StringUtils.isEmpty checks treat null the same as
     * an empty string. A missing "UserType" yields 0.
     */
    private void readIntentExtras(Intent intent) {
        userName = intent.getStringExtra("UserName");
        userEmail = intent.getStringExtra("UserEmail");
        userCellphone = intent.getStringExtra("UserCellphone");
        userType = intent.getIntExtra("UserType", 0);
    }

    /**
     * Maps account type and available contacts to the dropdown state. Example: userType 3 with
     * only an e-mail fills the trigger with the hint for that e-mail, hides both buttons, disables
     * the dropdown and sets selectedWay to 1.
     */
    private void updateAuthWayOptions(int userType) {
        accountView.setText(userName);
        if (userType == 3) {
            // With both contacts present, both buttons are shown and the dropdown opens.
            // selectedWay is left unchanged (-1 at start) until the user taps one of them.
            if (!StringUtils.isEmpty(userCellphone) && !StringUtils.isEmpty(userEmail)) {
                wayTriggerView.setText(buildWayHint(null));
                emailWayView.setVisibility(View.VISIBLE);
                cellphoneWayView.setVisibility(View.VISIBLE);
                emailWayView.setText(userEmail);
                cellphoneWayView.setText(StringUtils2.formatCellphone(userCellphone));
                expandableWay.setEnabled(true);
                expandableWay.expand();
            } else if (StringUtils.isEmpty(userCellphone) && StringUtils.isEmpty(userEmail)) {
                resetAuthWayOptions();
            } else {
                // In this branch exactly one contact is empty, so only one of the two following
                // ifs runs.
                if (StringUtils.isEmpty(userEmail)) {
                    wayTriggerView.setText(buildWayHint(StringUtils2.formatCellphone(userCellphone)));
                    emailWayView.setVisibility(View.GONE);
                    cellphoneWayView.setVisibility(View.GONE);
                    expandableWay.setEnabled(false);
                    setSelectedWay(2);
                }
                if (StringUtils.isEmpty(userCellphone)) {
                    wayTriggerView.setText(buildWayHint(userEmail));
                    emailWayView.setVisibility(View.GONE);
                    cellphoneWayView.setVisibility(View.GONE);
                    expandableWay.setEnabled(false);
                    setSelectedWay(1);
                }
            }
        } else if (userType == 2) {
            if (!StringUtils.isEmpty(userCellphone)) {
                wayTriggerView.setText(buildWayHint(StringUtils2.formatCellphone(userCellphone)));
                emailWayView.setVisibility(View.GONE);
                cellphoneWayView.setVisibility(View.GONE);
                expandableWay.setEnabled(false);
                setSelectedWay(2);
            } else {
                resetAuthWayOptions();
            }
        } else if (userType == 1) {
            if (!StringUtils.isEmpty(userEmail)) {
                wayTriggerView.setText(buildWayHint(userEmail));
                emailWayView.setVisibility(View.GONE);
                cellphoneWayView.setVisibility(View.GONE);
                expandableWay.setEnabled(false);
                setSelectedWay(1);
            } else {
                resetAuthWayOptions();
            }
        } else {
            resetAuthWayOptions();
        }
    }

    /**
     * Used when no usable channel exists. With selectedWay at -1, both sending and verifying stop
     * at a toast instead of making a request.
     */
    private void resetAuthWayOptions() {
        wayTriggerView.setText(buildWayHint(null));
        emailWayView.setVisibility(View.GONE);
        cellphoneWayView.setVisibility(View.GONE);
        expandableWay.setEnabled(false);
        setSelectedWay(-1);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.retrieve_auth_code:
                // sendAuthCode itself rejects -1 with the same prompt as the next-step check.
                sendAuthCode(getSelectedWay());
                break;
            case R.id.next_step:
                // The channel check comes before the empty-code check in verifyAuthCode.
                if (getSelectedWay() == -1) {
                    CustomToast.makeText(this, R.string.msg_please_choose_auth_get_way, Toast.LENGTH_SHORT).show();
                } else {
                    verifyAuthCode(authCodeInput.getText().toString(), userName, getSelectedWay());
                }
                break;
            case R.id.tv_cellphone:
                // Choosing a channel closes the dropdown, marks only that button selected, and
                // shows the hint built from the formatted number.
                expandableWay.collapse();
                cellphoneWayView.setSelected(true);
                emailWayView.setSelected(false);
                wayTriggerView.setText(buildWayHint(StringUtils2.formatCellphone(userCellphone)));
                setSelectedWay(2);
                break;
            case R.id.tv_email:
                expandableWay.collapse();
                emailWayView.setSelected(true);
                cellphoneWayView.setSelected(false);
                wayTriggerView.setText(buildWayHint(userEmail));
                setSelectedWay(1);
                break;
            default:
                break;
        }
    }

    /**
     * The resource string is used as a format with one argument. A non-empty way, such as a
     * formatted cellphone, yields the "input code sent to …" hint. Null or "" yields the "choose a
     * way" prompt.
     */
    public String buildWayHint(String way) {
        return !StringUtils.isEmpty(way) ? String.format(getResources().getString(R.string.hint_please_input_auth_by_way), way)
                : getResources().getString(R.string.hint_please_choose_auth_get_way);
    }

    private void sendAuthCode(int way) {
        if (way == -1) {
            CustomToast.makeText(this, R.string.msg_please_choose_auth_get_way, Toast.LENGTH_SHORT).show();
        } else {
            requestAuthCode(way);
        }
    }

    /**
     * The body carries the token and user name. The chosen channel (1 or 2) is sent as "userType"
     * only for type-3 accounts, because other types have a single channel.
     */
    private void requestAuthCode(int way) {
        HashMap<String, Object> bodyParseArgs = new HashMap<>();
        String token = Utils.getToken(this);
        bodyParseArgs.put("token", token);
        bodyParseArgs.put("username", userName);
        if (userType == 3) {
            bodyParseArgs.put("userType", way);
        }
        String body = ParamEncoder.encode(this, bodyParseArgs);
        ApiRequest apiRequest = new ApiRequest(this, ApiUrls.sendAuthCodeUrl, body,
                new TypeWrapper(EmptyEntity.class));
        new RequestSender().send(this, false, apiRequest, new AuthCodeRequestCallback(this));
    }

    /**
     * Extra keys mirror those this screen reads ("UserName", "UserType", "Type"), plus "AuthCode"
     * for the verified code.
     */
    final void openPwdSetting(String captcha, String username, int userType, int pageType) {
        Intent intent = new Intent(this, PwdSettingActivity.class);
        intent.putExtra("AuthCode", captcha);
        intent.putExtra("UserName", username);
        intent.putExtra("UserType", userType);
        intent.putExtra("Type", pageType);
        startActivity(intent);
    }

    /**
     * An empty code only shows a toast. Unlike requestAuthCode, this body has no token. The
     * callback receives the code, user name and channel.
     */
    private void verifyAuthCode(String authCode, String username, int way) {
        if (authCode == null || authCode.equals("")) {
            CustomToast.makeText(this, R.string.auth_code_hint, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> bodyParseArgs = new HashMap<>();
            bodyParseArgs.put("captcha", authCode);
            bodyParseArgs.put("username", username);
            if (userType == 3) {
                bodyParseArgs.put("userType", way);
            }
            String body = ParamEncoder.encode(this, bodyParseArgs);
            ApiRequest apiRequest = new ApiRequest(this, ApiUrls.verifyAuthCodeUrl, body,
                    new TypeWrapper(EmptyEntity.class));
            new RequestSender().send(this, false, apiRequest, new VerifyCodeCallback(this, authCode, username, way));
        }
    }

    /**
     * Any current dialog is dismissed first, so at most one tracked dialog exists.
     */
    final void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next show always
        // builds a new one.
        loadingDialog = null;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int before, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-zero length enables the button, whitespace included.
        setNextEnabled(editable.length() > 0);
    }

    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Constant.handleUncaughtException(this, ex);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown started in onCreate before leaving the BaseApplication activity
        // list.
        countdownHelper.stop();
        BaseApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
