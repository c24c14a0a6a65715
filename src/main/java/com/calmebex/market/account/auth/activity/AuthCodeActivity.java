/*
 * Drives the step where the user enters a verification code for a phone number, either to register
 * or to reset a password, and then moves on to password setting. initViews reads the username,
 * image code and Type extras, and initListeners starts a resend countdown that keeps the retrieve
 * button disabled while it runs. Sending and verifying both go through AccountRequestManager
 * callbacks, which dismiss the loading dialog before acting on the response. A successful check,
 * or error code 1001, forwards the code to PwdSettingActivity and closes this screen. A broadcast
 * of finishAction also closes it.
 */
package com.calmebex.market.account.auth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.AccountRequestManager;
import com.calmebex.market.order.activity.PwdSettingActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.CountdownHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthCodeActivity extends FNBaseActivity implements TextWatcher,View.OnClickListener, ExReceiveIble {

    public final static String TAG = AuthCodeActivity.class.getName();

    /**
     * Broadcast action that closes this screen: onInitReceive lists it and onReceive calls finish
     * when it arrives.
     */
    public final static String finishAction = TAG + "_finish";

    private TextView backView,titleView;
    private ClearEditText authCodeInput;
    private TextView actionView;
    private TextView usernameView;
    private TextView retrieveButton,nextStepView;

    private CountdownHelper countdownHelper;
    /**
     * Read from the Type extra with 0 as the default. A value of 1 selects the reset-password
     * title; any other value selects the register title. Only 0 runs the SMS filter setup.
     */
    private int type;
    /**
     * Set to the ImgCode extra in initViews, so it can be null. Code that uses it checks it with
     * StringUtils.isEmpty, which picks the auth type and decides whether it is passed on.
     */
    private String imgCode = "";

    /**
     * Despite the name, this starts nothing: it broadcasts finishAction with an empty bundle,
     * which makes any listening instance of this screen finish.
     */
    public static void launch(Context context){
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, finishAction, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_register_auth_layout;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        setCallbacks(null, this, null);

    }

    @Override
    protected void initViews() {
        super.initViews();
        usernameView = (TextView) (findViewById(R.id.username));
        usernameView.setText(getIntent().getStringExtra("UserName"));
        // Overwrites the empty default, so a missing extra leaves null here rather than "".
        imgCode = getIntent().getStringExtra("ImgCode");
        authCodeInput = (ClearEditText) (findViewById(R.id.auth_code));
        authCodeInput.addTextChangedListener(this);
        nextStepView = (TextView) (findViewById(R.id.next_step));
        nextStepView.setOnClickListener(this);
        // Next stays disabled and grey until afterTextChanged sees at least one character.
        nextStepView.setEnabled(false);
        nextStepView.setTextColor( getResources().getColor(R.color.rtfn_color_light_grey) );
        backView = (TextView) (findViewById(R.id.back));
        backView.setOnClickListener(this);
        actionView = (TextView) (findViewById(R.id.action));
        actionView.setVisibility(View.GONE);
        retrieveButton = (TextView) (findViewById(R.id.retrieve_auth_code));
        retrieveButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        type = getIntent().getIntExtra("Type", 0);
        int titleId = type == 1 ? R.string.rtfn_reset_pwd : R.string.rtfn_register;
        titleView.setText(titleId);
    }



    @Override
    protected void initListeners() {
        super.initListeners();

        if(type == 0) {
            setupSmsFilter();
        }

        setNextEnabled(false);
        // The helper is built with 59 and started at once, because a code was already requested
        // before this screen opened. Its three callbacks are the only places that re-enable the
        // retrieve button or change its text while it is running.
        countdownHelper = new CountdownHelper(59, new CountdownHelper.CountdownListener() {
            @Override
            public void onExpired() {
                retrieveButton.setEnabled(true);
                retrieveButton.setText(R.string.rtfn_retrieve_authcode);
                retrieveButton.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }

            @Override
            public void onTick(int second) {
                retrieveButton.setEnabled(false);
                // A tick of 42 shows "42" followed by the refresh text, on a grey, disabled
                // button.
                String countdownText = String.format("%d%s", second, getResources().getString( R.string.rtfn_text_bt_refresh_auth_code ));
                retrieveButton.setText(countdownText);
                retrieveButton.setTextColor(getResources()
                        .getColor(R.color.rtfn_text_click_black_gray));
            }

            @Override
            public void onStopped() {
                retrieveButton.setEnabled(true);
                retrieveButton.setText(R.string.rtfn_retrieve_authcode);
                retrieveButton.setTextColor(getResources().getColor(R.color.rtfn_red_db384));
            }
        });
        countdownHelper.startCountdown();

        Track track = new Track( 2 );
        track.setEventID("38");
        TrackUtils.onTrack( track );
    }

    private void setupSmsFilter(){
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED" );
        int level = 1000 ;
        filter.setPriority(level);
    }

    @Override
    public void onBackPressed() {
        back();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                back();
                break;
            case R.id.retrieve_auth_code:
                // The displayed username doubles as the phone number the code is sent to.
                sendAuthCode( usernameView.getText().toString() );
                break;
            case R.id.next_step:
                submitAuthCode();
                break;
        }
    }

    public void sendAuthCode(String phoneNumber) {
        ProgressDialogUtils.showLoading(this);
        // Disabled for the duration of the request so repeated taps cannot send duplicates; both
        // callbacks re-enable it.
        retrieveButton.setEnabled(false);
        // Auth type is 16 when an image code exists and 3 otherwise. submitAuthCode derives the
        // same value, so the send and the verify requests match.
        int authType = (!StringUtils.isEmpty(imgCode)) ? 16
                : 3;
        AccountRequestManager.getInstance().requestCaptchaWithImage(null, null, phoneNumber, imgCode, authType, new RequestCallback() {

            @Override
            public void onError(int requestCode, int errorType, String msg, String requestIdentify) {
                ProgressDialogUtils.dismissIfSameContext(AuthCodeActivity.this);
                retrieveButton.setEnabled(true);
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(int requestCode, ApiResponse apiResponse, boolean isExpectCode, String code) {
                ProgressDialogUtils.dismissIfSameContext(AuthCodeActivity.this);
                retrieveButton.setEnabled(true);
                if (apiResponse.isOperationSuccessful()) {
                    // A restart makes onTick disable the button again, overriding the enable just
                    // above.
                    countdownHelper.restartCountdown();
                }else{
                    // When the server rejects the request, the countdown is cancelled so the user
                    // can retry at once, and its error text is shown.
                    countdownHelper.cancelCountdown();
                    ToastUtils.showShortToast(apiResponse.errorDesc);
                }
            }
        });
    }

    /**
     * Hands the verified code to the password step, along with the username, Type, the
     * is_from_fresh_login flag (false when absent) and the image code if one is present. It then
     * finishes, so Back from the next screen does not return here.
     */
    private void goToPwdSetting(String authCode){
        Intent intent = new Intent(AuthCodeActivity.this, PwdSettingActivity.class);
        intent.putExtra("AuthCode", authCode);
        intent.putExtra("UserName", usernameView.getText().toString());
        intent.putExtra("Type", type);
        if(getIntent() != null){
            intent.putExtra("is_from_fresh_login", getIntent().getBooleanExtra("is_from_fresh_login", false));
        }
        if(!StringUtils.isEmpty(imgCode))
            intent.putExtra("ImgCode", imgCode);
        startActivity(intent);
        finish();
    }
    private void submitAuthCode() {
        final String authCode = authCodeInput.getText().toString();
        // An empty field only shows the hint toast and sends no request, even though the Next
        // button normally stays disabled while the field is empty.
        if (authCode == null || authCode.equals("")) {
            Toast.makeText(this, R.string.rtfn_auth_code_hint, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        ProgressDialogUtils.showLoading(this);
        final int authType = (!StringUtils.isEmpty(imgCode)) ? 16
                : 3;
        AccountRequestManager.getInstance().requestCaptchaVerify(
                usernameView.getText().toString(), authCode, 0, authType, new RequestCallback() {

                    @Override
                    public void onSuccess(int requestCode, ApiResponse apiResponse, boolean isExpectCode,
                            String code) {
                        ProgressDialogUtils.dismissIfSameContext(AuthCodeActivity.this);
                        if (apiResponse.isOperationSuccessful()) {
                            goToPwdSetting(authCode);
                        } else {
                            // Error codes 1000 and 2001 end silently with no toast. Code 1001
                            // proceeds as if verification had succeeded, and every other code
                            // shows the server's description.
                            switch (apiResponse.errorCode){
                                case 1000:
                                case 2001:
                                    break;
                                case 1001:
                                    goToPwdSetting(authCode);
                                    break;
                                default:
                                    ToastUtils.showShortToast(apiResponse.errorDesc);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorType, String msg, String requestIdentify) {
                        ProgressDialogUtils.dismissIfSameContext(AuthCodeActivity.this);
                        ToastUtils.showShortToast(msg);

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled for any non-empty input; length and format are left to the server.
        setNextEnabled(s.length()>0);
    }

    private void setNextEnabled(boolean enabled){
        if(enabled){
            nextStepView.setEnabled(true);
            nextStepView.setTextColor( getResources().getColor(R.color.rtfn_text_click_white_black) );
        }else{
            nextStepView.setEnabled(false);
            nextStepView.setTextColor( getResources().getColor(R.color.rtfn_color_light_grey) );
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown created in initListeners before the activity is torn down.
        countdownHelper.stopCountdown();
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
    protected void onStop() {
        super.onStop();
    }


    @Override
    public String[] onInitReceive() {
        // The single action this screen subscribes to; onReceive matches against it.
        return new String[]{finishAction};
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        if(finishAction.equals(action)){
            finish();
        }
    }
    /**
     * Reads the PDUs of an incoming SMS message and fills the code field from the first message
     * that contains the fixed signature text.
     */
    class SmsReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if(b != null){
                // The "pdus" extra holds one raw byte array per message part, and each one is
                // decoded in turn.
                Object[] pdus = (Object[]) b.get("pdus");
                for(Object o : pdus){
                    SmsMessage sms = SmsMessage.createFromPdu((byte[])o);
                    Date date = new Date(sms.getTimestampMillis());//时间
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String receiveTime = format.format(date);
                    System.out.println("number:" + sms.getOriginatingAddress() + "  time:" + sms.getTimestampMillis());
                    String content = sms.getDisplayMessageBody();
                    Pattern patternSignature =Pattern.compile("示例商城");
                    String patternFourChars = "[a-zA-Z0-9]{4}";
                    Pattern p2 =Pattern.compile(patternFourChars);
                    Matcher mMatcher1 = patternSignature.matcher(content);
                    Matcher mMatcher2 = p2.matcher(content);
                    // Both patterns must match in the same message. The code taken is the first
                    // run of exactly four letters or digits, so a longer run such as "123456"
                    // yields "1234".
                    if(mMatcher1.find() && mMatcher2.find()){
                        String authCode = mMatcher2.group();
                        Log.v("SmsBoradCastReciver", "auth code received");
                        // Setting the text triggers afterTextChanged, which enables Next.
                        authCodeInput.setText(authCode);
                        return;
                    }
                }
            }
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so a drag or lift does not trigger it
        // again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, ev)) {
                // 获得当前窗体的界面（Window）的微标（WindowToken）
                IBinder binder = v.getWindowToken();
                //隐藏输入法
                hideKeyboard(binder);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard(IBinder binder) {
        // A null token, for example when no view holds focus, means there is nothing to hide.
        if (binder != null) {
            // 表示一个系统服务，InputMethod：输入法   InputMethodManager：输入法管理类
            InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏输入法：根据指定的window
            mInputMethodManager.hideSoftInputFromWindow(binder,  InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
