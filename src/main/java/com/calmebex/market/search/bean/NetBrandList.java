/*
 * getNetBrandList returns the inherited body; getBrandGroups reads memrchlist of the instance it
 * is called on, not the body's.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class NetBrandList extends ApiResponse<NetBrandList> {
    public ArrayList<BrandGroup> memrchlist;

    public NetBrandList getNetBrandList() {
        return body;
    }

    public ArrayList<BrandGroup> getBrandGroups() {
        return memrchlist;
    }


}
