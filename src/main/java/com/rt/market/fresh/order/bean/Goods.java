/*
 * Serializable product line used by Order, OrderDetail and RefundOrder: identifiers, display
 * texts, prices as strings, labels, a RefundNotice and the line's own buttons.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.MTag;
import java.io.Serializable;
import java.util.ArrayList;

public class Goods implements Serializable {
    public String oId;
    public String goodId;
    public int kind;
    public String title;
    public String img;
    public String norms;
    public String price;
    public String unitPrice;
    public String amount;
    public String serviceNotice;
    public ArrayList<MTag> labels;
    public RefundNotice notice;
    public ArrayList<OperationButton> btns;
}
