package com.rt.market.fresh.common.bean;

import java.io.Serializable;

/**
 * The shop that serves the current address; coordinates as the server sends them.
 */
public class GlobalShopInfo implements Serializable {
    public String shopId;
    public String shopName;
    public String shopAddr;
    public String shopLatitude;
    public String shopLongitude;
}
