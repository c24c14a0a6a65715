/*
 * One page of the store list, with its page number and end flag.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

public class StoreList extends FMResponse<StoreList> {
    public int page;
    public boolean end;
    public ArrayList<Store> storelist;
}
