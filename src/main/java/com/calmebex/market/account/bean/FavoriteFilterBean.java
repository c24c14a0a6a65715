/*
 * Holds a filter id, a sort name and an ischecked flag that starts false.
 */
package com.calmebex.market.account.bean;

public class FavoriteFilterBean {
    public String filterID;
    public String sortName;
    public boolean ischecked=false;
}
