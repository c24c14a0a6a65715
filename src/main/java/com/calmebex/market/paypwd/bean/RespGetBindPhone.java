/*
 * Response holder for whether the user has bound a phone; isBindPhone defaults to 0 and the
 * cellphone to null until set.
 */
package com.calmebex.market.paypwd.bean;

/**
 * 用户是否绑定手机号
 */
public class RespGetBindPhone {
    private int isBindPhone = 0;
    private String cellphone;

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }


}
