package com.rt.market.fresh.shopcart.listener;

public class CouponActionListener {
}
