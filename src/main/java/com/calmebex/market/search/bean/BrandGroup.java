/*
 * Public-field holder pairing a list name with the brand items grouped under it.
 */
package com.calmebex.market.search.bean;

import java.util.ArrayList;

public class BrandGroup {
    public String list_name;
    public ArrayList<BrandItem> list;
}
