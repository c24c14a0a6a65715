/*
 * Serializable delivery summary holding number, name and vondorName strings, an int status, a list
 * of ShipDetail entries and a list of ShipDsLink entries that tie the delivery to orders.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配送信息 
 */
public class ShipDetails implements Serializable {

    private String expInfoNo;
    private String expInfoName;
    private String vondorName;
    private int status;
    /**
     * Both lists are explicitly null, so getShipList and getShipDsLink return null until their
     * setters run.
     */
    private ArrayList<ShipDetail> shipList = null;
    private ArrayList<ShipDsLink> shipDsLink = null;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by every later reader
     * of this object.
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
}
