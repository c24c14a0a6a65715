/*
 * Holds password, binding and contact values with accessors that do no checks. issetPassword has
 * two accessor pairs, getIsSetPassword/setIsSetPassword and getIssetPassword/setIssetPassword,
 * that read and write the same field. A value set through either name is therefore seen through
 * both.
 */
package com.calmebex.market.account.bean;

public class GetBineMsg {
    /**
     * Starts at 0 here, whereas AccountCheckUser starts its field of the same name at 1. Code that
     * copies between the two classes must carry the value across explicitly, or the defaults will
     * differ.
     */
    private int isSetLoginPassword = 0;//是否设置登录密码
    private int issetPassword = 0;
    private int isBind = 0;
    private String cellphone = "";
    private String mask_telphone = "";
    private String email = "";
    /**
     * The only field without an initialiser, though as an int it still starts at 0. The strings
     * here start empty rather than null.
     */
    private int is_employee;
    private String successTips = "";
    private String msg="";

    public int getIsSetLoginPassword() {
        return isSetLoginPassword;
    }

    public void setIsSetLoginPassword(int isSetLoginPassword) {
        this.isSetLoginPassword = isSetLoginPassword;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsSetPassword() {
        return issetPassword;
    }
    public void setIsSetPassword(int value) {
        this.issetPassword = value;
    }

    public int getIssetPassword() {
        return issetPassword;
    }

    public void setIssetPassword(int issetPassword) {
        this.issetPassword = issetPassword;
    }

    public int getIsBind() {
        return isBind;
    }
    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public String getCellphone() {
        return cellphone;
    }
    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getMask_telphone() {
        return mask_telphone;
    }
    public void setMask_telphone(String mask_telphone) {
        this.mask_telphone = mask_telphone;
    }

    public String getEmail() {
        return email;
    }

    public int getIs_employee() {
        return is_employee;
    }

    public void setIs_employee(int is_employee) {
        this.is_employee = is_employee;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSuccessTips() {
        return successTips;
    }

    public void setSuccessTips(String successTips) {
        this.successTips = successTips;
    }
}
