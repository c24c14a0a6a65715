package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class NetAddress extends ApiResponse<NetAddress> {
    public int hasNext;
    public ArrayList<NetCityInfo> address;

    public NetAddress getNetAddress() {
        // Returns the parsed body held by ApiResponse, not this instance.
        return body;
    }

    public ArrayList<NetCityInfo> getAddressList(){
        return address;
    }

}
