package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** What an order part can be refunded with: the goods, amounts and reasons. */
public class RefundOrder extends FMResponse<RefundOrder> {
    public long waveTime;
    public ArrayList<Goods> goods;
    public ArrayList<RefundCell> amounts;
    public ArrayList<RefundCell> reasons;
}
