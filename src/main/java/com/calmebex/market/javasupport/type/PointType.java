/*
 * Maps integer codes 0 to 6 to point kinds and back, keeping each name as it stands.
 */
package com.calmebex.market.javasupport.type;

public enum PointType {

    UNKNOWN(0),
    YOUHUIQUAN(1),
    GOUWUJIN(2),
    DIYONGQUAN(3),
    SHANGJIAQUAN(4),
    SHANGCHENGPINGTAIQUAN(5),
    SHANGCHENGMIANYOUQUAN(6);

    private final int value;

    private PointType(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(); a code outside 0 to 6, for example 9, falls back to UNKNOWN.
     */
    public static PointType fromValue(int value) {
        for (PointType pt : values()) {
            if (pt.getValue() == value) {
                return pt;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
