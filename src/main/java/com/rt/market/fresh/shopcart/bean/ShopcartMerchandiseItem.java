/*
 * A cart row: its main product and a list of suggested products of the same type.
 */
package com.rt.market.fresh.shopcart.bean;

import java.util.ArrayList;

public class ShopcartMerchandiseItem {
    public ShopcartMerchandiseMain main;
    public ArrayList<ShopcartMerchandiseMain> suggested;
}
