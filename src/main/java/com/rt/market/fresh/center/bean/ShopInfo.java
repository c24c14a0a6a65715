/*
 * Serializable store record passed as an intent extra; coordinates are strings parsed when saved.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;

public class ShopInfo implements Serializable {

    public String storeId = "";
    public String storeName = "";
    public String address = "";
    public String longitude = "";
    public String latitude = "";

    public int highLight;
}
