package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** A page of a gift card's history. */
public class CardDetailListBean extends FMResponse<CardDetailListBean> {
    public int totalPageCount;
    public ArrayList<SingleCardDetail> historyList;
}
