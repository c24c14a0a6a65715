/*
 * Response holder for one item's comment form: order, package and item ids, image, title and
 * prices as strings defaulting to empty, the shop with its three star scores, and lists of
 * impressions, tags and negative reasons.
 */
package com.calmebex.market.account.comment.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.detail.bean.detail.Tag;

import java.util.ArrayList;

public class NetCommentInfo extends ApiResponse<NetCommentInfo> {


    public static class CommentShopInfo {
        public String id = "";
        public String img = "";
        public String name = "";
        public int service_star;
        public int speed_star;
        public int goods_star;
    }

    public String order_id = "";
    public String order_detail_id = "";
    public String package_id = "";
    public String img = "";
    public String title = "";
    public String price = "";
    public String show_price = "";
    public String comment_id = "";
    public CommentShopInfo shop;
    /**
     * The lists and shop have no default, so they stay null unless the response fills them.
     */
    public ArrayList<String> impression;
    public ArrayList<Tag> tag;
    public ArrayList<NegativeReason> bad_reasons;

    public int star;
    public long endTime;
}
