/*
 * The save-address response: String success and type flags plus the saved AddressInfo.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class RespSaveAddrInfo extends FMResponse<RespSaveAddrInfo> {
    public String success;
    public String type;
    public AddressInfo addrInfo;
}
