package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

/**
 * The feedback types (feedbackType) offered in the type dialog, in the server's order.
 */
public class FeedTypeBean extends ApiResponse<FeedTypeBean> {

    private List<FeedType> list;

    public List<FeedType> getList() {
        return list;
    }

    public void setList(List<FeedType> list) {
        this.list = list;
    }

    public static class FeedType {
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
