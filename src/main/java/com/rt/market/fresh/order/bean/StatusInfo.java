/*
 * Serializable order status: its type, text and colour, plus UnFinishInfo and FinishedInfo
 * details.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class StatusInfo implements Serializable {
    public int type;
    public String value;
    public String color;
    public UnFinishInfo unFinishInfo;
    public FinishedInfo finishInfo;
}
