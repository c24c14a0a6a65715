/*
 * Holds the contract terms of a contract-phone order as a serializable bean: call minutes,
 * presented fee, data allowance, term length, minimum monthly spend, selected number, plan name
 * and customer identity fields. Every string field starts as an empty string rather than null, so
 * getters return "" for values never set. The only int, isContractOrder, starts at 0. Accessors
 * store and return values unchanged.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**合约机合同主体信息*/
public class OrderDetailOfContractInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**通话时长（分钟）*/
    private String callDuration = "";
    /**赠送话费金额（元）*/
    private String presentedFee ="";
    /**选定的号码（提货后以该号码激活合约机）*/
    private String cellphoneNo = "";
    /**手机上网省内流量（M）*/
    private String surfingFlux ="";
    /**合约期限（月）*/
    private String setDuration ="";
    /**每月最低消费*/
    private String monthlyFee ="";
    /**是否为合约机 0：不是1：是*/
    private int isContractOrder ;
    /**合约机商品名*/
    private String name = "";
    /**拟销售方式*/
    private String buyModeId = "";
    /**运营商省份*/
    private String province = "";
    /**赠送短信数*/
    private String smsCount = "";
    /**资费描述*/
    private String setName = "";
    /**客户姓名*/
    private String custName = "";
    /**证件号码*/
    private String certificationId = "";
    /**证件类型*/
    private String certificationType = "";

    /**
     * The one field without a doc note; like the others, it starts as an empty string.
     */
    private String returnCallsRule = "";

    /**
     * Returns the stored text as is. Numeric-looking terms such as minutes, amounts and months are
     * never parsed here, so their units exist only in the field notes.
     */
    public String getCallDuration() {
        return callDuration;
    }

    /**
     * Storing null here makes getCallDuration return null instead of the empty default; the other
     * string setters behave the same way.
     */
    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getPresentedFee() {
        return presentedFee;
    }

    public void setPresentedFee(String presentedFee) {
        this.presentedFee = presentedFee;
    }

    public String getCellphoneNo() {
        return cellphoneNo;
    }

    public void setCellphoneNo(String cellphoneNo) {
        this.cellphoneNo = cellphoneNo;
    }

    public String getSurfingFlux() {
        return surfingFlux;
    }

    public void setSurfingFlux(String surfingFlux) {
        this.surfingFlux = surfingFlux;
    }

    public String getSetDuration() {
        return setDuration;
    }

    public void setSetDuration(String setDuration) {
        this.setDuration = setDuration;
    }

    public String getMonthlyFee() {
        return monthlyFee;
    }

    public void setMonthlyFee(String monthlyFee) {
        this.monthlyFee = monthlyFee;
    }

    /**
     * Returns 0 for an object whose setter was never called, which the field note reads as not a
     * contract order.
     */
    public int getIsContractOrder() {
        return isContractOrder;
    }

    public void setIsContractOrder(int isContractOrder) {
        this.isContractOrder = isContractOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuyModeId() {
        return buyModeId;
    }

    public void setBuyModeId(String buyModeId) {
        this.buyModeId = buyModeId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(String smsCount) {
        this.smsCount = smsCount;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    /**
     * custName, certificationType and certificationId hold the customer's identity details as
     * plain strings, returned unchanged by their getters.
     */
    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getReturnCallsRule() {
        return returnCallsRule;
    }

    public void setReturnCallsRule(String returnCallsRule) {
        this.returnCallsRule = returnCallsRule;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    public String getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(String certificationId) {
        this.certificationId = certificationId;
    }
}
