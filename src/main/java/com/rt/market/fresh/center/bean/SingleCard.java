/*
 * A gift card row; the amount and both dates stay strings.
 */
package com.rt.market.fresh.center.bean;

public class SingleCard {
    public String cardId;
    public String desc;
    public String remain;
    public String effectDt;
    public String deadline;
}
