package com.calmebex.market.common.bean;

import com.calmebex.market.base.NetResult;

import java.util.ArrayList;

public class NetAddress extends NetResult<NetAddress> {
    public int hasNext;
    public ArrayList<NetCityInfo> address;

    public NetAddress getNetAddress() {
        // Returns the parsed body held by NetResult, not this instance.
        return body;
    }

    public ArrayList<NetCityInfo> getAddressList(){
        return address;
    }

}
