/*
 * Describes invoice companies as a list of InvoiceBean records plus a separate boolean, both moved
 * in and out by plain getters and setters. Each InvoiceBean holds one company's name, tax number,
 * address, phone, bank details, member ids, default marker and four certificate image strings. No
 * method here validates, derives or converts any value, so keeping the fields consistent is up to
 * whoever fills the bean.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Passes itself as ApiResponse's type argument, the same pattern the other response beans in this
 * package follow.
 */
public class InvoiceAddBean extends ApiResponse<InvoiceAddBean>{

    /**
     * Stored independently of companyList; nothing here derives it from the list, so a true flag
     * with an empty list is possible.
     */
    private boolean hasInvoiceCompany;
    /**
     * Starts as an empty list, so getCompanyList never returns null unless setCompanyList is
     * handed null.
     */
    private ArrayList<InvoiceBean> companyList = new ArrayList<>();

    public ArrayList<InvoiceBean> getCompanyList() {
        return companyList;
    }

    /**
     * Keeps the passed reference without copying, so later changes to the caller's list show
     * through this bean.
     */
    public void setCompanyList(ArrayList<InvoiceBean> companyList) {
        this.companyList = companyList;
    }

    public boolean isHasInvoiceCompany() {
        return hasInvoiceCompany;
    }

    public void setHasInvoiceCompany(boolean hasInvoiceCompany) {
        this.hasInvoiceCompany = hasInvoiceCompany;
    }

    /**
     * Implements Serializable, so any field added here must itself be serializable; all current
     * fields are String or int.
     */
    public static class InvoiceBean implements Serializable {

        private String operator;
        private String companyName;
        private String taxpayerIdNumber;
        private String registeredAddress;
        private String companyTel;
        private String bankName;
        private String bankAccount;
        private String miId;
        /**
         * Held as an int rather than a boolean; it reads 0 until set.
         */
        private int isDefault;
        private String insDt;
        private String type;
        /**
         * memGuid and miId are opaque strings passed through unchanged.
         */
        private String memGuid;
        /**
         * The four image fields are plain strings; nothing here checks that they are present or
         * well formed.
         */
        private String businessLicenseImg;
        private String taxEnrolCertificateImg;
        private String acctOpeningLicenseImg;
        private String generalTaxQualificationImg;

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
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

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public String getInsDt() {
            return insDt;
        }

        public void setInsDt(String insDt) {
            this.insDt = insDt;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMemGuid() {
            return memGuid;
        }

        public void setMemGuid(String memGuid) {
            this.memGuid = memGuid;
        }

        public String getBusinessLicenseImg() {
            return businessLicenseImg;
        }

        public void setBusinessLicenseImg(String businessLicenseImg) {
            this.businessLicenseImg = businessLicenseImg;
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

        public String getGeneralTaxQualificationImg() {
            return generalTaxQualificationImg;
        }

        public void setGeneralTaxQualificationImg(String generalTaxQualificationImg) {
            this.generalTaxQualificationImg = generalTaxQualificationImg;
        }

    }
}
