/*
 * Holds a record of string details and three int values as a response type that passes itself as
 * ApiResponse's type parameter. Every field starts non-null: the strings start empty and the ints
 * start at 0.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

public class AccountFreeCardBean extends ApiResponse<AccountFreeCardBean> {
    private String smSeq = "";
    private String name = "";
    private String pic = "";
    /**
     * is_delivery, is_mall and kind are plain ints used as numeric values, and the class places no
     * range on them.
     */
    private int is_delivery = 0;
    private int is_mall = 0;
    private int kind = 0;
    private String saleTypeName = "";

    public String getSmSeq() {
        return smSeq;
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(int is_delivery) {
        this.is_delivery = is_delivery;
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        this.is_mall = is_mall;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getSaleTypeName() {
        return saleTypeName;
    }

    public void setSaleTypeName(String saleTypeName) {
        this.saleTypeName = saleTypeName;
    }
}
