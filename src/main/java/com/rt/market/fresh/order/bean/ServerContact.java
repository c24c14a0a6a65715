/*
 * Response typed on itself: a service phone, a tip and an int isServiceTime flag.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class ServerContact extends FMResponse<ServerContact> {
    public int isServiceTime;
    public String phone;
    public String serviceTip;
}
