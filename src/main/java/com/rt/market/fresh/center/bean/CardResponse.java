package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** A page of the member's gift cards. */
public class CardResponse extends FMResponse<CardResponse> {
    public String remain;
    public int totalPageCount;
    public ArrayList<SingleCard> detailList;
}
