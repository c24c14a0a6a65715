/*
 * Request for choosing campaign gifts: an action, a campaign seq and a list of CampGiftProduct
 * entries, each exposed by a plain accessor pair.
 */
package com.calmebex.market.shopcart.bean;

import java.util.List;

public class RequestDataCartCampGiftChoose {

    /**
     * Pre-set to MODIFY_ACTIVYT_GIFT, so a new request carries that action without a setter call.
     * setAction can still replace it with any value, including null.
     */
    private CartActionType action = CartActionType.MODIFY_ACTIVYT_GIFT;
    private String camp_seq;

    /**
     * Null until set, and returned by reference rather than copied.
     */
    private List<CampGiftProduct> product_list;

    public CartActionType getAction() {
        return action;
    }

    public void setAction(CartActionType action) {
        this.action = action;
    }

    public String getCamp_seq() {
        return camp_seq;
    }

    public void setCamp_seq(String camp_seq) {
        this.camp_seq = camp_seq;
    }

    public List<CampGiftProduct> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<CampGiftProduct> product_list) {
        this.product_list = product_list;
    }
}
