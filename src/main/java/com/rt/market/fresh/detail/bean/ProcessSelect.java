package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * A way of processing a product (cut, cleaned, ...), and whether it is chosen.
 */
public class ProcessSelect implements Serializable {
    public String processDesc;
    public boolean selected;
}
