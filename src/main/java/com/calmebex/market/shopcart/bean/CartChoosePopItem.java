package com.calmebex.market.shopcart.bean;

/**
 * One entry of the cart's choose-popup list; the app reads none of its fields.
 */
public class CartChoosePopItem {
}
