/*
 * A city reduced to its name and code, without the shop flag.
 */
package com.rt.market.fresh.address.bean;

public class CityInfo {
    public String name;
    public String code;
}
