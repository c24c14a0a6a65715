package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** The kinds of feedback the member can choose. */
public class FeedTypeBean extends FMResponse<FeedTypeBean> {
    public ArrayList<FeedType> list;
    public static class FeedType {
        public String desc;
    }
}
