/*
 * Holds a list of Storelist entries and a boolean end flag, and extends ApiResponse with itself as
 * the type argument, so inherited members typed by that argument refer to this class.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class StorelistResponse extends ApiResponse<StorelistResponse> {
    private ArrayList<Storelist> storelist;
    private boolean end;

    public ArrayList<Storelist> getStorelist() {
        return storelist;
    }

    public void setStorelist(ArrayList<Storelist> storelist) {
        this.storelist = storelist;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
