/*
 * Maps lowercase string codes to coupon kinds.
 */
package com.calmebex.market.javasupport.type.cart;

public enum CouponType {

	VOUCHER("voucher"),
	POINT("point"),
	BONUS("bonus");
	
	private final String value;
	
	private CouponType(String value){
		this.value = value;
	}

    /**
     * Exact, case-sensitive match; "Voucher", an unlisted string or null all return null, so
     * callers must check for null.
     */
    public static CouponType fromValue(String value) {
        for (CouponType ct : values()) {
            if (ct.getValue().equals(value)) {
                return ct;
            }
        }
        return null;
    }
	
	public String getValue() {
        return value;
    }
}
