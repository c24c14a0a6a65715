/*
 * Models one spec option of a product, with stock, visibility, selectability, selection state and
 * an ordering position. getBySortIndex looks an option up by that position, and the name, desc and
 * stock setters normalise input while the rest store values as given.
 */
package com.calmebex.market.detail.bean.detail;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class MerSpec {
    private String key = "";//属性父级ID
    private String name = "";//属性名称
    private String desc = "";
    private int saleqty = 0;//属性库存
    private String smSeq = "";//普通商品的smSeq
    private boolean isVisible = false;//是否可见
    private boolean isSelectable = true;//是否可选
    private boolean isSelected = false;
    private int sortIndex = 0;//属性排列顺序

    /**
     * Scans every map value and returns the first whose sortIndex equals index, or null when none
     * match or the map is empty; if several share an index, iteration order picks the winner.
     */
    public static MerSpec getBySortIndex(ArrayMap<String, MerSpec> allPropMap, int index) {
        for (Map.Entry<String, MerSpec> entry : allPropMap.entrySet()) {
            MerSpec prop = entry.getValue();
            if (prop.getSortIndex() == index) {
                return prop;
            }
        }

        return null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null is stored as an empty string, so getName never returns null; desc works the same
        // way.
        this.name = name == null ? "" : name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public int getSaleqty() {
        return saleqty;
    }

    public void setSaleqty(int saleqty) {
        // Negative stock clamps to zero: -3 stores 0, while 5 stays 5.
        this.saleqty = saleqty > 0 ? saleqty : 0;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void select(boolean selected) {
        this.isSelected = selected;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSmSeq() {
        return smSeq;
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
    }
}
