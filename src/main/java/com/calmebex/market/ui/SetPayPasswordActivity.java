/*
 * Lets the user set a payment password that is confirmed by an SMS captcha. onCreate builds three
 * observable models, registers itself with each, and asks for the bound phone. update() sends each
 * model's notification to a result handler chosen by its type. The bound-phone result sets
 * isBindPhone and may replace the phone input with a masked bound number, which later captcha and
 * submit calls then use. Cancel and success both return RESULT_OK and differ by the "cancel"
 * extra.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.paypwd.model.GetBindPhone;
import com.calmebex.market.paypwd.model.SendCaptcha;
import com.calmebex.market.paypwd.model.SubmitPayPassword;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.market.utils.CountDownHelper;
import com.calmebex.market.utils.Utils;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.togglebar.ToggleButton;

import java.util.Observable;
import java.util.Observer;

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener,Observer{
    private View backButton;
    private TextView bindPhoneText;
    EditText inputPhoneEdit;
    EditText authCodeEdit;
    EditText payPasswordEdit;
    TextView getAuthCodeButton;
    View okButton;
    private ToggleButton passwordToggle;

    /**
     * Set from the bind-phone result. requestAuthCode uses cellPhone for any nonzero value, but
     * submitPayPassword uses it only when the value equals 1.
     */
    int isBindPhone = 0;/*是否已经绑定手机，0：没有绑定*/
    /**
     * Stays empty unless the bind-phone result carries a non-blank phone.
     */
    private String cellPhone = "";

    private GetBindPhone bindPhoneModel;
    private SubmitPayPassword submitModel;
    private SendCaptcha captchaModel;

    private CountDownHelper countDownTimer;

    private TextWatcher textWatcher = new PayPasswordTextWatcher(this);

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_paypassword);
        initViews();
        bindPhoneModel = new GetBindPhone();
        submitModel = new SubmitPayPassword();
        captchaModel = new SendCaptcha();
        // Observers are attached before the first request starts, so its result reaches update().
        bindPhoneModel.addObserver(this);
        captchaModel.addObserver(this);
        submitModel.addObserver(this);
        bindPhoneModel.asyncGetBindPhone();//取得绑定的手机号
    }

    private void initViews(){
        backButton = findViewById(R.id.back_iv);

        bindPhoneText = (TextView) findViewById(R.id.bind_phone_tv);
        inputPhoneEdit = (EditText) findViewById(R.id.input_phone_et);
        authCodeEdit = (EditText) findViewById(R.id.input_auth_code_et);
        payPasswordEdit = (EditText) findViewById(R.id.input_pay_password);

        getAuthCodeButton = (TextView) findViewById(R.id.get_auth_code_btn);
        okButton = findViewById(R.id.ok_btn);

        passwordToggle = (ToggleButton) findViewById(R.id.switch_password);

        inputPhoneEdit.addTextChangedListener(textWatcher);
        authCodeEdit.addTextChangedListener(textWatcher);
        payPasswordEdit.addTextChangedListener(textWatcher);

        backButton.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        passwordToggle.setOnToggleChanged(new ToggleChangeListener(this));

        // The countdown is started only after a captcha request has actually been sent. reset()
        // runs here, before any such start.
        countDownTimer = new CountDownHelper(59,new CountDownListener(this));
        countDownTimer.reset();

    }

    @Override public void onClick(View view){
        switch (view.getId()){
            case R.id.get_auth_code_btn:
                requestAuthCode();
                break;
            case R.id.switch_password:
                ToggleButton button =(ToggleButton) view;
                // The click handler toggles the button itself. The cursor is then moved to the end
                // of the password, and the length check skips this when the field is empty.
                button.toggle();
                if (payPasswordEdit.getText().length() > 0)
                    payPasswordEdit.setSelection(payPasswordEdit.getText().length());
                break;
            case R.id.ok_btn:
                submitPayPassword();
                break;
            // Returns RESULT_OK with cancel=true, the same as onBackPressed, so the caller tells a
            // cancel apart from a success by the extra rather than by the result code.
            case R.id.back_iv://cancel set paypassword
            {
                Intent intent = new Intent();
                intent.putExtra("cancel", true);
                setResult(RESULT_OK, intent);
                back();
            }
            break;
        }
    }

    @Override
    public void onBackPressed(){
        Intent intent = new Intent();
        intent.putExtra("cancel", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void requestAuthCode(){
        String phone;
        if (isBindPhone == 0){
            phone = inputPhoneEdit.getText().toString();
        }else{
            phone = cellPhone;
        }

        // Only the length is checked, so any 11-character text starts the request and the
        // countdown. A 10-digit entry shows the phone error toast and sends nothing.
        if (phone != null && phone.length() == 11){
            captchaModel.asyncSendCaptcha(phone,isBindPhone);//发送验证码
            countDownTimer.start();//开始倒计时
        }else{
            ToastHelper.showRes(R.string.input_phone_error_str);
        }
    }

    private void submitPayPassword(){
        String paypwd = payPasswordEdit.getText().toString();
        if (checkPayPassword(paypwd)){
            // The captcha code is sent exactly as typed; there is no local check on it.
            submitModel.asyncSubmitPayPassword(isBindPhone==1?cellPhone:inputPhoneEdit.getText().toString(),
                    isBindPhone,authCodeEdit.getText().toString(),paypwd);//提交支付密码
        }
    }

    private boolean checkPayPassword(String password){
        boolean valid = true;

        // A checkPassword result of 1 or 2 rejects the password. The login-password comparison
        // runs only when the format passes, so at most one toast is shown.
        if (Utils.checkPassword(password) == 1
                || Utils.checkPassword(password) == 2){
            valid = false;
            ToastHelper.showRes(R.string.input_password_error_toast);
        }else if (password.equals(MobileMySelf.get().getPassword())){/*支付密码不能和登录密码相同*/
            valid = false;
            ToastHelper.showRes(R.string.paypwd_equals_loginpwd_error_toast);
        }

        return valid;
    }

    private void onBindPhoneResult(GetBindPhone getBindPhone){
        int isBind = getBindPhone.getIsBindPhone();

        // Stored before the phone is handled, so later requests follow the server's bound state. A
        // value of 0 shows a two-line hint and 1 shows a one-line hint. Any other value leaves the
        // hint views as they are.
        isBindPhone = isBind;
        switch (isBindPhone){
            case 0:
                findViewById(R.id.need_bind_toast).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.bind_toast)).setText(
                        getResources().getString(R.string.account_change_pass_bind_toast1)+"\n"+
                                getResources().getString(R.string.account_change_pass_bind_toast3)
                );
                break;
            case 1:
                findViewById(R.id.need_bind_toast).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.bind_toast)).setText(getResources().getString(R.string.account_change_pass_bind_toast1));
                break;
            default:
                break;
        }

        String phone = getBindPhone.getCellPhone();
        // A blank phone leaves the input field visible and cellPhone unchanged. Only a non-blank
        // phone is stored, and it is shown masked.
        if (!Utils.isBlank(phone)) {//手机号非空
            cellPhone = phone;
            inputPhoneEdit.setVisibility(View.GONE);
            bindPhoneText.setVisibility(View.VISIBLE);
            bindPhoneText.setText(Utils.maskPhone(phone));
        }
    }

    private void onCaptchaResult(SendCaptcha getCaptcha){
        // Success shows nothing, because the countdown already started when the request was sent.
        if (getCaptcha.getErrorCode() != 0){//获取验证码失败
            ToastHelper.showText(getCaptcha.getErrorDesc());
        }
    }

    private void onSubmitResult(SubmitPayPassword getSubmitPayPassword){

        // Returns the password as typed under "paypwd", with cancel=false.
        if (getSubmitPayPassword.getErrorCode() == 0){//提交 + 设置 成功
            ToastHelper.showText(getSubmitPayPassword.getBody().getSuccessTips());
            Intent intent = new Intent();
            intent.putExtra("cancel", false);
            intent.putExtra("paypwd",payPasswordEdit.getText().toString());
            setResult(RESULT_OK,intent);
            finish();

        }else{
            ToastHelper.showText(getSubmitPayPassword.getErrorDesc());
        }
    }

    @Override public void update(Observable observable, Object data){
        //执行getBindPhone接口 返回结果值
        if (observable instanceof GetBindPhone){
            onBindPhoneResult((GetBindPhone) observable);
        }

        //执行sendCaptcha接口 返回结果值
        if (observable instanceof SendCaptcha){
            onCaptchaResult((SendCaptcha) observable);
        }

        //执行submitPayPassword接口 返回结果值
        if (observable instanceof SubmitPayPassword){
            onSubmitResult((SubmitPayPassword) observable);
        }
    }

    @Override protected void onDestroy(){
        super.onDestroy();
        // Detaching here stops the models from calling back into a destroyed activity.
        bindPhoneModel.deleteObserver(this);
        captchaModel.deleteObserver(this);
        submitModel.deleteObserver(this);
    }
}
