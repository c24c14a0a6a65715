/*
 * City record whose four string fields start empty rather than null.
 */
package com.calmebex.market.search.bean;

public class NetCityInfo {
    public String code="";
    public String name="";
    public String type = "";
    public String parentCode = "";
}
