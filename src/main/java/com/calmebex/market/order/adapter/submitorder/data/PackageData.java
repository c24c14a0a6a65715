/*
 * Holds the package row: one package-with-time object and a remark string, tagged with the PACKAGE
 * adapter type.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;
import com.calmebex.market.order.bean.PackageWithTimeInfo;

/**
 * 包裹样式
 */
public class PackageData extends SubmitOrderData {
    PackageWithTimeInfo packageInfo;
    /**
     * The constructor overwrites this default, so a null remark argument still leaves null stored
     * here.
     */
    String remark = "";


    public PackageData(PackageWithTimeInfo packageInfo,String remark) {
        super(SubmitOrderAdapter.Type.PACKAGE);
        this.packageInfo = packageInfo;
        this.remark = remark;
    }

    public PackageWithTimeInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * Maps a stored null to "", so callers never receive null.
     */
    public String getRemark() {
        return remark == null ? "" : remark;
    }
}
