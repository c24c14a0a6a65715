package com.rt.market.fresh.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A marketing campaign's title and gifts.
 */
public class ActivityInfo implements Serializable {
    public String title;
    public ArrayList<GiftInfo> giftList;
}
