package com.calmebex.market.account.manager;

import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * Builds the requests of the member's coupons and appointments.
 */
public class CouponManager {

    private static final CouponManager INSTANCE = new CouponManager();

    public static CouponManager getInstance() {
        return INSTANCE;
    }

    /**
     * The appointment list's request: the signed default body.
     */
    public Map<String, String> getAppointmentParams() {
        return ApiRequestManager.getInstance().buildBodyParams();
    }
}
