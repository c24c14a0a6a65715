/*
 * Carries invoice details as mutable String properties: a mailing address split into province,
 * city, area and street parts, company and bank details, an invoice kind, an miId value and four
 * document URL fields. Every field starts null and changes only through its setter. Nothing is
 * validated or normalised, so callers must handle null or empty values themselves. AdminOrderBean
 * keeps one instance as invoiceInfo, apart from its own flat invoice fields.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/***
 * 发票对象
 */
public class AdminInvoiceBean implements Serializable {

    /**
     * This is the street part of the mailing address. Province, city and area are held separately
     * below and are never combined here, so a full address needs all four values.
     */
    private String mail_address;
    private String miId;

    private String mail_province;
    private String mail_city;
    private String mail_area;

    /***
     * 发票种类
     */
    private String invKind;
    /**
     * These company and bank fields are separate from the same-named fields on AdminOrderBean, and
     * setting one copy never updates the other.
     */
    private String companyName;
    private String companyTel;
    private String companyAddr;

    private String bankName;
    private String bankNo;

    /**
     * The four URL fields are plain strings with no format check, so any text is kept exactly as
     * given, including empty or null.
     */
    private String businessLicenseUrl;
    private String qualificationUrl;
    private String registrationUrl;
    private String accountLicenceUrl;
    
    /**
     * invKind is unrelated to AdminOrderBean.invoiceKind, and the two are never copied between
     * each other.
     */
    public String getInvKind()
    {
        return invKind;
    }

    public void setInvKind(String invKind)
    {
        this.invKind = invKind;
    }

    public String getBusinessLicenseUrl()
    {
        return businessLicenseUrl;
    }

    public void setBusinessLicenseUrl(String businessLicenseUrl)
    {
        this.businessLicenseUrl = businessLicenseUrl;
    }

    public String getQualificationUrl()
    {
        return qualificationUrl;
    }

    public void setQualificationUrl(String qualificationUrl)
    {
        this.qualificationUrl = qualificationUrl;
    }

    public String getRegistrationUrl()
    {
        return registrationUrl;
    }

    public void setRegistrationUrl(String registrationUrl)
    {
        this.registrationUrl = registrationUrl;
    }

    public String getAccountLicenceUrl()
    {
        return accountLicenceUrl;
    }

    public void setAccountLicenceUrl(String accountLicenceUrl)
    {
        this.accountLicenceUrl = accountLicenceUrl;
    }

    public String getCompanyTel()
    {
        return companyTel;
    }

    public void setCompanyTel(String companyTel)
    {
        this.companyTel = companyTel;
    }

    public String getCompanyAddr()
    {
        return companyAddr;
    }

    public void setCompanyAddr(String companyAddr)
    {
        this.companyAddr = companyAddr;
    }

    public String getBankName()
    {
        return bankName;
    }

    public void setBankName(String bankName)
    {
        this.bankName = bankName;
    }

    public String getBankNo()
    {
        return bankNo;
    }

    public void setBankNo(String bankNo)
    {
        this.bankNo = bankNo;
    }

    public String getMiId()
    {
        return miId;
    }

    public void setMiId(String miId)
    {
        this.miId = miId;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public String getMail_province()
    {
        return mail_province;
    }

    public void setMail_province(String mail_province)
    {
        this.mail_province = mail_province;
    }

    public String getMail_city()
    {
        return mail_city;
    }

    public void setMail_city(String mail_city)
    {
        this.mail_city = mail_city;
    }

    public String getMail_area()
    {
        return mail_area;
    }

    public void setMail_area(String mail_area)
    {
        this.mail_area = mail_area;
    }

    public String getMail_address()
    {
        return mail_address;
    }

    public void setMail_address(String mail_address)
    {
        this.mail_address = mail_address;
    }

};
