/*
 * Top-level list of keyed city groups; citylist is null until assigned.
 */
package com.calmebex.market.fastdelivery.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 快速配送，获取所在城市列表
 */
public class FastCityListInfo implements Serializable{
    public ArrayList<FastCityInfoItem> citylist;
}
