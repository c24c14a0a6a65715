/*
 * Serializable status holder: an int type plus display value and notice text.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FinishedInfo implements Serializable {
    public int type;
    public String value;
    public String notice;
}
