/*
 * A heading row of type 3 that shows the given title text.
 */
package com.rt.market.fresh.address.bean;

public class HomeAddressTitleItem extends BaseHomeAddressItem {
    public String title;
    public HomeAddressTitleItem(String title) {
        this.type = 3; // BaseSelectItem.TYPE_TITLE
        this.title = title;
    }
}
