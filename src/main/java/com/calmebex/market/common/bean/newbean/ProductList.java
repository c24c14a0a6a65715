/*
 * One product line to send in a request: a product seq, a source type, a quantity, a parent seq, a
 * kind and a campaign seq. The constants name the accepted type and kind codes.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/** type=0 飞牛 type=1 店盟
 *  kind=1 本商品(主商品)
 *  kind=3 看了还看
 *  kind=6 套餐*/
public class ProductList implements Serializable{
    /**
     * TYPE_SHOPMART and KIND_MAIN share the value 1, so compare type only with TYPE_ constants and
     * kind only with KIND_ constants.
     */
    public static final int TYPE_CALMEBEX=0;
    public static final int KIND_MAIN=1;
    public static final int TYPE_SHOPMART=1;
    public static final int KIND_SUGGEST=3;
    public static final int KIND_COMBO=6;
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    String sm_seq;
    int type;
    int qty;
    String parent_seq;
    int kind;
    String campaign_seq;

    /**
     * This is the only constructor, so every instance must be given all six values. type and kind
     * are not checked against the constants, so any int is accepted.
     */
    public ProductList(String sm_seq, int type, int qty, String parent_seq, int kind, String campaign_seq) {
        this.sm_seq = sm_seq;
        this.type = type;
        this.qty = qty;
        this.parent_seq = parent_seq;
        this.kind = kind;
        this.campaign_seq = campaign_seq;
    }

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getParent_seq() {
        return parent_seq;
    }

    public void setParent_seq(String parent_seq) {
        this.parent_seq = parent_seq;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getCampaign_seq() {
        return campaign_seq;
    }

    public void setCampaign_seq(String campaign_seq) {
        this.campaign_seq = campaign_seq;
    }
}
