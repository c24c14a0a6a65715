/*
 * Serializable in-progress delivery state: DeliveryProgress steps plus notices and an
 * expressManMobile number.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UnFinishInfo implements Serializable {
    public ArrayList<DeliveryProgress> steps;
    public String deliverNotice;
    public String expressManNotice;
    public String expressManMobile;
}
