/*
 * Snapshot of one cart row's editable fields, copied either from a ShopcartMerchandiseMain or from
 * a main item plus an ExtendedWarrantyLlternative. Equality and hashing use only rowid, so two
 * EditInfo objects with the same rowid count as one entry in a Set, such as the Set<EditInfo>
 * parameters CartView takes, whatever their qty or other fields.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

public class EditInfo implements Serializable {
    private String rowid;   //id
    private int qty;        //数量
    private int type;       //商城-1 宅配-0
    private int is_overseas; // 1 是国际购物车
    private String sm_seq;
    private int product_type;
    private String check_pop_info;
    private String delete_pop_info;
    private String price;
    private int lose_efficacy;

    /**
     * A null argument leaves every field at its default: null for the strings and 0 for the ints.
     */
    public EditInfo(ShopcartMerchandiseMain merchandiseMain) {
        if (merchandiseMain != null) {
            rowid = merchandiseMain.getRowid();
            qty = merchandiseMain.getQty();
            type = merchandiseMain.getIs_mall();
            is_overseas = merchandiseMain.getIs_overseas();
            sm_seq = merchandiseMain.getSm_seq();
            product_type = merchandiseMain.getProduct_type();
            check_pop_info = merchandiseMain.getCheck_pop_info();
            delete_pop_info = merchandiseMain.getDelete_pop_info();
            price = merchandiseMain.getSm_price();
            lose_efficacy = merchandiseMain.getLose_efficacy();
        }
    }

    /**
     * Takes type and is_overseas from the main item but rowid and qty from the warranty option, so
     * equality follows the warranty's rowid. sm_seq, price, the pop info and the other fields stay
     * null or 0, and either argument may be null on its own.
     */
    public EditInfo(ShopcartMerchandiseMain merchandiseMain, ExtendedWarrantyLlternative extendedWarrantyLlternative) {
        if (merchandiseMain != null) {
            type = merchandiseMain.getIs_mall();
            is_overseas = merchandiseMain.getIs_overseas();
        }
        if (extendedWarrantyLlternative != null) {
            qty = extendedWarrantyLlternative.getQty();
            rowid = extendedWarrantyLlternative.getRowid();
        }
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_overseas() {
        return is_overseas;
    }

    public void setIs_overseas(int is_overseas) {
        this.is_overseas = is_overseas;
    }

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public String getCheck_pop_info() {
        return check_pop_info;
    }

    public void setCheck_pop_info(String check_pop_info) {
        this.check_pop_info = check_pop_info;
    }

    public String getDelete_pop_info() {
        return delete_pop_info;
    }

    public void setDelete_pop_info(String delete_pop_info) {
        this.delete_pop_info = delete_pop_info;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares getClass rather than using instanceof, so an instance of a subclass never
        // equals a plain EditInfo.
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        EditInfo editInfo = (EditInfo) obj;
        // Two null rowids are equal, matching hashCode, which accepts a null rowid.
        return rowid == null ? editInfo.getRowid() == null : rowid.equals(editInfo.getRowid());
    }

    @Override
    public int hashCode() {
        // Only rowid feeds the hash, which keeps it in step with equals: entries with rowid "A"
        // and qty 1 and 3 hash alike and are equal, and a null rowid gives 31 * 17 + 0 = 527.
        int hash = 17;
        hash = 31 * hash + (rowid == null ? 0 : rowid.hashCode());
        return hash;
    }

    /**
     * Only the single-argument constructor copies this value; the warranty constructor leaves it
     * 0.
     */
    public int getLose_efficacy() {
        return lose_efficacy;
    }

    public void setLose_efficacy(int lose_efficacy) {
        this.lose_efficacy = lose_efficacy;
    }

}
