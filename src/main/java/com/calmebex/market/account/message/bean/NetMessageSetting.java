/*
 * Carries the subscription setting for each message type; getData reads the list from the
 * inherited body and returns null when no body is present.
 */
package com.calmebex.market.account.message.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

public class NetMessageSetting extends ApiResponse<NetMessageSetting> {

    public static class MsgSetting{
        public String type = "";
        public int  isSubscribe = 0;
        public String name = "";
    }

    public List<MsgSetting> data;


    /**
     * 数据列表
     */
    public List<MsgSetting> getData() {
        if (body == null) return null;
        return body.data;
    }
}
