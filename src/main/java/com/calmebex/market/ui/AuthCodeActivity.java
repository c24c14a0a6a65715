/*
 * Runs the code step of registration or password reset: it shows the phone number from the
 * "UserName" extra, takes a code, checks it with the server, and on success opens
 * PwdSettingActivity with the code, user name and type. The "Type" extra picks the title, and only
 * type 0 registers an SMS receiver that fills the code field from incoming messages; onDestroy
 * unregisters it under the same test. A countdown starts on create and again after each accepted
 * resend request, keeping the resend link disabled until it reaches zero. The next button is
 * enabled only while the field is non-empty.
 */
package com.calmebex.market.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.loading.LoadingHelper;
import com.calmebex.market.utils.CountDownHelper;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.ClearEditText;
import com.wellavia.net.RequestManager;
import com.wellavia.datamodel.valuebean.request.account.AuthCodeRequest;
import com.wellavia.datamodel.valuebean.request.account.VerifyAuthCodeRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens to text in the code field and to clicks on back, resend and next.
 */
public class AuthCodeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private TextView titleView;
    private TextView backView;
    private ClearEditText authCodeInput;
    private TextView nextStepButton;
    private TextView actionView;
    private TextView usernameView;
    CountDownHelper countDownHelper;

    TextView retrieveCodeView;
    /**
     * Read from the "Type" extra: 1 gives the reset-password title, any other value the register
     * title, and only 0 enables SMS auto-fill.
     */
    private int authType;
    // 拦截收到的短信
    private SmsReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_auth_layout);
        // Paired with removeActivity in onDestroy.
        BaseApplication.getInstance().addActivity(this);
        ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);
        usernameView = (TextView) findViewById(R.id.username);
        usernameView.setText(getIntent().getStringExtra("UserName"));
        authCodeInput = (ClearEditText) findViewById(R.id.auth_code);
        authCodeInput.addTextChangedListener(this);
        nextStepButton = (TextView) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        nextStepButton.setEnabled(false);
        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        actionView = (TextView) findViewById(R.id.action);
        actionView.setVisibility(View.GONE);

        retrieveCodeView = (TextView) findViewById(R.id.retrieve_auth_code);
        retrieveCodeView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        authType = getIntent().getIntExtra("Type", 0);
        titleView.setText(authType == 1 ? R.string.reset_pwd : R.string.register);

        smsReceiver = new SmsReceiver();
        // Must match the test in onDestroy, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (authType == 0) {
            registerSmsReceiver();
        }
        setNextEnabled(false);
        countDownHelper = new CountDownHelper(59, new CountDownHelper.OnCountDownListener() {
            @Override
            public void execute(int count) {
                // While the count is above zero the link shows the count plus a suffix and stays
                // disabled; at zero it shows the re-get text and becomes clickable.
                if (count > 0) {
                    retrieveCodeView.setText(count + AuthCodeActivity.this.getResources().getString(R.string.auth_count_down));
                    retrieveCodeView.setEnabled(false);
                } else {
                    retrieveCodeView.setText(R.string.re_get_valid_code);
                    retrieveCodeView.setEnabled(true);
                }
            }
        });
        countDownHelper.start();
        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("38");
        TrackUtils.trackOnCreate(trackObject);

    }

    /**
     * 注册短信监听
     */
    private void registerSmsReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 places this receiver early among the ordered receivers of the SMS
        // broadcast.
        intentFilter.setPriority(1000);
        this.registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Checks each message part in turn and fills the code field from the first one that has the
     * store signature and a 7-character code.
     */
    class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Object[] pdus = (Object[]) bundle.get("pdus");
            for (Object pdu : pdus) {
                byte[] buf = (byte[]) pdu;
                SmsMessage sms = SmsMessage.createFromPdu(buf);
                Date date = new Date(sms.getTimestampMillis());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String receiveTime = format.format(date);
                System.out.println("number:" + sms.getOriginatingAddress() + "  time:" + sms.getTimestampMillis());
                String body = sms.getDisplayMessageBody();
                // 匹配短信签名和字符验证码
                Pattern p1 = Pattern.compile("示例商城");
                // Finds the first run of seven letters or digits; a longer run such as "12345678"
                // yields "1234567".
                Pattern p2 = Pattern.compile("[a-zA-Z0-9]{7}");
                Matcher m1 = p1.matcher(body);
                Matcher m2 = p2.matcher(body);
                if (m1.find() && m2.find()) {
                    String smsCode = m2.group();
                    Log.v("SmsBoradCastReciver", "auth code received");
                    // 匹配成功，填入验证码
                    authCodeInput.setText(smsCode);
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.retrieve_auth_code:
                requestAuthCode(usernameView.getText().toString());
                break;
            case R.id.next_step:
                verifyAuthCode();
                break;
        }
    }

    /**
     * 请求验证码
     */
    public void requestAuthCode(String phone) {
        LoadingHelper.showLoading(this);
        retrieveCodeView.setEnabled(false);
        RequestManager.getInstance().execute(new AuthCodeRequest(null, null, phone), new FNRequestListener() {
            @Override
            public void onRequestSuccess(JsonResp responseBean) {
                String sendSMS = responseBean.getMsg();
                if (sendSMS.equals("1")) {
                    retrieveCodeView.setEnabled(false);
                    if (authType == 0) {
                        authCodeInput.requestFocus();
                    }
                    // The count is reset before restarting so a second resend counts down from the
                    // start again.
                    countDownHelper.initCount();
                    countDownHelper.start();
                    Toast.makeText(AuthCodeActivity.this, "我们已将发送至" + usernameView.getText().toString() + "的7位数验证码，\n请速速输入吧~", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AuthCodeActivity.this, "抱歉~，该手机号码已被注册，小主想换个手机号仔细想想？", Toast.LENGTH_SHORT).show();
                    retrieveCodeView.setEnabled(true);
                }
            }

            @Override
            public void onRequestFailed(JsonResp responseBean) {
                Toast.makeText(AuthCodeActivity.this, "该手机号码已被注册", Toast.LENGTH_SHORT).show();
                retrieveCodeView.setEnabled(true);
            }

            @Override
            public void onRequestFinish() {
                LoadingHelper.hideLoading(AuthCodeActivity.this);
            }
        });
    }

    /**
     * Finishing here keeps this screen off the back stack behind password setting.
     */
    final void goToPasswordSetting(String authCode) {
        Intent intent = new Intent(this, PwdSettingActivity.class);
        intent.putExtra("AuthCode", authCode);
        intent.putExtra("UserName", usernameView.getText().toString());
        intent.putExtra("Type", authType);
        startActivity(intent);
        finish();
    }

    /**
     * 验证码验证
     */
    private void verifyAuthCode() {
        final String authCode = authCodeInput.getText().toString();
        if (authCode == null || authCode.equals("")) {
            Toast.makeText(AuthCodeActivity.this, R.string.auth_code_hint, Toast.LENGTH_SHORT).show();
        } else {
            LoadingHelper.showLoading(this);
            RequestManager.getInstance().execute(new VerifyAuthCodeRequest(usernameView.getText().toString(), authCode, 0), new FNRequestListener() {
                @Override
                public void onRequestSuccess(JsonResp responseBean) {
                    goToPasswordSetting(authCode);
                }

                @Override
                public void onRequestFailed(JsonResp responseBean) {
                    Toast.makeText(AuthCodeActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestFinish() {
                    LoadingHelper.hideLoading(AuthCodeActivity.this);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Enables next only when the field has at least one character, whether the text was typed
        // or filled from an SMS.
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the countdown listener stops updating views after destruction.
        countDownHelper.cancel();
        BaseApplication.getInstance().removeActivity(this);
        // 取消短信监听
        if (authType == 0) {
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("38");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("38");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
