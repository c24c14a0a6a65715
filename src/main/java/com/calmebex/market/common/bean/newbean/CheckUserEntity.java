/*
 * Holds user account data as a plain bean that does not implement Serializable. It records whether
 * the user exists, the account type, email, phone and masked phone, email and phone bind flags,
 * member name, avatar, and whether a password is set.
 */
package com.calmebex.market.common.bean.newbean;

public class CheckUserEntity {

    /**
     * The int fields default to 0 and the strings to null until set. The class checks no values,
     * so what each code means rests with whoever fills it. Every field has package access, so
     * classes in this package can bypass the setters.
     */
    int isExist;
    int userType;
    String userEmail;
    String userCellphone;
    String mask_telphone;
    int email_bind;
    int phone_bind;
    String mem_name;
    String head_portrait;
    int issetPassword;

    public int getIsExist() {
        return isExist;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserCellphone() {
        return userCellphone;
    }

    public void setUserCellphone(String userCellphone) {
        this.userCellphone = userCellphone;
    }

    public String getMask_telphone() {
        return mask_telphone;
    }

    public void setMask_telphone(String mask_telphone) {
        this.mask_telphone = mask_telphone;
    }

    public int getEmail_bind() {
        return email_bind;
    }

    public void setEmail_bind(int email_bind) {
        this.email_bind = email_bind;
    }

    public int getPhone_bind() {
        return phone_bind;
    }

    public void setPhone_bind(int phone_bind) {
        this.phone_bind = phone_bind;
    }

    public String getMem_name() {
        return mem_name;
    }

    public void setMem_name(String mem_name) {
        this.mem_name = mem_name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public int getIssetPassword() {
        return issetPassword;
    }

    public void setIssetPassword(int issetPassword) {
        this.issetPassword = issetPassword;
    }
}
