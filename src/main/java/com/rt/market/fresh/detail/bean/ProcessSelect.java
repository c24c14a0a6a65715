package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * A way of processing a product (cut, cleaned, ...), its type, and whether it is chosen.
 */
public class ProcessSelect implements Serializable {
    /** Sent with the product to the cart (service_id) when chosen. */
    public String processType;
    public String processDesc;
    public boolean selected;
}
