package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.Map;

/** The answer to a voucher choice: errDesc and the voucher kept when the choice was refused. */
public class FMNetSelectVoucher extends FMResponse<FMNetSelectVoucher> {
    public String errDesc;
    public String voucher;
    public Map<String, String> hideVouchers;
}
