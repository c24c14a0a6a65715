/*
 * Models one page of the message list response. Each getter reads from the inherited body, not
 * from this object's own fields, and reports a missing body as -1 for the counts or null for the
 * list, so callers can tell an absent payload from an empty page.
 */
package com.calmebex.market.account.message.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

// 消息列表
public class NetMessageList extends ApiResponse<NetMessageList> {

    public static class MsgDetail{

        public int jumpType = 0;
        public String messageID = "";
        public String messageTime = "";
        public String title = "";
        public String content = "";
        public String goodsId = "";
        public String goodsPic = "";
        public String orderId = "";
        public String jumpUrl = "";
        public String subOrdersId = "";
        public String ogSeq = "";
        public String message_type = "";
        public String url_type = "";
        public String supplierType = "";
    }

    /* 消息内容 */

    public int totalCount;

    public int getTotalCount() {
        // -1 marks a missing body and stays distinct from a real count of zero.
        if (body == null) return -1;
        return body.totalCount;
    }

    public int totalPage;

    public int getTotalPage() {
        if (body == null) return -1;
        return body.totalPage;
    }

    public List<MsgDetail> data;

    /**
     * 数据列表
     */
    public List<MsgDetail> getData() {
        if (body == null) return null;
        return body.data;
    }

}
