package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One package of the cart: its header info and its goods; the two positions are set by the cart adapter.
 */
public class PackageListItem implements Serializable {
    private InfoPre info;
    private List<ListItem> list;

    public int posInPackage;
    public int posInListView;
    public InfoPre getInfo() {
        return info;
    }

    public void setInfo(InfoPre info) {
        this.info = info;
    }

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }
}
