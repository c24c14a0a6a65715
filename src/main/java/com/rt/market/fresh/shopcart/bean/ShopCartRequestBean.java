/*
 * Holds the five values of a cart row that are sent back to the server. The second constructor
 * takes them from a ShopcartMerchandiseMain.
 */
package com.rt.market.fresh.shopcart.bean;

/** A cart row as the cart update calls send it. */
public class ShopCartRequestBean {
    public String id;
    public int selected;
    public int qty;
    public int other_qty;
    public int force_select;
    public ShopCartRequestBean(String id, int selected, int qty, int other_qty, int force_select) {
        this.id = id;
        this.selected = selected;
        this.qty = qty;
        this.other_qty = other_qty;
        this.force_select = force_select;
    }
    /**
     * Copies the row's rowid into id and takes the other four fields of the same name; a null row
     * throws NullPointerException here.
     */
    public ShopCartRequestBean(ShopcartMerchandiseMain merchandise) {
        this(merchandise.rowid, merchandise.selected_status, merchandise.qty, merchandise.other_qty, merchandise.force_select);
    }
}
