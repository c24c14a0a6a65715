/*
 * Wraps one consignee address as a list item for the address picker, with its own checked flag.
 */
package com.calmebex.market.fastdelivery.bean;

import com.calmebex.market.common.bean.CityInfoItem;
import com.calmebex.market.order.bean.Consignee;

/**
 * 快速配送收货地址选择页面data
 */
public class FastSelectAddressInfo extends CityInfoItem {
    private Consignee consignee;
    private boolean isChecked = false;

    public FastSelectAddressInfo(Consignee consignee) {
        super();
        // Every instance gets item type 3, set after the parent constructor runs.
        this.itemType = 3;
        this.consignee = consignee;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean is_checked) {
        this.isChecked = is_checked;
    }
}
