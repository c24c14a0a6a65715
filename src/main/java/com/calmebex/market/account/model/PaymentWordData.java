/*
 * Runs one shared flow of account password and phone-binding requests as a state machine.
 * asyncPayWord stores a State and posts with that state's value as the request code.
 * prepareRequestUrl and prepareRequestBody then switch on the stored state, not on the request
 * code, to pick the endpoint and fields, which callers fill beforehand through the setters. Only
 * the GETMESSAGE response is stored as the body, and later responses copy single fields into it,
 * so GETMESSAGE must be answered first. Observers always receive the state value as the action
 * code.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.GetBineMsg;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;

public class PaymentWordData extends BaseModel<GetBineMsg> {

    /**
     * Eagerly created single instance; form values set by one screen stay visible to the next
     * until overwritten.
     */
    private static PaymentWordData mInstance = new PaymentWordData();
    /**
     * Starts at GETMESSAGE, so a request posted without asyncPayWord uses the binding-info
     * endpoint.
     */
    private State mState = State.GETMESSAGE;
    /**
     * 手机号码
     */
    private String cellphone = "";
    /**
     * 绑定手机
     */
    private int isBindPhone = 0;
    /**
     * 短信验证码
     */
    private String captcha = "";
    /**
     * 密码
     */
    private String password = "";
    /**
     * 是否设置了登录密码 默认没有设置登录密码
     */
    private boolean isSetLoginPassword = false;

    /**
     * 是否从设置支付密码过来
     */
    private String isFromSetPayPassword;

    /**
     * These fields start null, unlike the ones above, and are sent as they are when their state is
     * posted.
     */
    private String loginPasswordOld;
    private String captchaPic;
    private String loginPasswordNew;
    private String payPasswordOld;
    private String phone;
    private String payPassword;

    public static PaymentWordData oneInstance() {
        return mInstance;
    }

    @Override
    protected String prepareRequestUrl(int requestCode) {
        // Starts as the GETMESSAGE endpoint, which the switch then overwrites for the other
        // states.
        String retUrl = FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoGetuserbind;
        switch (getmState()) {
            case GETMESSAGE:
                retUrl = FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoGetuserbind;
                break;
            case GETVERCODE:
                retUrl = FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoSendcaptcha;
                break;
            case POSTVERCODE:
                retUrl = FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoSubmitpaypassword;
                break;
            case POSTVERLOGIN:
                retUrl = FNConstants.ApiConfig.getInstance().wirelessAPI.passwordSubmitloginpassword;
                break;
            case POSTMDYLOGINPWD:
                retUrl = FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoModifyloginpassword;
                break;
            case POSTVERPAYPWD:
                retUrl = FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoVerifypaypassword;
                break;
            case POSTMDYPAYPWD:
                retUrl = FNConstants.ApiConfig.getInstance().wirelessAPI.userinfoModifypaypassword;
                break;
        }

        return retUrl;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> requestBody = new ArrayMap<String, Object>();
        switch (getmState()) {
            case GETMESSAGE:
                requestBody.put("isFromSetPayPassword", getIsFromSetPayPassword());
                break;
            case GETVERCODE:
                requestBody.put("cellphone", getCellphone());
                requestBody.put("isBindPhone", getIsBindPhone());
                // requestSource depends on two flags. With isBindPhone 2 it is 6 when a login
                // password is set and 8 otherwise; any other isBindPhone gives 22 or 9. Example:
                // isBindPhone 1 with no login password sends 9.
                if (getIsBindPhone() == 2) {
                    requestBody.put("requestSource", isSetLoginPassword()? 6 : 8);
                } else {
                    requestBody.put("requestSource", isSetLoginPassword()? 22 : 9);
                }
                break;
            case POSTVERCODE:
                requestBody.put("cellphone", getCellphone());
                requestBody.put("isBindPhone", getIsBindPhone());
                requestBody.put("captcha", getCaptcha());
                requestBody.put("password", getPassword());

                // Unlike GETVERCODE, the login-password flag is ignored here: isBindPhone 2 sends
                // 8, and anything else sends 9.
                if (getIsBindPhone() == 2) {
                    requestBody.put("requestSource", 8);
                } else {
                    requestBody.put("requestSource", 9);
                }

                break;
            // Sends the same four fields as POSTVERCODE but no requestSource.
            case POSTVERLOGIN:
                requestBody.put("cellphone", getCellphone());
                requestBody.put("isBindPhone", getIsBindPhone());
                requestBody.put("captcha", getCaptcha());
                requestBody.put("password", getPassword());
                break;
            case POSTMDYLOGINPWD:
                requestBody.put("loginPasswordOld", getLoginPasswordOld());
                requestBody.put("captchaPic", getCaptchaPic());
                requestBody.put("loginPasswordNew", getLoginPasswordNew());
                break;
            case POSTVERPAYPWD:
                requestBody.put("payPasswordOld", getPayPasswordOld());
                requestBody.put("captchaPic", getCaptchaPic());
                break;
            case POSTMDYPAYPWD:
                requestBody.put("phone", getPhone());
                requestBody.put("payPassword", getPayPassword());
                requestBody.put("captcha", getCaptcha());
                break;
        }
        return requestBody;
    }

    @Override
    protected void notifyDataChanged(int actionCode) {
        // Every state's value, 1 to 7, goes straight to observers so they can tell which step
        // answered.
        this.notifyObservers(actionCode);
    }

    @Override
    protected void feedBody(int actionCode, GetBineMsg netModel) {
        // The GETMESSAGE response becomes the stored body through the base class.
        if (actionCode == State.GETMESSAGE.value()) {
            super.feedBody(actionCode, netModel);
        } else {
            // Later steps copy one field into the body stored by GETMESSAGE: POSTVERCODE its
            // success tips, POSTVERLOGIN its message. Other states leave the body unchanged but
            // still mark the model changed.
            if (actionCode == State.POSTVERCODE.value()) {
                GetBineMsg msg = this.getBody();
                msg.setSuccessTips(netModel.getSuccessTips());
            }
            if (actionCode == State.POSTVERLOGIN.value()) {
                GetBineMsg msg = this.getBody();
                msg.setMsg(netModel.getMsg());
            }
            setChanged();
        }
    }

    public boolean asyncPayWord(State mState) {
        // The state must be stored before postRequest, because the URL and body are built from it
        // rather than from the request code.
        setmState(mState);
        return postRequest(mState.value(), false, false);
    }

    public State getmState() {
        return mState;
    }

    public void setmState(State mState) {
        this.mState = mState;
    }

    public String getCellphone() {
        return this.cellphone;
    }

    public void setCellphone(String value) {
        this.cellphone = value;
    }

    public int getIsBindPhone() {
        return this.isBindPhone;
    }

    public void setIsBindPhone(int value) {
        this.isBindPhone = value;
    }

    public String getCaptcha() {
        return this.captcha;
    }

    public void setCaptcha(String value) {
        this.captcha = value;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public boolean isSetLoginPassword() {
        return isSetLoginPassword;
    }

    public void setIsSetLoginPassword(boolean isSetLoginPassword) {
        this.isSetLoginPassword = isSetLoginPassword;
    }

    public String getIsFromSetPayPassword() {
        return isFromSetPayPassword;
    }

    public void setIsFromSetPayPassword(String isFromSetPayPassword) {
        this.isFromSetPayPassword = isFromSetPayPassword;
    }

    public String getLoginPasswordOld() {
        return loginPasswordOld;
    }

    public void setLoginPasswordOld(String loginPasswordOld) {
        this.loginPasswordOld = loginPasswordOld;
    }

    public String getCaptchaPic() {
        return captchaPic;
    }

    public void setCaptchaPic(String captchaPic) {
        this.captchaPic = captchaPic;
    }

    public String getLoginPasswordNew() {
        return loginPasswordNew;
    }

    public void setLoginPasswordNew(String loginPasswordNew) {
        this.loginPasswordNew = loginPasswordNew;
    }

    public String getPayPasswordOld() {
        return payPasswordOld;
    }

    public void setPayPasswordOld(String payPasswordOld) {
        this.payPasswordOld = payPasswordOld;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    /**
     * Each constant's value is the request and action code used by asyncPayWord and compared in
     * feedBody.
     */
    public enum State {
        GETMESSAGE(1),
        GETVERCODE(2),
        POSTVERCODE(3),
        POSTVERLOGIN(4),
        POSTMDYLOGINPWD(5),

        POSTVERPAYPWD(6),
        POSTMDYPAYPWD(7);

        private int _value;

        State(int Value) {
            this._value = Value;
        }

        public int value() {
            return this._value;
        }
    }

}
