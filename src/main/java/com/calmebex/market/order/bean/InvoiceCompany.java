/*
 * Serializable, string-only record of an invoice company: name, phone, registered address,
 * taxpayer number, bank and account, owner and id values, type, insert time, default flag and four
 * licence image references. Each field has a plain getter and setter that accepts any value,
 * including null, without checks.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and older serialized instances then fail to deserialize.
 */
public class InvoiceCompany implements Serializable {

    private String companyName;
    private String companyTel;
    private String bankName;
    private String taxpayerIdNumber;
    private String memGuid;
    /**
     * InvoiceBean keeps its bank account number in bankNo and its address in companyAddr, so
     * copying between the two classes needs the names mapped by hand.
     */
    private String bankAccount;
    private String miId;
    private String type;
    /**
     * Insert time is kept as text; nothing here parses or validates it.
     */
    private String insDt;
    private String registeredAddress;
    /**
     * The four *Img fields hold plain strings; nothing here loads or checks what they refer to.
     */
    private String businessLicenseImg;
    private String generalTaxQualificationImg;
    private String taxEnrolCertificateImg;
    private String acctOpeningLicenseImg;
    /**
     * This is a String, not a boolean, so callers compare it against whatever code the data uses.
     */
    private String isDefault;


    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getMiId() {
        return miId;
    }

    public void setMiId(String miId) {
        this.miId = miId;
    }

    public String getInsDt() {
        return insDt;
    }

    public void setInsDt(String insDt) {
        this.insDt = insDt;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBusinessLicenseImg() {
        return businessLicenseImg;
    }

    public void setBusinessLicenseImg(String businessLicenseImg) {
        this.businessLicenseImg = businessLicenseImg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTaxpayerIdNumber() {
        return taxpayerIdNumber;
    }

    public void setTaxpayerIdNumber(String taxpayerIdNumber) {
        this.taxpayerIdNumber = taxpayerIdNumber;
    }

    public String getRegisteredAddress() {
        return registeredAddress;
    }

    public void setRegisteredAddress(String registeredAddress) {
        this.registeredAddress = registeredAddress;
    }

    public String getGeneralTaxQualificationImg() {
        return generalTaxQualificationImg;
    }

    public void setGeneralTaxQualificationImg(String generalTaxQualificationImg) {
        this.generalTaxQualificationImg = generalTaxQualificationImg;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getTaxEnrolCertificateImg() {
        return taxEnrolCertificateImg;
    }

    public void setTaxEnrolCertificateImg(String taxEnrolCertificateImg) {
        this.taxEnrolCertificateImg = taxEnrolCertificateImg;
    }

    public String getAcctOpeningLicenseImg() {
        return acctOpeningLicenseImg;
    }

    public void setAcctOpeningLicenseImg(String acctOpeningLicenseImg) {
        this.acctOpeningLicenseImg = acctOpeningLicenseImg;
    }

    public String getMemGuid() {
        return memGuid;
    }

    public void setMemGuid(String memGuid) {
        this.memGuid = memGuid;
    }
}
