/*
 * Serializable request holder whose public fields carry a location pair, address info and shop
 * info for a location-based home request.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.common.bean.FastAddressInfo;
import com.calmebex.market.common.bean.FastLocation;
import com.calmebex.market.common.bean.FastShopInfo;

import java.io.Serializable;

public class ReqParamGPSHome implements Serializable{

    public FastLocation locationNew; // 修改之前的地址的经纬度
    public FastLocation location; // 修改之后的地址的经纬度
    public FastAddressInfo addrInfo;
    public FastShopInfo shopInfo;

}
