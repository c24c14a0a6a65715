/*
 * Serializable gift group: a title plus the list of gift entries.
 */
package com.calmebex.market.common.marketing.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 赠品实体类
 */
public class GiftInfo implements Serializable {
    public String                  giftTitle;
    public ArrayList<GiftInfoItem> giftList;
}
