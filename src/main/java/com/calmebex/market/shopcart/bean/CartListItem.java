/*
 * Untyped list entry: an int type tag paired with an Object that the reader must cast.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

public class CartListItem implements Serializable{
    public int type;
    public Object obj;
}
