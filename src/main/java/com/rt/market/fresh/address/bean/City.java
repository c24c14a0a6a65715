/*
 * A city of the list: its name, its code and the hasShop flag.
 */
package com.rt.market.fresh.address.bean;

public class City {
    public String name;
    public String code;
    public boolean hasShop;
}
