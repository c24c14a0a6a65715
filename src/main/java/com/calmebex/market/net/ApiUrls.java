package com.calmebex.market.net;

import com.calmebex.market.application.FNConstants;

/**
 * API addresses of the older models, taken from the current environment's configuration
 * (NetConfig.WirelessAPI), read when this class first loads.
 */
public class ApiUrls {

    /** 摇一摇 (and its history) */
    public static final String SHAKE_ITEMS_URL = FNConstants.ApiConfig.getNetConfig().wirelessAPI.awardShake;

    /** The environment's API host with a trailing slash; an API name follows it. */
    public static final String BASE_URL = SHAKE_ITEMS_URL.substring(0, SHAKE_ITEMS_URL.lastIndexOf('/') + 1);

    /** 开发票: asks the invoice of an order (title, type and where it is sent) */
    public static final String submitInvoiceUrl = FNConstants.ApiConfig.getNetConfig().wirelessAPI.orderMakeinvoice;
}
