/*
 * The type of CartResponse.cart_announcement: a text, plus a link's name and url.
 */
package com.rt.market.fresh.shopcart.bean;

public class Announcement {
    public String content;
    public String urlName;
    public String url;
}
