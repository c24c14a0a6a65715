/*
 * Holds the invoice details chosen at checkout as string fields with plain getters and setters,
 * and serializes them under a fixed version id. Three nested enums map string codes to constants
 * for invoice kind, for how goods are listed on the invoice, and for person versus company. Each
 * enum's convert walks values() in declaration order and returns the first constant whose code
 * equals the input, or UNDEFINED when none does. The fields themselves store raw strings, so a
 * code is only checked when a caller passes it through convert.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * 结算页发票信息
 *
 */
public class InvoiceBean implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable after compatible changes such as adding a
	 * field; changing it makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8824108988711811282L;
	private String invoice_shop;
    /**
     * 发票性质
     */
    private String invoice_kind;
    private String invoice_name;
    private String invoice_title;
    private String invoice_type;
    /**
     * 纳税人识别号
     */
    private String taxpayerIdNumber;

    /**
     * 公司电话
     */
    private String companyTel;

    /**
     * 注册地址
     */
    private String companyAddr;

    /**
     * 开户银行
     */
    private String bankName;

    /**
     * 银行账号
     */
    private String bankNo;

    /**
     * Only the five invoice_* fields are printed, so taxpayer, phone, address and bank details
     * never appear here; unset fields print as null.
     */
    @Override
    public String toString() {
        return "invoice_type = " + invoice_type + ", invoice_title = " + invoice_title + ", invoice_name = " + invoice_name + ", invoice_kind = " + invoice_kind + ", invoice_shop = " + invoice_shop;
    }

    /**
     * Explicit public no-argument constructor; all fields start null.
     */
    public InvoiceBean() {

    }

    public String getInvoice_shop() {
        return invoice_shop;
    }

    public void setInvoice_shop(String invoice_shop) {
        this.invoice_shop = invoice_shop;
    }

    public String getInvoice_kind() {
        return invoice_kind;
    }

    public void setInvoice_kind(String invoice_kind) {
        this.invoice_kind = invoice_kind;
    }

    public String getInvoice_name() {
        return invoice_name;
    }

    public void setInvoice_name(String invoice_name) {
        this.invoice_name = invoice_name;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getTaxpayerIdNumber() {
        return taxpayerIdNumber;
    }

    public void setTaxpayerIdNumber(String taxpayerIdNumber) {
        this.taxpayerIdNumber = taxpayerIdNumber;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    /**
     * 发票种类
     *
     */
    public enum InvoiceKind implements Serializable {
        /**
         * Codes are strings, not ordinals, so convert matches on the code text rather than on a
         * constant's position.
         */
        NONE_MIX("14"), NONE("13"), NEED("6"), ELECTRONIC("5"), PAPER("4"), VAT_0("0"), VAT_1("1"), UNDEFINED("-1");
        /**
         * Java serializes enum constants by name and ignores this id.
         */
        private static final long serialVersionUID = 635305523296724639L;
        private String val;

        private InvoiceKind(String val) {
            this.val = val;
        }

        public String getVal() {
            return val;
        }

        /**
         * Null or unknown input falls through to UNDEFINED, because no code here is null and
         * equals(null) is false; for example, convert("6") returns NEED and convert("7") returns
         * UNDEFINED.
         */
        public static InvoiceKind convert(String val) {
            for (InvoiceKind type : InvoiceKind.values()) {
                if (type.getVal().equals(val)) {
                    return type;
                }
            }
            return UNDEFINED;
        }

    }
    
    /**
     * 发票商品开具方式
     */
    public enum InvoiceShop {
    	/**
    	 * Enums are serializable through Enum itself even without an implements clause;
    	 * convert("2") gives MIX.
    	 */
    	NONSHOP("0"), SHOP("1"), MIX("2"), APPEND("3"), UNDEFINED("-1");
        private static final long serialVersionUID = -8248288235661716487L;
        private String val;

        private InvoiceShop(String val) {
            this.val = val;
        }

        public String getVal() {
            return val;
        }

        public static InvoiceShop convert(String val) {
            for (InvoiceShop type : InvoiceShop.values()) {
                if (type.getVal().equals(val)) {
                    return type;
                }
            }
            return UNDEFINED;
        }

    }
    
    /**
     * 公司或个人
     */
    public enum InvoiceType implements Serializable {
        /**
         * EMPTY owns the empty string, so convert("") returns EMPTY while convert(null) still
         * returns UNDEFINED.
         */
        PERSON("2"), FIRM("3"), EMPTY(""), UNDEFINED("-1");
        private static final long serialVersionUID = -609010859985038849L;
        private String val;

        private InvoiceType(String val) {
            this.val = val;
        }

        public String getVal() {
            return this.val;
        }

        public static InvoiceType convert(String val) {
            for (InvoiceType type : InvoiceType.values()) {
                if (type.getVal().equals(val)) {
                    return type;
                }
            }
            return UNDEFINED;
        }
    }
}
