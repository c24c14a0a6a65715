package com.calmebex.market.shopcart.bean;

/**
 * The amounts block of the cart answer; the app reads none of its fields.
 */
public class AmountInfo {
}
