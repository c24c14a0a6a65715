package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.math.BigDecimal;
import java.util.ArrayList;

/** A page of the balance history; end 0 while more pages follow. */
public class BalanceList extends FMResponse<BalanceList> {
    public BigDecimal usableBalance;
    public String explainUrl;
    public String withdrawalUrl;
    public ArrayList<Balance> list;
    public int next;
    public int end;
}
