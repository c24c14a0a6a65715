package com.rt.market.fresh.shopcart.bean;

public class CampDataInfo {
}
