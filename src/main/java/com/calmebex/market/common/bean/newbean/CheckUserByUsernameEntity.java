/*
 * Holds the account a username lookup returned, with the e-mail and the two phone fields a
 * verification step can offer. It is a plain holder that is not Serializable or Parcelable.
 */
package com.calmebex.market.common.bean.newbean;

/**
 * 按用户名查询到的账户及其可用于验证的邮箱、手机
 */
public class CheckUserByUsernameEntity {
    private String username;
    private String userEmail;
    private String userCellphone;//可显示的手机号
    private String cellphone;//手机号
    /**
     * A plain int with no values defined here; it reads 0 when unset.
     */
    private int userType;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
