/*
 * Groups city entries under one key; citys starts as an empty list.
 */
package com.calmebex.market.fastdelivery.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 快速配送 所在城市
 */
public class FastCityInfoItem implements Serializable{
    public String key;
    public ArrayList<FastCityInfo> citys = new ArrayList<>();
}
