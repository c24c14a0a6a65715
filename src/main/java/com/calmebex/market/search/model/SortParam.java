/*
 * Describes one sort option in a search result: its type, display name, whether it supports
 * switching between ascending and descending, and its current and default order. switchSortOrder
 * moves the current order through the SortOrder enum, hasSwiched reports whether any direction is
 * set, and SortOrder.from turns a numeric value back into an enum constant.
 */
package com.calmebex.market.search.model;

public class SortParam {

    /**
     * 是否支持升降序排序
     */
    public static final int IS_ORDER_TRUE = 1;
    public static final int IS_ORDER_FALSE = 0;

    public static final int TYPE_FILTER = -1;
    /**
     * 销量
     */
    public static final int TYPE_SALES = 1;
    /**
     * 价格
     */
    public static final int TYPE_PRICE = 2;
    public static final int TYPE_NEW_PRODUCT = 3;

    /**
     * 是否被选中
     */
    private boolean isSeletecd = false;

    /**
     * Stays TYPE_FILTER (-1) when the no-argument constructor is used.
     */
    private int sortType = TYPE_FILTER;
    private String sortName = "";

    /**
     * 是否支持升降序排序
     */
    private int isSortOrder = IS_ORDER_FALSE;

    /**
     * 排序的顺序
     */
    private SortOrder sortOrder = SortOrder.NONE;
    /**
     * 默认的排序方式
     */
    private SortOrder DefaultOrder = SortOrder.NONE;

    public static enum SortOrder {
        NONE(-1), DESC(1), ASC(2);

        private final int value;

        private SortOrder(int value) {
            this.value = value;
        }

        /**
         * Linear lookup by numeric value where unknown values map to NONE, e.g. from(2) gives ASC
         * and from(5) gives NONE.
         */
        public static SortOrder from(int value) {
            for (SortOrder v : SortOrder.values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return NONE;
        }

        public int getValue() {
            return value;
        }
    }

    private boolean isSelected = false;


    public SortParam() {
    }

    public SortParam(int sortType, String sortName) {
        this.sortType = sortType;
        this.sortName = sortName;
        this.sortOrder = SortOrder.NONE;
    }

    public SortParam(int sortType, String sortName, int isSortOrder) {
        this.sortType = sortType;
        this.sortName = sortName;
        this.sortOrder = SortOrder.NONE;
        this.isSortOrder = isSortOrder;
    }

    public SortOrder getDefaultOrder() {
        return DefaultOrder;
    }

    public int getIsSortOrder() {
        return isSortOrder;
    }

    public String getSortName() {
        return sortName;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * True once an order is set, e.g. after the first switchSortOrder on a sortable option moves
     * NONE to ASC.
     */
    public boolean hasSwiched() {
        return this.sortOrder != SortOrder.NONE ? true : false;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSeletecd() {
        return isSeletecd;
    }

    /**
     * Compares with 1 directly, so any other value, such as 2, reads as not sortable.
     */
    public boolean isSortOrder() {
        return this.isSortOrder == 1;
    }


    public void setDefaultOrder(SortOrder defaultOrder) {
        DefaultOrder = defaultOrder;
    }


    public void setIsSortOrder(int isSortOrder) {
        this.isSortOrder = isSortOrder;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSeletecd(boolean isSeletecd) {
        this.isSeletecd = isSeletecd;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }


    /**
     * 切换升降序
     * @return 需要刷新，返回true，否则返回false
     */
    public boolean switchSortOrder() {
        // Stays false for options whose isSortOrder is not 1, so their order is left untouched and
        // no refresh is requested.
        boolean isNeedUpdata = false;

        if (this.isSortOrder()) {

            // NONE and DESC both go to ASC and ASC goes to DESC, so repeated calls run NONE, ASC,
            // DESC, ASC and never return to NONE; each branch reports a change.
            switch (this.sortOrder) {
                case NONE:
                    this.sortOrder = SortOrder.ASC;
                    isNeedUpdata = true;
                    break;
                case ASC:
                    this.sortOrder = SortOrder.DESC;
                    isNeedUpdata = true;
                    break;
                case DESC:
                    this.sortOrder = SortOrder.ASC;
                    isNeedUpdata = true;
                    break;

            }

        }


        return isNeedUpdata;
    }
}
