/*
 * Paging response for BookMerInfo items: next and end are plain ints copied in and out, and
 * listing starts empty, so getListing is non-null until replaced with null.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class NetBookResponInfo extends ApiResponse<NetBookResponInfo>{
    private int next;
    private int end;
    private List<BookMerInfo> listing = new ArrayList<BookMerInfo>();

    public List<BookMerInfo> getListing() {
        return listing;
    }

    public void setListing(List<BookMerInfo> listing) {
        this.listing = listing;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }


    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }


}
