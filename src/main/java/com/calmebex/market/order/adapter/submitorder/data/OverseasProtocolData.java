/*
 * Holds the overseas-protocol row: an int overseas flag and whether the protocol was agreed. Both
 * come from the constructor and stay mutable through setters, so the agreed state can change later
 * without building a new row.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;

public class OverseasProtocolData extends SubmitOrderData {

    /**
     * 是否海淘
     */
    private int overseas;

    private boolean protocolAgreed;

    public OverseasProtocolData(int overseas, boolean protocolAgreed) {
        super(SubmitOrderAdapter.Type.OVERSEAS_PROTOCOL);
        this.overseas = overseas;
        this.protocolAgreed = protocolAgreed;
    }

    public int getOverseas() {
        return overseas;
    }

    public void setOverseas(int overseas) {
        this.overseas = overseas;
    }

    public boolean isProtocolAgreed() {
        return protocolAgreed;
    }

    public void setProtocolAgreed(boolean protocolAgreed) {
        this.protocolAgreed = protocolAgreed;
    }

}
