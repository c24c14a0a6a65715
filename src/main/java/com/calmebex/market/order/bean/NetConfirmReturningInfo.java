/*
 * Self-typed ApiResponse that adds two URL strings starting empty rather than null, plus four int
 * status constants in the 2000 and 3000 ranges.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

public class NetConfirmReturningInfo extends ApiResponse<NetConfirmReturningInfo> {

    public static final int ALL_CAN_RETURN               = 2000;
    public static final int ALL_CANNOT_RETURN            = 2001;
    public static final int SHIPPED_CAN_RETURN           = 3000;
    public static final int SHIPPED_CANNOT_RETURN        = 3001;

    public String chatUrl = "";
    public String cancelH5Url = "";
}
