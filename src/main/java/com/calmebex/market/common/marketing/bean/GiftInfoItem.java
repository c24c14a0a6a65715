/*
 * Serializable single gift entry with goods id, image URL, title and sm_name.
 */
package com.calmebex.market.common.marketing.bean;

import java.io.Serializable;

/**
 * 赠品实体类
 */
public class GiftInfoItem implements Serializable {

    public String goodsId;

    public String imageUrl;

    public String sm_name;

    public String title;
}
