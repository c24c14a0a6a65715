package com.calmebex.market.order.adapter.submitorder.row;

/**
 * The delivery-time row of a submit-order package; a package is known by its key
 * "fdl_seq+freight_number" (PackageWithTimeInfo.getUniqueKey).
 */
public class PackageTimeRow {

    /**
     * The package's sequence (its freight number): the part of the key after the first "+", or
     * the whole key when it has none.
     */
    public static String getPackageSeq(String key) {
        if (key == null) {
            return null;
        }
        int index = key.indexOf('+');
        return index < 0 ? key : key.substring(index + 1);
    }
}
