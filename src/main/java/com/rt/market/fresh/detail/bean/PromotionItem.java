package com.rt.market.fresh.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A promotion of a product: its text and label picture, its campaign and gifts.
 */
public class PromotionItem implements Serializable {
    public String promote;
    public String tagPic;
    public String campId;
    public ArrayList<GiftDetail> giftList;
}
