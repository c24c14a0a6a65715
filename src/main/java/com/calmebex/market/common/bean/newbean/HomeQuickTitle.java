/*
 * A CityInfoItem holding a title mark; the constructor sets the inherited itemType to 6.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.common.bean.CityInfoItem;

import java.io.Serializable;

public class HomeQuickTitle extends CityInfoItem implements Serializable{

    public String titleMark;
    public HomeQuickTitle(String titleMark){
        this.titleMark = titleMark;
        itemType = 6;
    }
}
