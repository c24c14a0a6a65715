/*
 * ApiResponse typed on itself that carries an int type, the current address info and two locations
 * as public fields.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.FastAddressInfo;
import com.calmebex.market.common.bean.FastLocation;

import java.io.Serializable;

public class RespGPSHome extends ApiResponse<RespGPSHome> implements Serializable{

    public int type;
    public FastAddressInfo addrInfo; // 当前默认地址信息
    public FastLocation location; // 当前地址经纬度
    public FastLocation locationNew; // 2个经纬度(location和locationNew)
}
