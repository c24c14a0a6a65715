package com.rt.market.fresh.common.bean;

import java.util.ArrayList;

/**
 * The products recommended for the user, in groups; the first group is shown.
 */
public class BigDataBean extends FMResponse<BigDataBean> {
    public ArrayList<Recommend> recommendList;

    public static class Recommend {
        public ArrayList<BigDataItem> MerchandiseList;
    }
}
