/*
 * Runs the verification-code step of a password reset or change, for an account whose phone, email
 * and type come in the intent. initViews defaults to SMS and sends the first code at once;
 * initListeners then works out from userType which delivery ways to offer and starts a 59-second
 * resend countdown. Two fields share the way: authWay holds the user's current choice and drives
 * resends, while sentAuthWay holds the way of the last successful send and drives verification. A
 * successful check opens PwdSettingActivity, and this screen closes when the FINISH_ACTION
 * broadcast arrives.
 */
package com.calmebex.market.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.bean.newbean.EmptyEntity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.activity.PwdSettingActivity;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.ExpandableView;
import com.calmebex.market.view.FnToast;

import java.util.HashMap;

public class ForgetPwdAuthCodeActivity extends FNBaseActivity implements TextWatcher,View.OnClickListener,ExReceiveIble {

    public static final String TAG = ForgetPwdAuthCodeActivity.class.getName();

    /**
     * Action name built from the class name. sendFinishBroadcast sends it, onInitReceive
     * subscribes to it, and onReceive finishes on it.
     */
    public static final String FINISH_ACTION = TAG + "_finish";
    
    private ClearEditText authCodeInput;
    private Button nextStepButton;
    private TextView backView;
    private TextView actionView, retrieveCodeView;
    /**
     * 59-second timer for the resend link. It is created and started in initListeners, restarted
     * after each successful send, cancelled on a failed send and stopped in onDestroy.
     */
    private CountdownHelper countDownHelper;
    /**
     * Sent as username in both the send and verify requests, and passed on as UserName to the next
     * screen.
     */
    private String cellphone;
    private Button cellphoneButton, emailButton;
    private TextView expandTriggerView;
    private TextView accountView;
    private TextView titleView;
    private ExpandableView expandView;
    private LinearLayout expandContentView;
    private String userCellphoneNo;
    private String userEmail;
    private String userName;
    /**
     * Picks the ways showAuthWays offers: 3 allows phone and/or email depending on which are set,
     * 2 only phone, 1 only email, and any other value none. Only for 3 is a userType field added
     * to requests.
     */
    private int userType;
    private int typeIndex = 0;
    private int resetType;
    private TextView tipDialView;
    private TextView callMeText;
    private LinearLayout callMeLayout;
    /**
     * Current delivery choice; -1 means no way is available, and a resend then only shows a toast.
     */
    private int authWay = -1;
    /**
     * The way used by the last successful code request. The first code goes by SMS.
     */
    private int sentAuthWay = 2;

    /**
     * Static, so other screens can close this one without a reference to it.
     */
    public static void sendFinishBroadcast(Context context) {
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, FINISH_ACTION, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_forget_pwd_auth_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this activity in the second callback slot, which enables the
        // onInitReceive/onReceive pair.
        setCallbacks(null, this, null);
        Intent intent = this.getIntent();
        this.cellphone = intent.getStringExtra("cellphone");
        this.userName = intent.getStringExtra("UserName");
        this.userEmail = intent.getStringExtra("UserEmail");
        this.userCellphoneNo = intent.getStringExtra("UserCellphone");
        // Defaults to 0 when the extra is missing, and showAuthWays treats 0 as no available way.
        this.userType = intent.getIntExtra("UserType",0);
        this.typeIndex = intent.getIntExtra("typeIndex",0);
    }
    @Override
    protected void initViews() {
        super.initViews();
        authCodeInput = (ClearEditText)this.findViewById(R.id.auth_code);
        authCodeInput.addTextChangedListener(this);
        nextStepButton = (Button)this.findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);

        backView = (TextView)this.findViewById(R.id.back);
        backView.setOnClickListener(this);
        actionView = (TextView)this.findViewById(R.id.action);
        actionView.setVisibility(View.GONE);
        pageId="33";//打点
        retrieveCodeView = (TextView)findViewById(R.id.retrieve_auth_code);
        retrieveCodeView.setOnClickListener(this);
        //////////头部呼叫提醒
        callMeLayout = (LinearLayout) findViewById(R.id.ll_psw_call_me);
        callMeText = (TextView) findViewById(R.id.tv_psw_call_me);
        callMeLayout.setOnClickListener(this);
        callMeText.setText(Html.fromHtml(getString(R.string.rtfn_psw_call_me)));

