/*
 * Serializable payload of the address-list call: consignee addresses plus a few text and link
 * fields, exposed through plain getters and setters.
 */
package com.calmebex.market.fastdelivery.bean;

import com.calmebex.market.order.bean.Consignee;

import java.io.Serializable;
import java.util.List;

public class GetAddressListBean implements Serializable{

    /**
     * The field name is capitalised; setAddrList assigns it without copying, so callers share the
     * same list.
     */
    private List<Consignee> AddrList;//地址列表

    private String support_set_time_desc;//支持设置时间的说明

    private String store_arayacak_help;

    private String zutuan_list_url;//拼团

    public String getZutuan_list_url() {
        return zutuan_list_url;
    }

    public void setZutuan_list_url(String zutuan_list_url) {
        this.zutuan_list_url = zutuan_list_url;
    }

    public String getSupport_set_time_desc() {
        return support_set_time_desc;
    }

    public void setSupport_set_time_desc(String support_set_time_desc) {
        this.support_set_time_desc = support_set_time_desc;
    }

    public String getStore_arayacak_help() {
        return store_arayacak_help;
    }

    public void setStore_arayacak_help(String store_arayacak_help) {
        this.store_arayacak_help = store_arayacak_help;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<Consignee> getAddrList() {
        return AddrList;
    }

    public void setAddrList(List<Consignee> addrList) {
        AddrList = addrList;
    }
}
