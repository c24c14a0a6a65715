/*
 * One step of a shipment track: time, site and description as text, plus an int state.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class ShipDetail implements Serializable{
    private String shipTime;
    private String shipSite;
    private String shipDesc;
    /**
     * Defaults to 0 when unset. No state codes are defined here.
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
