/*
 * Maps captcha purpose codes 0 to 2 to constants.
 */
package com.calmebex.market.javasupport.type.main;

public enum GetCaptchaActionType {

    NONE(0),
    REGISTER(1),
    RESET_PASSWORD(2);

    private final int value;

    private GetCaptchaActionType(int value) {
        this.value = value;
    }

    /**
     * An unmatched code such as 3 resolves to NONE, the code that by the getValue note sends no
     * captcha and checks the account, rather than to REGISTER.
     */
    public static GetCaptchaActionType fromValue(int value) {
        for (GetCaptchaActionType gt : values()) {
            if (gt.getValue() == value) {
                return gt;
            }
        }
        return NONE;
    }

    /**
     * 0:不加验证码  1:注册  2:找回密码
     * 如果为0或2，传入该参数会检测邮箱或手机号码是否存在，注册时为1不会检测
     * @return this.value
     */
    public int getValue() {
        return value;
    }
}
