package com.calmebex.market.order.bean;

/**
 * Answer of the VVIP pay-password check; only its error code is read (through the presenter result).
 */
public class VVIPCheckAvailablePasswordBean {
}
