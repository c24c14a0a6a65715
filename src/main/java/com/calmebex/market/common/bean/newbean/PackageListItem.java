/*
 * Pairs one package's pre-order summary, a PackageInfoPre, with the ShopcartItem list of that
 * package. Both are held by reference and are null until set.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.List;

/**
 * 注释： 包裹List
 */

public class PackageListItem implements Serializable {

    private PackageInfoPre package_info;

    public List<ShopcartItem> getShopcartList() {
        return shopcartList;
    }

    public void setShopcartList(List<ShopcartItem> shopcartList) {
        this.shopcartList = shopcartList;
    }

    private List<ShopcartItem> shopcartList;

    public PackageInfoPre getPackage_info() {
        return package_info;
    }

    public void setPackage_info(PackageInfoPre package_info) {
        this.package_info = package_info;
    }

}
