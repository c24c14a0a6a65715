package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** Whether the user may call the service line to change the bound phone (canCall 1: yes, 0: no, see desc). */
public class CallPhoneResponse extends FMResponse<CallPhoneResponse> {
    public int canCall;
    public String phone;
    public String desc;
}
