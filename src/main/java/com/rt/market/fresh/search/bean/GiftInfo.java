package com.rt.market.fresh.search.bean;

import java.io.Serializable;

/**
 * A gift of a marketing campaign: the product (goodsId) with its name, picture and label.
 */
public class GiftInfo implements Serializable {
    public String goodsId;
    public String sm_name;
    public String imageUrl;
    public String title;
}
