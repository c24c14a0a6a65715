/*
 * Serializable holder for one city's code and display name.
 */
package com.calmebex.market.fastdelivery.bean;

import java.io.Serializable;

/**
 * 快速配送 所在城市
 */
public class FastCityInfo implements Serializable{
    public String code;
    public String name;
}
