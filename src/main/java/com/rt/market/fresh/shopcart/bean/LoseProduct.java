package com.rt.market.fresh.shopcart.bean;

import java.util.ArrayList;

/** The goods of the cart that can no longer be bought. */
public class LoseProduct {
    public String freight_name;
    public ArrayList<ShopcartMerchandiseMain> lose_list;
}
