/*
 * Serializable wrapper around a single list of PackageInfoTag entries, which is stored and
 * returned by reference through its accessors.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 预售信息
 */
public class PackageInfoPre implements Serializable {

    private List<PackageInfoTag> tag_list;

    public List<PackageInfoTag> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<PackageInfoTag> tag_list) {
        this.tag_list = tag_list;
    }
}
