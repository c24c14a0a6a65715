package com.calmebex.market.account.manager;

import com.calmebex.market.account.request.CouponInfoRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.torsano.lib.ext.volley.Request;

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

    /**
     * The counts of the member's coupons, cards and red envelopes (miscGetpointremain), as a NetCouponInfo.
     */
    public Request requestCouponInfo(RequestCallback callback) {
        return new CouponInfoRequest(callback).newRequest();
    }
}
