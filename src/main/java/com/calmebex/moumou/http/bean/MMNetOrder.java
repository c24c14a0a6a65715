/*
 * Holds a list of MMOrder entries, returned and replaced as one shared list reference.
 */
package com.calmebex.moumou.http.bean;

import java.util.ArrayList;

public class MMNetOrder {

    private ArrayList<MMOrder> list;

    public ArrayList<MMOrder> getList() {
        return list;
    }

    public void setList(ArrayList<MMOrder> list) {
        this.list = list;

    }
}
