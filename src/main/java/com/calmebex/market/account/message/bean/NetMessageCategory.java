/*
 * Describes the message categories returned by the server and maps their numeric type codes to
 * named kinds. getData reads the list from the inherited body rather than from this object's own
 * data field, so callers get the parsed payload of the response.
 */
package com.calmebex.market.account.message.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

// 消息分类
public class NetMessageCategory extends ApiResponse<NetMessageCategory> {

    public enum CategoryType {
        MOUMOU(1),//卖家消息（MouMou）
        MEMBER(2),//会员通知
        ASSET(3),//资产通知：(退款进度、代金券到账通知、蜜豆到账通知)
        DELIVERY(4),//物流消息
        MERCHANDISE(5),//商品助手
        PREFERENTIAL(6),//特权优惠
        UNKNOWN(-1);

        private int type;

        CategoryType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Scans every constant in turn; a code with no match, such as 0 or 7, yields UNKNOWN
         * rather than null.
         */
        public static CategoryType convert(int type){
            for(CategoryType t : CategoryType.values()){
                if(t.type == type){
                    return t;
                }
            }

            return UNKNOWN;
        }
    }

    public static class MsgCategory{
        public int type = 0;
        public int newestMessageCount = 0;
        public String icon = "";
        public String newestMessageTime = "";
        public String title = "";
        public String newestMessage = "";
        public String url = "";
        public String iconColor = "";
    }


    /* 消息内容 */
    public List<MsgCategory> data;

    /**
     * 数据列表
     */
    public List<MsgCategory> getData() {
        // A response without a body gives null, so callers must check before iterating.
        if (body == null) return null;
        return body.data;
    }

}
