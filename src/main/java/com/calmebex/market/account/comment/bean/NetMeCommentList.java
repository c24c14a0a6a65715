/*
 * Response holder for a page of orders with their goods: each order carries ids, shop name, icon,
 * time and comment text as empty-defaulted strings, and a goods list whose entries hold their own
 * ids, title, image and an int supplier type.
 */
package com.calmebex.market.account.comment.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

public class NetMeCommentList extends ApiResponse<NetMeCommentList> {

    public List<NetMeComment> comment;

    public static class NetMeComment {
        public String order_id = "";
        public String order_real_id = "";
        public String order_detail_id = "";
        public String package_id = "";
        public String shop_id = "";
        public String shop_name = "";
        public String icon = "";
        public String time = "";
        public String orderComment = "";
        public List<NetMeCommentGoods> goods;
    }

    public static class NetMeCommentGoods {
        public String sm_seq = "";
        public String goods_id = "";
        public String add_id = "";
        public String title = "";
        public String img = "";
        public int supplierType;
    }

    /**
     * Paging totals sent beside the list; both default to 0 when absent.
     */
    public int totalPage;
    public int totalRows;
}
