package com.calmebex.market.order.bean;

/**
 * Where the cash-on-delivery result screen leads next; the description is set from the order answer.
 */
public enum SkipType {
    SHOP_CART, ORDER_DETAIL, MAIN_PAGE;

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
