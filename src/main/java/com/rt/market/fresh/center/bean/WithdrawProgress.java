package com.rt.market.fresh.center.bean;

import java.math.BigDecimal;

/** A withdrawal and its state (btaStatus 1 while pending). */
public class WithdrawProgress {
    public String insDt;
    public BigDecimal btaPoint;
    public int btaStatus;
    public String btaAccountBank;
    public String execDt;
    public String btaFinishDt;
}
