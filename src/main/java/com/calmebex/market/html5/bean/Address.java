/*
 * Bean holding one public field, the province.
 */
package com.calmebex.market.html5.bean;

/**
 * js更新地区使用的bean
 */
public class Address {

    public String province;
}
