/*
 * A response with two AddressInfo lists, addrList and unAddrList, plus a String success flag.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.List;

public class RespAddressList extends FMResponse<RespAddressList> {
    public List<AddressInfo> addrList;
    public List<AddressInfo> unAddrList;
    public String success;
}
