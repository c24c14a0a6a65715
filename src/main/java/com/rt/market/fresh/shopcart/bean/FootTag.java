/*
 * A text with its colour, as listed in ShopcartMerchandiseMain.foot_tag_list.
 */
package com.rt.market.fresh.shopcart.bean;

public class FootTag {
    public String content;
    public String color;
}
