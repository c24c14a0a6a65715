package com.rt.market.fresh.common.bean;

import java.util.ArrayList;

/**
 * The products recommended for the user.
 */
public class BigDataBean extends FMResponse<BigDataBean> {
    public ArrayList<BigDataItem> recommendList;
}