        tipDialView = (TextView) findViewById(R.id.tv_tip_dial);
        tipDialView.setText(Html.fromHtml(getString(R.string.rtfn_tip_faile_code_dial)));
        tipDialView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        // typeIndex 0 means a reset: it sets the reset title and fires tracking event 38. Any
        // other value sets the change-password title and skips tracking. typeIndex is forwarded to
        // the next screen as well.
        if (typeIndex==0) {
            titleView.setText(R.string.rtfn_reset_pwd);
            Track track = new Track(2);
            track.setEventID("38");
            TrackUtils.onTrack(track);
        } else {
            titleView.setText("修改密码");
        }
        // Not used on this screen; only forwarded as Type when opening the password screen.
        resetType = getIntent().getIntExtra("Type",0);
        accountView = (TextView)this.findViewById(R.id.tv_account);
        // Trigger and content are inflated separately and handed to the ExpandableView; the phone
        // and email buttons live inside the content.
        View trigger = this.getLayoutInflater().inflate(R.layout.rtfn_expand_trigger_auth_get_way, null);
        expandTriggerView = (TextView)trigger.findViewById(R.id.tv_auth_get_way);
        View content = this.getLayoutInflater().inflate(R.layout.rtfn_expand_content_auth_get_way, null);
        expandContentView = (LinearLayout)content.findViewById(R.id.ly_auth_get_way);
        cellphoneButton = (Button)expandContentView.findViewById(R.id.tv_cellphone);
        emailButton = (Button)expandContentView.findViewById(R.id.tv_email);
        cellphoneButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        expandView = (ExpandableView)this.findViewById(R.id.expand_auth_get_way);
        expandView.setExpandableTrigger(expandTriggerView);
        expandView.setExpandableContent(expandContentView);
        
        this.setAuthWay(2);//2:获取验证码方式，默认是短信
        // This first send always uses way 2 whatever userType is, and its callbacks use
        // countDownHelper, which initListeners creates. showAuthWays, run later, may change
        // authWay for later resends.
        this.sendAuthCode(2);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.showAuthWays(this.userType);
        // Next stays disabled until afterTextChanged sees at least one character.
        setNextEnabled(false);
        // onTick keeps the resend link disabled and grey with the seconds left; onExpired and
        // onStopped both enable it again with the default text.
        this.countDownHelper = new CountdownHelper(59, new CountdownHelper.CountdownListener() {
            @Override
            public void onExpired() {
                retrieveCodeView.setText(R.string.rtfn_get_auth_str);
                retrieveCodeView.setEnabled(true);
                retrieveCodeView.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }

            @Override
            public void onTick(int second) {
                retrieveCodeView.setEnabled(false);
                // For example, second = 42 gives "42" followed by the refresh text.
                String countdownText=String.format("%d%s", second, getResources().getString(R.string.rtfn_text_bt_refresh_auth_code));
                retrieveCodeView.setText(countdownText);
                retrieveCodeView.setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));

            }

