package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/** The delivery of a package: its steps (newest first) and the order's packages. */
public class FNShipDetails extends FMResponse<FNShipDetails> {
    public String expInfoName;
    public String expInfoNo;
    public ArrayList<ShipStep> shipList;
    public ArrayList<FNShipDsLink> shipDsLink;

    public static class ShipStep implements Serializable {
        public String shipTime;
        public String shipDesc;
    }
}
