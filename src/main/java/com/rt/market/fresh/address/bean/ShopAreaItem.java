/*
 * One point of a shop's area, with its coordinates kept as strings.
 */
package com.rt.market.fresh.address.bean;

public class ShopAreaItem {
    public String latitude;
    public String longitude;
}
