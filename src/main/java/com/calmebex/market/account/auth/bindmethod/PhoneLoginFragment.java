/*
 * Runs a phone-number login screen: the user fills a phone number and an SMS code, asks for a code
 * and then submits both. setupViews fills the phone field, starts the code countdown and fetches
 * the protocol text. A get-code tap goes through requestCaptcha, and a login tap goes through
 * submitLogin and ensureTokenAndLogin to requestLoginRegist. All three requests carry an integer
 * code that onInitNet, onSuccess and onError switch on. The cellPhone field is the shared number:
 * it is seeded from account info, updated by the phone watcher, and read by both the code request
 * and the login request.
 */
package com.calmebex.market.account.auth.bindmethod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.NormalWebActivity;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.bean.LoginRegistBean;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.NetUserInfo;
import com.calmebex.market.common.bean.NetUserInfoResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;

import java.lang.reflect.Field;
import java.util.Map;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, ExNetIble {

    /**
     * Request codes passed to request() and handed back to onInitNet, onSuccess and onError, so
     * they must stay distinct from each other.
     */
    private final int requestLoginRegistMsg = 12;
    private final int requestCaptcha = 13;
    private final int requestLoginRegist = 14;

    @ViewInject(R.id.input_phone_et)
    private ClearEditText phoneEditText;

    @ViewInject(R.id.get_auth_code_btn)
    private TextView getAuthCodeButton;

    @ViewInject(R.id.input_auth_code_et)
    private ClearEditText authCodeEditText;

    @ViewInject(R.id.tv_login_sscode)
    private TextView loginButton;

    @ViewInject(R.id.tv_protocol_label)
    private TextView protocolLabel;

    private CountdownHelper countDownTimer;
    /**
     * Number actually sent to the server. It differs from the field text while a masked value is
     * shown, because then it keeps the unmasked number from getCellPhone.
     */
    private String cellPhone;
    /**
     * Filled in initData. A non-empty value is shown unmasked in the phone field instead of the
     * masked account number.
     */
    private String registPhone = "";
    private boolean isCodeCounting = false;//按钮是否在倒计时中
    /**
     * Becomes true only when the user confirms in the conflict dialog, so the next isUserExist ==
     * 0 reply doesn't reopen the dialog. setupViews and every get-code tap reset it to false.
     */
    private boolean continueRegist = false;
    /**
     * Set by the touch listener on its second touch event and read by the phone watcher to allow
     * editing masked text. It is cleared after one such edit.
     */
    private boolean phoneTouchedTwice = false;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_phone_login;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, null, null);
        // When arguments exist but lack the key, getString yields null and the activity intent is
        // not consulted.
        registPhone = getArguments() != null ? getArguments().getString("regist_phone_num")
                : getActivity().getIntent().getStringExtra("regist_phone_num");
    }

    @Override
    protected void bindViews(View parentView) {
        super.bindViews(parentView);
        setupViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    public static PhoneLoginFragment newInstance(String phoneNum) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putString("regist_phone_num", phoneNum);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onDetach() {
        try {
            // Reflectively sets the support Fragment's private child manager field to null before
            // the normal detach. A missing field or denied access is rethrown unchecked, so a
            // support library without that field crashes here.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops any running countdown before the fragment is destroyed, so no further callbacks
        // update the button.
        if (!Utils.isEmpty(countDownTimer)) {
            countDownTimer.cancelCountdown();
        }
        //隐藏软键盘
        Utils.hideSoftInputState(getActivity());
        super.onDestroy();
    }


    private void setupViews() {
        continueRegist = false;
        // cellPhone must be set before getDefaultPhone below, which masks this value.
        cellPhone = getCellPhone();
        loginButton.setOnClickListener(this);
        loginButton.setEnabled(false);
        // The watchers are attached before the setText calls, so those calls already run them. A
        // plain registPhone thus becomes cellPhone at once. Masked text with "*" returns early
        // because phoneTouchedTwice is false, so cellPhone keeps the account number.
        phoneEditText.setOnTextWatcher(new PhoneTextWatcher());
        authCodeEditText.setOnTextWatcher(new AuthCodeTextWatcher());
        // Also runs the code watcher, which leaves the login button disabled while the code is
        // empty.
        authCodeEditText.setText("");
        protocolLabel.setOnClickListener(this);
        protocolLabel.setText(Html.fromHtml(getString(R.string.rtfn_login_phone_read_protocol)));

        // A phone passed in the arguments is shown as is. Otherwise the account number is shown
        // masked, which is why the key listener and watcher handle "*".
        if (registPhone != null && !"".equals(registPhone)) {
            phoneEditText.setText(registPhone);
        } else {
            phoneEditText.setText(getDefaultPhone());
        }

        // Any key event, down or up, on text containing "*" wipes the whole field. Returning false
        // leaves the event unconsumed, so the edit text still handles the key.
        phoneEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String phoneNumber = phoneEditText.getText().toString();
                if (!Utils.isEmpty(phoneNumber) && phoneNumber.contains("*")) {
                    phoneEditText.setText("");
                }
                return false;
            }
        });
        // Counts every MotionEvent, not taps, and the count is never reset. A single tap's down
        // and up events already reach 2, and only that second event sets the flag. Returning false
        // keeps normal focus and cursor handling.
        phoneEditText.setOnTouchListener(new View.OnTouchListener() {
            int touchCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchCount++;
                if (touchCount == 2) {
                    phoneTouchedTwice = true;
                }
                return false;
            }
        });

        getAuthCodeButton.setOnClickListener(this);
        // Counts down 59 ticks from the last code sent. On setup it resumes the countdown of a
        // code sent less than 59 s ago; with none it only restores the label. The tick value is
        // printed in front of the refresh label, and while isCodeCounting is true a get-code tap
        // only shows a toast.
        countDownTimer = new CountdownHelper(59, new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(int millisUntilFinished) {
                isCodeCounting = true;
                String buttonStr = String.format("%d%s", millisUntilFinished,
                        ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_text_bt_refresh_auth_code));

                getAuthCodeButton.setText(buttonStr);
                getAuthCodeButton.setTextColor(ResourceUtils.getInstance()
                        .getResources2(mContext)
                        .getColor(R.color.rtfn_color_light_grey));
            }

            @Override
            public void onStopped() {
                isCodeCounting = false;

                getAuthCodeButton.setText(R.string.rtfn_login_get_code);
                getAuthCodeButton.setTextColor(ResourceUtils.getInstance()
                        .getResources2(mContext)
                        .getColor(R.color.rtfn_app_color_primary));
            }

            @Override
            public void onExpired() {
                // Does the same as onStopped: clears the counting flag and restores the get-code
                // label in the primary color.
                isCodeCounting = false;

                getAuthCodeButton.setText(R.string.rtfn_login_get_code);
                getAuthCodeButton.setTextColor(ResourceUtils.getInstance()
                        .getResources2(mContext)
                        .getColor(R.color.rtfn_app_color_primary));
            }
        });
        countDownTimer.startCountdown();

        // Its reply replaces the protocol label text in onSuccess.
        requestRegistMsg();
        phoneTouchedTwice = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.get_auth_code_btn:
                // Checks cellPhone rather than the field text, so a masked field still sends the
                // stored account number. The order is empty, then invalid format, then a running
                // countdown, which only shows a toast and sends nothing.
                if (EmptyUtils.isEmpty(cellPhone)) {
                    ToastUtils.showShortToastRes(R.string.rtfn_phone_number_hint);
                    phoneEditText.requestFocus();
                } else if (!Utils.isPhoneNumber(cellPhone)) {
                    ToastManager.getInstance().show(getActivity(), R.string.rtfn_login_regist_phone_ver);
                } else {
                    if (isCodeCounting) {
                        ToastManager.getInstance().show(getActivity(), R.string.rtfn_sms_code_ver_toast);
                        return;
                    }
                    // Resets the flag so a new isUserExist == 0 reply shows the conflict dialog
                    // again.
                    continueRegist = false;
                    sendAuthCode(cellPhone);
                }
                break;
            case R.id.tv_login_sscode:
                Utils.hideSoftInputState(getActivity());
                submitLogin();
                break;
            case R.id.tv_protocol_label:
                Intent intent = new Intent(getActivity(), NormalWebActivity.class);
                // Opens the web page activity with a Type extra of 2.
                intent.putExtra("Type", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * @return 手机号
     */
    private String getCellPhone() {
        // Takes the stored verified phone and returns an empty string when it doesn't pass the
        // phone-number check.
        String phone = FNApplication.getInstance().getAccountInfo().getRegVerPhone();
        if (!Utils.isPhoneNumber(phone)) {
            phone = "";
        }
        return phone;
    }

    /**
     * Masks the current cellPhone for display: an email-shaped value goes through maskEmail and
     * anything else through maskPhoneMiddle.
     */
    private String getDefaultPhone() {
        String cellPhoneNum = cellPhone;
        String phoneNum = "";

        if (Utils.isEmail(cellPhoneNum)) {
            phoneNum = Utils.maskEmail(cellPhoneNum);
        } else {
            phoneNum = Utils.maskPhoneMiddle(cellPhoneNum);
        }

        return phoneNum;
    }

    /**
     * 输入框文字监听
     */
    class PhoneTextWatcher implements ClearEditText.OnTextChangedListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //记录作用的字段及开始作用的位置
            this.start = start;
            // Keeps the number of characters about to be inserted (after), not the number
            // replaced.
            this.count = after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Insert position and inserted length from the last beforeTextChanged, used to cut out the
         * typed characters below.
         */
        int start = 0;
        int count = 0;

        @Override
        public void afterTextChanged(Editable s) {

            // Runs on the raw field text first, so a masked value still counts as a filled phone
            // for enabling login.
            updateLoginButtonState();
            if (phoneEditText.getText().toString().trim().contains("*") == false) {
                // Any text without "*" becomes the number, trimmed, including an empty field,
                // which sets cellPhone to "".
                cellPhone = phoneEditText.getText().toString().trim();
            } else {
                if (!phoneTouchedTwice) {
                    return;
                }
                String step = "";
                String nowText = phoneEditText.getText().toString().trim();
                // Example: cellPhone "13812345678" (11 chars) and field "138****5678". Typing "9"
                // at the end gives "138****56789", so step is "9" (start 11, count 1). The field
                // becomes "9" with the cursor at 1. That setText re-enters this watcher and sets
                // cellPhone to "9".
                if (cellPhone.length() < nowText.length()) {
                    step = nowText.substring(cellPhone.length());
                }
                // Text no longer than cellPhone, as after a deletion, leaves step empty: nothing
                // changes except the flag reset below.
                if (step.trim().contains("*") == true) {
                    phoneEditText.setText("");
                } else if (!Utils.isEmpty(step)) {
                    phoneEditText.setText(nowText.substring(start, start + count));
                    phoneEditText.setSelection(step.length());
                }
                phoneTouchedTwice = false;
            }
        }
    }

    /**
     * Only recomputes the login button whenever the code text changes.
     */
    class AuthCodeTextWatcher implements ClearEditText.OnTextChangedListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButtonState();
        }
    }

    @Override
    protected void handleResult(int requestCode, Message msg) {
        super.handleResult(requestCode, msg);

    }

    @Override
    protected NetworkRequestManager createRequestManager() {

        // All three requests of this fragment go through the default request manager.
        return RequestManager.getDefaultInstance();
    }

    @Override
    public void onSuccess(int requestCode, Object result, boolean isCacheData, String cacheInfo) {
        // The loading dialog is dismissed for every reply before anything else, including empty
        // results, which are then ignored.
        ProgressDialogUtils.dismissIfSameContext(getActivity());
        LoginRegistBean lrInfo = null;
        if (StringUtils2.getInstance().isEmpty(result)) {
            return;
        }
        switch (requestCode) {
            case requestLoginRegistMsg:
                if (result instanceof LoginRegistBean) {
                    LoginRegistBean lrr = (LoginRegistBean) result;
                    // A false return from handleResponseError together with a non-null body is
                    // treated as success. The body's msg2 is HTML that replaces the protocol
                    // label.
                    if (!handleResponseError(requestCode, lrr) && lrr.body != null) {
                        lrInfo = lrr.getBody();
                    } else {
                        // Error code 9000 opens the activity's kickout dialog with the server's
                        // text, but only when hosted by LoginActivity. The same rule applies to
                        // all three requests.
                        if ((lrr.errorCode == 9000) && (activity instanceof LoginActivity)) {
                            ((LoginActivity) activity).showKickoutDialog(lrr.errorDesc);
                        }
                    }
                }
                if (!Utils.isEmpty(lrInfo)) {
                    protocolLabel.setText(Html.fromHtml(lrInfo.msg2));
                }
                break;
            case requestCaptcha:
                if (result instanceof LoginRegistBean) {
                    LoginRegistBean lrr = (LoginRegistBean) result;
                    if (!handleResponseError(requestCode, lrr) && lrr.body != null) {
                        // A code was sent, so the countdown starts over from 59.
                        countDownTimer.restartCountdown();
                        lrInfo = lrr.getBody();
                    } else {
                        if ((lrr.errorCode == 9000) && (activity instanceof LoginActivity)) {
                            ((LoginActivity) activity).showKickoutDialog(lrr.errorDesc);
                        }
                        // Error 1000 stops the countdown so the user can ask again at once. Every
                        // error case leaves the switch here, before the existence check.
                        if (lrr.errorCode == 1000) {
                            countDownTimer.stopCountdown();
                        }
                        break;
                    }
                }
                // isUserExist == 0 means the reply reports no existing user. Unless the user
                // already chose to continue registering, the countdown stops and the conflict
                // dialog asks them to register or change number.
                if (lrInfo.isUserExist == 0 && !continueRegist) {
                    countDownTimer.stopCountdown();
                    showRegistConflictDialog();
                }
                break;
            case requestLoginRegist:
                if (result instanceof NetUserInfoResponse) {
                    NetUserInfoResponse nr = (NetUserInfoResponse) result;
                    if (!handleResponseError(requestCode, nr) && nr.body != null) {
                        NetUserInfo info = nr.getBody();
                        // Hands the user info and cellPhone to the hosting LoginActivity, then
                        // records the last login type as 0, clears the refresh flag and sends a
                        // click track event with fixed ids.
                        if (activity instanceof LoginActivity){
                            ((LoginActivity) activity).handleLoginResult(info, cellPhone, "", false, true);
                        }

                        FNApplication.getInstance().getAccountInfo().setLastLoginType(0);
                        FNApplication.getInstance().getAccountInfo().setNeedRefresh(false);

                        Track track = new Track(1);
                        track.setPage_col("6124").setPage_id("30").setTrack_type("2").setCol_pos_content("2");
                        TrackUtils.onTrack(track);
                    } else {
                        if ((nr.errorCode == 9000) && (activity instanceof LoginActivity)) {
                            ((LoginActivity) activity).showKickoutDialog(nr.errorDesc);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, String strInfo, String cacheInfo) {
        // Shows the server message only when one is given, and always dismisses the loading
        // dialog.
        if (!Utils.isEmpty(strInfo)) {
            ToastManager.getInstance().showLong(getActivity(), strInfo);
        }
        ProgressDialogUtils.dismissIfSameContext(getActivity());
    }

    private void submitLogin() {
        // Uses cellPhone, not the field text, matching the number the code was sent to. The checks
        // run in order: phone, code, then network.
        String cellPhone = this.cellPhone;
        String authCode = authCodeEditText.getText().toString();
        if (EmptyUtils.isEmpty(cellPhone)) {
            ToastUtils.showShortToastRes(R.string.rtfn_pay_pwd_phone_number_hint);
            phoneEditText.requestFocus();
        } else if (EmptyUtils.isEmpty(authCode)) {
            ToastUtils.showShortToastRes(R.string.rtfn_pay_pwd_auth_code_hint);
            authCodeEditText.requestFocus();
        } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The password arguments are passed empty; ensureTokenAndLogin forwards only the
            // username and code.
            ensureTokenAndLogin(cellPhone, "", "", authCode);
        } else {
            ToastUtils.showShortToastRes(R.string.rtfn_net_error);
        }
    }

    @Override
    public Map<String, String> onInitNet(int serviceType) {
        Map<String, String> map = null;
        switch (serviceType) {
            case requestLoginRegistMsg:
            case requestCaptcha:
            case requestLoginRegist:
                map = ApiRequestManager.getInstance().newParams();
                break;
        }

        return map;
    }

    public void sendAuthCode(final String cellPhone) {
        // Sends "0" as the continue-register flag. Only the conflict dialog's positive button
        // sends "1".
        requestCaptcha(cellPhone, "0");
    }

    private void requestRegistMsg() {
        // Uses login type 1. Unlike the other two requests it shows no loading dialog.
        Map<String, String> params = AccountApi.getInstance()
                .buildLoginTypeParams(1);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.loginActionLoginRegistMsg,
                params, requestLoginRegistMsg, true, LoginRegistBean.class);
    }

    private void requestCaptcha(final String cellPhone, String continueRegist) {
        ProgressDialogUtils.showLoading(getActivity());
        Map<String, String> params = AccountApi.getInstance()
                .buildContinueRegistParams(cellPhone, continueRegist);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.loginActionGetLoginRegistCaptcha,
                params, requestCaptcha, true, LoginRegistBean.class);
    }

    private void requestLoginRegist(final String cellPhone, String authCode) {
        Map<String, String> params = AccountApi.getInstance()
                .buildCaptchaCheckParams(cellPhone, authCode);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.loginActionLoginRegist,
                params, requestLoginRegist, true, NetUserInfoResponse.class);
    }

    /**
     * Shows the loading dialog, then logs in at once when the account already has a token. With an
     * empty token it first requests a default account. That callback dismisses the dialog and logs
     * in only on a successful response, otherwise showing the login-failure toast. On the direct
     * path the dialog stays until onSuccess or onError dismisses it.
     */
    private void ensureTokenAndLogin(final String username, final String password, final String rPassword, final String authCode) {
        ProgressDialogUtils.showLoading(getActivity());
        FNApplication appContext = FNApplication.getInstance();
        if (StringUtils2.getInstance().isEmpty(appContext.getAccountInfo().token)) {
            ApiRequestManager.getInstance()
                    .requestAccountDefault(new RequestCallback() {
                        @Override
                        public void onSuccess(int requestType, ApiResponse response,
                                              boolean isCache, String requestContent) {
                            ProgressDialogUtils.dismissIfSameContext(getActivity());
                            if (response.isOperationSuccessful()) {
                                requestLoginRegist(username, authCode);
                            } else {
                                ToastUtils.showShortToastRes(R.string.rtfn_login_fail_toast);
                            }
                        }

                        @Override
                        public void onError(int requestType, int responseCode,
                                            String errorMsg, String requestContent) {

                            ProgressDialogUtils.dismissIfSameContext(getActivity());
                            ToastUtils.showShortToastRes(R.string.rtfn_login_fail_toast);
                        }

                    });
        } else {
            requestLoginRegist(username, authCode);
        }
    }

    private void updateLoginButtonState() {
        // The phone is trimmed but the code is not, so a code of only spaces still enables login.
        String username = phoneEditText.getText().toString().trim();
        String authCode = authCodeEditText.getText().toString();
        if (StringUtils2.getInstance().isNotEmpty(username) && StringUtils2.getInstance().isNotEmpty(authCode)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void showRegistConflictDialog() {
        // Cancels the countdown and puts back the get-code label before showing the dialog.
        countDownTimer.cancelCountdown();
        getAuthCodeButton.setText(R.string.rtfn_login_get_code);
        new MaterialDialog.Builder(getActivity())
                .title(R.string.rtfn_bind_warn_title)
                .content(R.string.rtfn_login_regist_error_tag)
                .positiveText(R.string.rtfn_login_regist_continue_reg)
                .negativeText(R.string.rtfn_login_regist_change_phone)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        trackClick("6245", "132", "2");
                        // Set before the new request so its isUserExist == 0 reply doesn't reopen
                        // this dialog.
                        continueRegist = true;
                        dialog.dismiss();
                        requestCaptcha(cellPhone, "1");
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        trackClick("6244", "132", "2");
                        // Clearing the field runs the phone watcher, which sets cellPhone to an
                        // empty string because the text has no "*".
                        phoneEditText.getEditableText().clear();
                        Utils.showSoftInputAlways(getActivity());
                    }
                })
                .show();
    }

    /**
     * 监控页面控件点击
     */
    private void trackClick(String page_col, String page_id, String track_type) {
        // Sends one Track of type 1 with the given column, page and track type.
        Track track = new Track(1);
        track.setPage_col(page_col).setPage_id(page_id).setTrack_type(track_type);
        TrackUtils.onTrack(track);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the soft keyboard each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            Utils.hideSoftKeyBoard(getView());
        }
    }

}
