/*
 * Serializable base for city list entries, whose itemType tells subclasses apart: titles use 1 and
 * home addresses use 2.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;

public class CityInfoItem implements Serializable {
    public int itemType;

}
