/*
 * Wraps one package-with-time object passed to the constructor and exposes it read-only, tagged
 * with the FAST_DISTRIBUTION adapter type.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;
import com.calmebex.market.order.bean.PackageWithTimeInfo;

public class FastDistributionData extends SubmitOrderData {

    private PackageWithTimeInfo packageInfo;

    /**
     * The package is stored as given, so a null argument makes getPackageInfo return null.
     */
    public FastDistributionData(PackageWithTimeInfo packageInfo) {
        super(SubmitOrderAdapter.Type.FAST_DISTRIBUTION);
        this.packageInfo = packageInfo;
    }

    public PackageWithTimeInfo getPackageInfo() {
        return packageInfo;
    }
}
