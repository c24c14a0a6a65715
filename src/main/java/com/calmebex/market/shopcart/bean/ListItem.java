/*
 * Groups a package's PackageInfoPre with its list of ShopCartCampItem entries.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListItem implements Serializable {
    /**
     * Starts as an empty ArrayList, and the getter returns it directly, so a caller that adds
     * items changes this object.
     */
    private List<ShopCartCampItem> shopcart_list = new ArrayList<>();

    /**
     * Stays null until setPackage_info runs.
     */
    private PackageInfoPre                                  package_info;                                // 包裹信息
    
    public List<ShopCartCampItem> getShopcartList() {
        return shopcart_list;
    }


    public void setShopcart_List(List<ShopCartCampItem> shopcart_list) {
    	this.shopcart_list = shopcart_list;
    }


    public PackageInfoPre getPackage_info() {
        return package_info;
    }


    public void setPackage_info(PackageInfoPre package_info) {
        this.package_info = package_info;
    }

}
