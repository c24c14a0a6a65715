/*
 * getNetAddress returns the inherited body; getAddressList reads the address field of whichever
 * instance it is called on, not the body's.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class NetAddress extends ApiResponse<NetAddress> {
    public ArrayList<NetCityInfo> address;
    public int hasNext;

    public NetAddress getNetAddress() {
        return body;
    }

    public ArrayList<NetCityInfo> getAddressList() {
        return address;
    }


}
