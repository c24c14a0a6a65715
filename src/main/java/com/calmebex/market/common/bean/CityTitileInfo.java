/*
 * City list entry holding a section title; its constructor fixes itemType to 1 so lists can tell
 * it apart.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;

public class CityTitileInfo extends CityInfoItem implements Serializable {

    public String title;

    public CityTitileInfo(String title){
        this.title=title;
        this.itemType=1;
    }

}
