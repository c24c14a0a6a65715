/*
 * Serializable share card: url, picture, title and text, all as strings.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class ShareContent implements Serializable {
    public String url;
    public String pic;
    public String title;
    public String info;
}