            @Override
            public void onStopped() {
                retrieveCodeView.setEnabled(true);
                retrieveCodeView.setText(R.string.rtfn_get_auth_str);
                retrieveCodeView.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }
        });
        // Starts at once to match the code already sent from initViews.
        countDownHelper.startCountdown();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }
    /**
     * 获取验证码的方式：2——短信；1——邮件
     */
    private int getAuthWay() {
        return this.authWay;
    }
    
    private void setAuthWay(int way) {
        this.authWay = way;
    }
    /**
     * 根据用户设置的用户类型显示可用的发送验证码的方式：短信、邮件
     */
    private void showAuthWays(int userType) {
        // The account line always shows the phone hint, whatever userType is.
        this.accountView.setText(this.formatAuthHint(EmptyUtils.passThrough(userCellphoneNo)));
        // Example for type 3: phone set and email empty shows the phone hint, hides both buttons,
        // disables expanding and sets way 2. With both set, both buttons are shown, the view
        // expands and authWay stays as it was (2 from initViews).
        if (userType == 3) {
            if (!StringUtils.isEmpty(this.userCellphoneNo) &&
                !StringUtils.isEmpty(this.userEmail)) {
                //用户有手机号和邮箱账号
                expandTriggerView.setText(this.formatAuthHint(null));
                emailButton.setVisibility(View.VISIBLE);
                cellphoneButton.setVisibility(View.VISIBLE);
                emailButton.setText(userEmail);
                cellphoneButton.setText(EmptyUtils.passThrough(userCellphoneNo));
                expandView.setEnabled(true);
                expandView.expand();
            }
            else if (StringUtils.isEmpty(this.userCellphoneNo) &&
                       StringUtils.isEmpty(this.userEmail)) {
                //没有设置手机号和邮箱
                this.clearAuthWays();
            }
            else if (StringUtils.isEmpty(this.userEmail) ||
                     StringUtils.isEmpty(this.userCellphoneNo)) {
                //只有一项数据不为空
                if (StringUtils.isEmpty(this.userEmail)) {
                    //邮箱没有设置
                    expandTriggerView.setText(this.formatAuthHint(EmptyUtils.passThrough(userCellphoneNo)));
                    emailButton.setVisibility(View.GONE);
                    cellphoneButton.setVisibility(View.GONE);
                    expandView.setEnabled(false);
                    this.setAuthWay(2);
                }
                // Not reached with both empty, since that case is caught above, so at most one of
                // these two blocks runs.
                if (StringUtils.isEmpty(this.userCellphoneNo)) {
                    //手机号码没有设置
                    expandTriggerView.setText(this.formatAuthHint(userEmail));
                    emailButton.setVisibility(View.GONE);
                    cellphoneButton.setVisibility(View.GONE);
                    expandView.setEnabled(false);
                    this.setAuthWay(1);
                }
            }
        }
        else if (userType == 2) {
            if (!StringUtils.isEmpty(this.userCellphoneNo)) {
                expandTriggerView.setText(this.formatAuthHint(EmptyUtils.passThrough(userCellphoneNo)));
                emailButton.setVisibility(View.GONE);
                cellphoneButton.setVisibility(View.GONE);
                expandView.setEnabled(false);
                this.setAuthWay(2);
            }
            else {
                this.clearAuthWays();
            }
        }
        else if (userType == 1) {
            if (!StringUtils.isEmpty(this.userEmail)) {
                expandTriggerView.setText(this.formatAuthHint(userEmail));
                emailButton.setVisibility(View.GONE);
                cellphoneButton.setVisibility(View.GONE);
                expandView.setEnabled(false);
                this.setAuthWay(1);
            }
            else {
                this.clearAuthWays();
            }
        }
        else {
            this.clearAuthWays();
        }
    }
    
    /**
     * Resets the trigger to the choose-a-way prompt and authWay to -1, so a later resend shows the
     * choose-way toast instead of sending.
     */
    private void clearAuthWays() {
        expandTriggerView.setText(this.formatAuthHint(null));
        emailButton.setVisibility(View.GONE);
        cellphoneButton.setVisibility(View.GONE);
        expandView.setEnabled(false);
        this.setAuthWay(-1);
    }

    public void onBackPressed() {
        // The system back key goes through the same back() as the back view.
        this.back();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.back();
                break;
            case R.id.tv_cellphone:
                // Choosing a button collapses the list, marks only that button selected, shows its
                // hint and changes authWay. sentAuthWay stays unchanged until a code is sent.
                expandView.collapse();
                cellphoneButton.setSelected(true);
                emailButton.setSelected(false);
                expandTriggerView.setText(formatAuthHint(EmptyUtils.passThrough(userCellphoneNo)));
                this.setAuthWay(2);
                break;
            case R.id.tv_tip_dial:
                // Asks for confirmation before dialing the service number; the call-me header
                // dials at once instead.
                new MaterialDialog.Builder(this)
                .content(getString(R.string.rtfn_calmebex_service_center_tel_no))
                .positiveText(getResources().getString(R.string.rtfn_feed_dialog_call))
                .negativeText(getResources().getString(R.string.rtfn_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Utils.dialPhone(ForgetPwdAuthCodeActivity.this, getString(R.string.rtfn_calmebex_service_center_tel_no));
                    }
                }).show();
                break;
                
            case R.id.retrieve_auth_code://重新获取验证码
                //先检查认证方式是否合法
                this.sendAuthCode(this.getAuthWay());
                break;
            case R.id.next_step://重设密码，进入重设密码页面
                // Verification uses the way of the last code actually sent, so requestSource and,
                // for type 3, userType match that request.
                verifyAuthCode(authCodeInput.getText().toString(),cellphone, sentAuthWay);
                break;
            case R.id.tv_email:
                expandView.collapse();
                cellphoneButton.setSelected(false);
                emailButton.setSelected(true);
                expandTriggerView.setText(formatAuthHint(userEmail));
                this.setAuthWay(1);
                break;
            case R.id.ll_psw_call_me:
                Utils.dialPhone(this, getString(R.string.rtfn_calmebex_service_center_tel_no));
                break;
        }
    }
    /**
     * 格式化获取验证码的入口区域
     * @param hint
     */
    public String formatAuthHint(String hint) {
        // A non-empty hint is put into the by-way prompt; null or empty gives the choose-a-way
        // prompt, e.g. formatAuthHint(null) as used by clearAuthWays.
        return (!StringUtils.isEmpty(hint) ?String.format(getResources().getString(R.string.rtfn_hint_please_input_auth_by_way), hint) : getResources().getString(R.string.rtfn_hint_please_choose_auth_get_way));
    }

    private void sendAuthCode(int way) {
        // Any value other than -1 goes on to requestAuthCode unchecked.
        if (way == -1)
            FnToast.makeText(this, R.string.rtfn_msg_please_choose_auth_get_way, Toast.LENGTH_SHORT).show();
        else
            this.requestAuthCode(way);
    }

    /**
     * Builds a JSON body of token and username, plus userType only for type-3 accounts, and
     * requestSource 5 for SMS or 6 for email. Example: way 2 on a type-3 account sends userType 2
     * and requestSource 5. Any other way adds no requestSource.
     */
    private void requestAuthCode(final int way) {

        HashMap<String, Object>map = new HashMap<String, Object>();
        map.put("token", FNApplication.getInstance().getAccountInfo().token);
        map.put("username", cellphone);
        if (this.userType == 3)
            map.put("userType", way);
        if (way == 2)
            map.put("requestSource", 5);
        if (way == 1)
            map.put("requestSource", 6);
        ApiRequest request =new ApiRequest(this, FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetcaptcha,
                ApiRequestManager.getInstance().toJsonString(map),    new ResponseParser(EmptyEntity.class));
        RequestLoader loader = new RequestLoader();
        loader.load(this, false, request,   new DataCallback2() {
            @Override
            public void onBegin() {
                ProgressDialogUtils.showLoading(ForgetPwdAuthCodeActivity.this);
                // The resend link is disabled while sending. A successful send restarts the
                // countdown, whose ticks keep it disabled; a failed send enables it again and
                // cancels the countdown.
                retrieveCodeView.setEnabled(false);
            }

            @Override
            public void onSuccess(ResponseData object, boolean fromCache) {
                ProgressDialogUtils.dismissIfSameContext(ForgetPwdAuthCodeActivity.this);
                // The way is recorded only after the server accepts the send, so next_step
                // verifies against a code that was really sent.
                sentAuthWay = way;
                countDownHelper.restartCountdown();
            }

            @Override
            public void onFail(Context reference, RequestFailureReason reason) {

                ProgressDialogUtils.dismissIfSameContext(ForgetPwdAuthCodeActivity.this);
                retrieveCodeView.setEnabled(true);
                countDownHelper.cancelCountdown();
                if (reason != null) {
                    switch (reason.getErrorCode()) {
                        // Codes 1000 and 2001 show no toast here, 2002 shows the not-registered
                        // text, and any other code shows the server message. The base onFail then
                        // runs in every case.
                        case 1000:
                        case 2001:
                            break;
                        case 2002:
                            FnToast.makeText(ForgetPwdAuthCodeActivity.this, R.string.rtfn_username_not_register_toast, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            ToastUtils.showShortToast(reason.getMessage());
                            break;
                    }

                }
                super.onFail(reference, reason);

            }
        });
    }

    private void gotoPwdSetting(String authCode, String userName, int userType, int type) {
        // Opens the password screen without finishing this one; this one closes when FINISH_ACTION
        // is received.
        Intent intent = new Intent(this, PwdSettingActivity.class);
        intent.putExtra("AuthCode", authCode);
        intent.putExtra("UserName", userName);
        intent.putExtra("UserType", userType);
        intent.putExtra("Type", type);
        intent.putExtra("typeIndex", typeIndex);
        this.startActivity(intent);
    }

    /**
     * The parameter userType holds the sent way and hides the field of the same name. The field
     * decides whether userType is sent, and the parameter picks requestSource. Example: field 3
     * and parameter 1 send userType 1 with requestSource 6.
     */
    private void verifyAuthCode(final String authCode, final String userName, final int userType) {
        // An empty code shows a hint toast and sends nothing.
        if (authCode == null || authCode.equals("") ) {
            FnToast.makeText(this, R.string.rtfn_auth_code_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("captcha", authCode);
        params.put("username", userName);
        if (this.userType == 3)
            params.put("userType", userType);
        if (userType==2)
            params.put("requestSource", 5);
        if(userType==1)
            params.put("requestSource",6);

        ApiRequest request = new ApiRequest(this, FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscValidatecaptcha,
                ApiRequestManager.getInstance().toJsonString( params),  new ResponseParser(EmptyEntity.class));
        RequestLoader loader = new RequestLoader();
        loader.load(this, false, request, new DataCallback2() {
            @Override
            public void onBegin() {
                ProgressDialogUtils.showLoading(ForgetPwdAuthCodeActivity.this);
            }

            @Override
            public void onSuccess(ResponseData object, boolean fromCache) {
                ProgressDialogUtils.dismissIfSameContext(ForgetPwdAuthCodeActivity.this);
                // Non-type-3 accounts pass 0 as UserType; type-3 accounts pass the way the code
                // was sent by.
                if (ForgetPwdAuthCodeActivity.this.userType != 3)
                    ForgetPwdAuthCodeActivity.this.gotoPwdSetting(authCode, userName, 0, ForgetPwdAuthCodeActivity.this.resetType);
                else
                    ForgetPwdAuthCodeActivity.this.gotoPwdSetting(authCode, userName, userType, ForgetPwdAuthCodeActivity.this.resetType);
            }

            @Override
            public void onFail(Context reference, RequestFailureReason reason) {
                ProgressDialogUtils.dismissIfSameContext(ForgetPwdAuthCodeActivity.this);
                if (reason != null) {
                    // Only 1002 (fixed not-registered text) and 2002 (server message) show a toast
                    // here; other codes rely on the base onFail.
                    if (reason.getErrorCode() == 1002) {
                        ToastUtils.showShortToastRes(R.string.rtfn_username_not_register_toast);
                    } else if (reason.getErrorCode() == 2002) {
                        ToastUtils.showShortToast(reason.getMessage());
                    }
                }

                super.onFail(reference, reason);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Enables Next when the field has at least one character; deleting the last one disables
        // it again.
        setNextEnabled(editable.length() > 0);
    }
    
    private void setNextEnabled(boolean enabled) {
        if (enabled)
            this.nextStepButton.setEnabled(true);
        else
            this.nextStepButton.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the base teardown, so its callbacks do not touch views that are
        // being destroyed.
        this.countDownHelper.stopCountdown();
        super.onDestroy();
    }

    @Override
    public String[] onInitReceive() {
        // FINISH_ACTION is the only action this screen subscribes to.
        return new String[]{FINISH_ACTION};
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        if (FINISH_ACTION.equals(action))
            this.finish();
    }
}
