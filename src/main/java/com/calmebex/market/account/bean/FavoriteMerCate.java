/*
 * cates holds nested FavoriteMerCate entries, so instances can form a tree. isSelected starts
 * false and cates starts null.
 */
package com.calmebex.market.account.bean;

import java.util.List;

public class FavoriteMerCate {
    public int type;
    public String kindId;
    public String kindName;
    public int cateType;
    public boolean isSelected = false;
    public List<FavoriteMerCate> cates;
    public int favoriteCount;
}
