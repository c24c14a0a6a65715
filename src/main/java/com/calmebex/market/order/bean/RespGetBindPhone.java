/*
 * Response bean for the bound phone: the raw cellphone, an int bind flag and a masked copy. No
 * method derives the mask from cellphone, so the two agree only if whoever fills them keeps them
 * so.
 */
package com.calmebex.market.order.bean;

public class RespGetBindPhone {
    private String cellphone;
    /** 是否绑定手机号 1是 0否*/
    private int isBindPhone;
    /** cellphone的脱敏手机号 */
    private String mask_telphone;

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

    public String getMask_telphone() {
        return mask_telphone;
    }

    public void setMask_telphone(String mask_telphone) {
        this.mask_telphone = mask_telphone;
    }
}
