/*
 * Holds one page of preferential messages as a typed API response, each message carrying its own
 * list of detail entries. totalCount and totalPage describe the paging and data holds the
 * messages. Both data and each message's details start as empty lists, so callers can iterate them
 * without a null check unless a setter stores null.
 */
package com.calmebex.market.account.message.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class MsgPreferentialInfo extends ApiResponse<MsgPreferentialInfo> {
    public int totalCount;
    public int totalPage;
    public ArrayList<MsgPreferential> data = new ArrayList<>();
    /**
     * A non-static inner class, so each instance is tied to an enclosing MsgPreferentialInfo, and
     * MsgDetails is likewise tied to a MsgPreferential.
     */
    public class MsgPreferential {
        public String content_id;
        public String task_id;
        public String title;
        public String content;
        public String activity_pic;
        public String message_type;
        public String url_type;
        public int isPast;
        public String jumpType;
        public String jumpUrl;
        public String messageID;
        public String messageTime;
        public ArrayList<MsgDetails> details = new ArrayList<>();
        public ArrayList<MsgDetails> getDetails() {
            return details;
        }

        public void setDetails(ArrayList<MsgDetails> details) {
            this.details = details;
        }

        public class MsgDetails {
            public String content_id;
            public String task_id;
            public String title;
            public String content;
            public String pic;
            public String message_type;
            public String url_type;
            public int isPast;
            public String jumpUrl;
        }
    }

    public ArrayList<MsgPreferential> getData() {
        return data;
    }

    public void setData(ArrayList<MsgPreferential> data) {
        this.data = data;
    }
}
