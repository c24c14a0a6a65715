/*
 * ApiResponse typed on itself that carries address, location, shop info and an action code as
 * public fields.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.FastAddressInfo;
import com.calmebex.market.common.bean.FastLocation;
import com.calmebex.market.common.bean.FastShopInfo;

import java.io.Serializable;

public class RespIsDistribution extends ApiResponse<RespIsDistribution> implements Serializable{

    public FastAddressInfo addrInfo; // 地址
    public FastLocation location; // 经纬度
    public FastShopInfo shopInfo;
    public int action;

}
