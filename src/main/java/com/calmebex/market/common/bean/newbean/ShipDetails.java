/*
 * Holds the shipping details for an order as plain fields: identifiers and names as text, a
 * numeric status, two lists of entries and two related objects. The class has no logic of its own,
 * so whatever code fills it decides which fields are set. Getters hand back the stored references
 * unchanged.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.common.bean.NetShipNoticeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ShipDetails implements Serializable {

    private String expInfoNo;
    private String expInfoName;
    private String vondorName;

    public String getExpInfoNo() {
        return expInfoNo;
    }

    public void setExpInfoNo(String expInfoNo) {
        this.expInfoNo = expInfoNo;
    }

    public String getExpInfoName() {
        return expInfoName;
    }

    public void setExpInfoName(String expInfoName) {
        this.expInfoName = expInfoName;
    }

    public String getVondorName() {
        return vondorName;
    }

    public void setVondorName(String vondorName) {
        this.vondorName = vondorName;
    }

    private int status;
    /**
     * Both lists start as null, not empty, so callers must check for null before iterating unless
     * a setter has run; notice and evaluate below are likewise null until set.
     */
    private ArrayList<ShipDetail> shipList = null;
    private ArrayList<ShipDsLink> shipDsLink = null;

    private NetShipNoticeInfo notice;
    private DeliveryEvaluate evaluate;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean's
     * contents.
     */
    public ArrayList<ShipDetail> getShipList() {
        return shipList;
    }

    public void setShipList(ArrayList<ShipDetail> shipList) {
        this.shipList = shipList;
    }

    public ArrayList<ShipDsLink> getShipDsLink() {
        return shipDsLink;
    }

    public void setShipDsLink(ArrayList<ShipDsLink> shipDsLink) {
        this.shipDsLink = shipDsLink;
    }

    public NetShipNoticeInfo getNotice() {
        return notice;
    }

    public void setNotice(NetShipNoticeInfo notice) {
        this.notice = notice;
    }

    public DeliveryEvaluate getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(DeliveryEvaluate evaluate) {
        this.evaluate = evaluate;
    }
}
