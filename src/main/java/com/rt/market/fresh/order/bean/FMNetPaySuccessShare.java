package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** The red-envelope share offered after a payment; isActive "1" shows it. */
public class FMNetPaySuccessShare extends FMResponse<FMNetPaySuccessShare> {
    public String isActive;
    public String count;
    public ShareInfo info;
    public static class ShareInfo {
        public String url;
        public String pic;
        public String title;
        public String info;
    }
}
