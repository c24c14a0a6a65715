/*
 * Holds the text, icon and styling values for one delivery time tip.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 配送时间实体bean
 */

public class DeliveryTimeTips {
    public String color;

    public String icon;

    public int isBold;

    public String size;

    public String time;
}
