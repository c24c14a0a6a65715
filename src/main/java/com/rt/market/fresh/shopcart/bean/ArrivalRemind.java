/*
 * The type of CartResponse.arrival_remind; it holds a single text.
 */
package com.rt.market.fresh.shopcart.bean;

public class ArrivalRemind {
    public String content;
}
