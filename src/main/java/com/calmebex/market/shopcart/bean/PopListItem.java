/*
 * Serializable data for one entry in a pop-up list: theme, description, count, merchant id and a
 * checked flag. It also holds fields for entries that can't be bought, such as the reason, an
 * overseas code and mode, customs, provider, a URL, a partial-buy hint and a total amount. Every
 * field is a plain value with an unvalidated getter and setter. count and total_amount are
 * Strings, so callers must parse them before doing arithmetic.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

public class PopListItem implements Serializable {

    private String theme;//活动名
    private String desc;//description
    /**
     * Held as text, not int, so a non-numeric or empty value is kept as is and only fails when a
     * caller parses it.
     */
    private String count;//可购买数量
    private String merchant_id;//商家ID
    /**
     * The int default is 0, which by the existing comment is the case where the dialog offers
     * selection, so an entry never given this value reads as selectable.
     */
    private int able_check;// 是否有返回此字段   able_check:0,弹框包含选择功能；1，弹框无此功能
    private int skip_type;// 跳转标识
    /**
     * Defaults to false.
     */
    private boolean isChecked;//是否勾选

    //不可购岛内海外跨境商品
    private String unable_buy_reason; //不可购买原因
    /**
     * The default 0 is outside the listed codes 1 to 3, so a value never set matches none of them.
     */
    private int is_overseas;//是否是海外商品 , 1保税区商品  2  海外直邮 3 是海淘商品
    private int overseas_mode;//银联支付方式 , 1 是支持一键小额  2 是满额
    private String overseas_customs;// 海关  ， 海淘商品和海外直邮商品 才有
    private String overseas_provider;// 供应商  ， 海淘商品和海外直邮商品 才有
    private String overseas_url;
    private String pop_desc_part_buy;// 提示 仅支持部分商品购买
    private String total_amount;//总金额,弹出框显示为可合并的总金额

    public String getPop_desc_part_buy() {
        return pop_desc_part_buy;
    }

    public void setPop_desc_part_buy(String pop_desc_part_buy) {
        this.pop_desc_part_buy = pop_desc_part_buy;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getAble_check() {
        return able_check;
    }

    public void setAble_check(int able_check) {
        this.able_check = able_check;
    }

    public int getSkip_type() {
        return skip_type;
    }

    public void setSkip_type(int skip_type) {
        this.skip_type = skip_type;
    }

    /**
     * The accessors drop the "is" from the field name, so bean-style tools see a property named
     * checked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getOverseas_url() {
        return overseas_url;
    }

    public void setOverseas_url(String overseas_url) {
        this.overseas_url = overseas_url;
    }

    public int getIs_overseas() {
        return is_overseas;
    }

    public void setIs_overseas(int is_overseas) {
        this.is_overseas = is_overseas;
    }

    public int getOverseas_mode() {
        return overseas_mode;
    }

    public void setOverseas_mode(int overseas_mode) {
        this.overseas_mode = overseas_mode;
    }

    public String getOverseas_customs() {
        return overseas_customs;
    }

    public void setOverseas_customs(String overseas_customs) {
        this.overseas_customs = overseas_customs;
    }

    public String getOverseas_provider() {
        return overseas_provider;
    }

    public void setOverseas_provider(String overseas_provider) {
        this.overseas_provider = overseas_provider;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getUnable_buy_reason() {
        return unable_buy_reason;
    }

    public void setUnable_buy_reason(String unable_buy_reason) {
        this.unable_buy_reason = unable_buy_reason;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
