package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/** A button of an order; type names the action. */
public class OperationButton implements Serializable {
    public int type;
    public String value;
    public String href;
    public String textColor;
    public String bgColor;
    public String edgeColor;
}
