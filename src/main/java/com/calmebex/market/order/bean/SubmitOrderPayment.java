/*
 * Describes one payment option offered when submitting an order: its name, int pay code, logo,
 * availability and offline-payment flags, Huabei instalment lists, and the selected instalment
 * details. Int flags default to 0, and support_pay_offline uses the SUPPORT_PAY_OFFLINE and
 * NOT_SUPPORT_PAY_OFFLINE values of 1 and 0. Several setters for the selected instalment details
 * have names that differ from their fields. Each getter must therefore be matched with its setter
 * by the field they share.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitOrderPayment implements Serializable{


    /**
     * 支持货到付款
     */
    public static final int SUPPORT_PAY_OFFLINE = 1;
    /**
     * 不支持货到付款
     */
    public static final int NOT_SUPPORT_PAY_OFFLINE = 0;


    private static final long serialVersionUID = 7169613100987849867L;
    private String name;//支付方式名称
    private int pay_code;//支付码
    private String logo;
    /**
     * Starts at 0 until the setter changes it; the class defines no named values for it.
     */
    private int mobilePay = 0;// 移动端是否支持此支付方式
    private String desc;//支付描述
    /**
     * Has no initializer, so it starts at 0, which equals NOT_SUPPORT_PAY_OFFLINE until set
     * otherwise.
     */
    private int support_pay_offline;
    private int need_town = 0;//是否需要选择乡镇

    private String title;//标题
    /**
     * Availability is an int flag starting at 0; only the setter changes it.
     */
    private int isAvailable = 0;//是否可选
    /**
     * Both Huabei lists are null until set, and their setters keep the caller's list reference.
     */
    private ArrayList<HuaBeiInfo> HBinfo ;//花呗信息
    private String alert;
    private ArrayList<HuaBeiInfo> huabei_interest_free ;//花呗免息分期

    /**
     * Written only by setSelectedIdentifier and read by getIdentifier.
     */
    private String identifier;//分期明细标识码

    private String logoUrlBase;

    //以下用于分期的后期展示
    private String selectedTotalAmount;//已选分期金额
    /**
     * The selected instalment details are all Strings holding values as given, e.g. a count of "6"
     * or a fee amount; none is parsed here.
     */
    private String selectedTotalFee;//已选的利息
    private String selectedHb_percent;//已选的 利息分配的 比例 -- 分配利息--即费率
    private String selectedHb_num;// 已选分期数

    private String selectedInstalments_percent;//已选期数的平均费率--即手续费
    private String selectedInstalment_amount;//每期已选还款额


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getMobilePay() {
        return mobilePay;
    }

    public void setMobilePay(int mobilePay) {
        this.mobilePay = mobilePay;
    }

    public int getSupport_pay_offline() {
        return support_pay_offline;
    }

    public void setSupport_pay_offline(int support_pay_offline) {
        this.support_pay_offline = support_pay_offline;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNeed_town() {
        return need_town;
    }

    public void setNeed_town(int need_town) {
        this.need_town = need_town;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public ArrayList<HuaBeiInfo> getHBinfo() {
        return HBinfo;
    }

    public void setHBinfo(ArrayList<HuaBeiInfo> HBinfo) {
        this.HBinfo = HBinfo;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public ArrayList<HuaBeiInfo> getHuabei_interest_free() {
        return huabei_interest_free;
    }

    public void setHuabei_interest_free(ArrayList<HuaBeiInfo> huabei_interest_free) {
        this.huabei_interest_free = huabei_interest_free;
    }

    @Override
    public String toString() {
        // Formats only name and logo, and a null field prints as the text null. For example, name
        // "Card" with no logo gives "saveName = Card , url = null".
        return String.format("saveName = %s , url = %s",name,logo);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLogoUrlBase() {
        return logoUrlBase;
    }

    public void setLogoUrlBase(String logoUrlBase) {
        this.logoUrlBase = logoUrlBase;
    }

    /**
     * Writes identifier, the field getIdentifier returns; there is no setIdentifier.
     */
    public void setSelectedIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSelectedTotalAmount() {
        return selectedTotalAmount;
    }

    /**
     * Writes selectedTotalAmount, which getSelectedTotalAmount reads back.
     */
    public void setSelectedPeriodizationTotalAmount(String selectedPeriodizationTotalAmount) {
        this.selectedTotalAmount = selectedPeriodizationTotalAmount;
    }

    public String getSelectedTotalFee() {
        return selectedTotalFee;
    }

    /**
     * Writes selectedTotalFee, which getSelectedTotalFee reads back.
     */
    public void setSelectedPeriodizationTotalFee(String selectedPeriodizationTotalFee) {
        this.selectedTotalFee = selectedPeriodizationTotalFee;
    }

    public String getSelectedHb_percent() {
        return selectedHb_percent;
    }

    public void setSelectedHb_percent(String selectedHb_percent) {
        this.selectedHb_percent = selectedHb_percent;
    }

    public String getSelectedHb_num() {
        return selectedHb_num;
    }

    public void setSelectedHb_num(String selectedHb_num) {
        this.selectedHb_num = selectedHb_num;
    }

    public String getSelectedInstalments_percent() {
        return selectedInstalments_percent;
    }

    public void setSelectedInstalments_percent(String selectedInstalments_percent) {
        this.selectedInstalments_percent = selectedInstalments_percent;
    }

    public String getSelectedInstalment_amount() {
        return selectedInstalment_amount;
    }

    public void setSelectedInstalment_amount(String selectedInstalment_amount) {
        this.selectedInstalment_amount = selectedInstalment_amount;
    }
}
