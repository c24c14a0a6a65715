/*
 * Holds one region entry; every field starts as an empty string rather than null.
 */
package com.calmebex.market.common.bean;

/**
 * 区域选择信息
 */
public class NetCityInfo {
    public String code = "";//ID
    public String name = "";
    public String type = "";
    public String parentCode = "";
}
