/*
 * Serializable record of one delivery entry: time, site and description strings plus an int state.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * 配送信息详细内容 
 */
public class ShipDetail implements Serializable {

    /**
     * Time is stored as a string exactly as set; no parsing or format check happens here.
     */
    private String shipTime;
    private String shipSite;
    private String shipDesc;
    /**
     * Defaults to 0 until set; this class gives no meaning to its values.
     */
    private int shipState;

    public String getShipTime() {
        return shipTime;
    }

    public void setShipTime(String shipTime) {
        this.shipTime = shipTime;
    }

    public String getShipSite() {
        return shipSite;
    }

    public void setShipSite(String shipSite) {
        this.shipSite = shipSite;
    }

    public String getShipDesc() {
        return shipDesc;
    }

    public void setShipDesc(String shipDesc) {
        this.shipDesc = shipDesc;
    }

    public int getShipState() {
        return shipState;
    }

    public void setShipState(int shipState) {
        this.shipState = shipState;
    }
}
