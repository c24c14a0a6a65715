package com.rt.market.fresh.center.bean;

import java.math.BigDecimal;

/** A line of the balance history. */
public class Balance {
    public String insDt;
    public BigDecimal bdPoint;
    public String bdOrderType;
    public int bdType;
    public String bdFormNo;
}
