/*
 * Holds the identity-check row for the consignee's name and number. Callers fill the two strings
 * and four flags through setters after construction, and the adapter reads them back. The
 * constructor sets only the IDENTITY_CHECK type, so every flag starts false and both strings start
 * null.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;

public class IdentityCheckData extends SubmitOrderData {

    /**
     * 收货人姓名匹配结果
     */
    private boolean nameChecked;
    /**
     * 是否勾选使用复选框
     */
    private boolean checked;

    private boolean pressed;
    /**
     * 身份证号码匹配结果
     */
    private boolean noChecked;

    private String name;

    private String no;

    public IdentityCheckData() {
        super(SubmitOrderAdapter.Type.IDENTITY_CHECK);
    }

    public boolean isNameChecked() {
        return nameChecked;
    }

    public void setNameChecked(boolean nameChecked) {
        this.nameChecked = nameChecked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isNoChecked() {
        return noChecked;
    }

    public void setNoChecked(boolean noChecked) {
        this.noChecked = noChecked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Delegates to StringUtils.isEmpty, so a null name and a zero-length name both return true.
     */
    public boolean isNameEmpty() {
        return StringUtils.isEmpty(name);
    }

    /**
     * Same test as isNameEmpty, applied to the number: null or zero length gives true.
     */
    public boolean isNoEmpty() {
        return StringUtils.isEmpty(no);
    }

}
