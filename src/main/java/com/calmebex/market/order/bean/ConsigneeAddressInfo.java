/*
 * Groups a list of Consignee entries with two description strings, a URL string and one
 * SupportStoreTag in a Serializable bean. Each field has a plain getter and setter and stays null
 * until set.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsigneeAddressInfo implements Serializable {
    private static final long serialVersionUID = -2840117656426945958L;


    // 送达时间的描述文案
    private String support_set_time_desc;
    private String zutuan_list_url;

    /**
     * The field name starts with an upper-case letter. setAddrList assigns it directly and
     * getAddrList returns the same reference, so callers share the list.
     */
    private ArrayList<Consignee> AddrList;

    /**
     * 门店送货的描述文案
     */
    private String store_arayacak_help;
    /**
     * Holds one SupportStoreTag, not a list, despite the plural name; null until set.
     */
    private SupportStoreTag support_store_tags;

    public String getSupport_set_time_desc() {
        return support_set_time_desc;
    }

    public void setSupport_set_time_desc(String support_set_time_desc) {
        this.support_set_time_desc = support_set_time_desc;
    }

    public String getZutuan_list_url() {
        return zutuan_list_url;
    }

    public void setZutuan_list_url(String zutuan_list_url) {
        this.zutuan_list_url = zutuan_list_url;
    }

    public ArrayList<Consignee> getAddrList() {
        return AddrList;
    }

    public void setAddrList(ArrayList<Consignee> addrList) {
        AddrList = addrList;
    }

    public String getStore_arayacak_help() {
        return store_arayacak_help;
    }

    public void setStore_arayacak_help(String store_arayacak_help) {
        this.store_arayacak_help = store_arayacak_help;
    }

    public SupportStoreTag getSupport_store_tags() {
        return support_store_tags;
    }

    public void setSupport_store_tags(SupportStoreTag support_store_tags) {
        this.support_store_tags = support_store_tags;
    }
}
