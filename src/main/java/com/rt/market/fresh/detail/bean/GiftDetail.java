package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * A gift of a promotion: the product's number and picture.
 */
public class GiftDetail implements Serializable {
    public String goodsNo;
    public String sm_pic;
}
