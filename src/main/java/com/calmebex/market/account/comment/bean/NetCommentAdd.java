/*
 * Response holder, typed to itself through ApiResponse, giving a sequence string and numeric
 * order, shop, comment and parent-comment ids.
 */
package com.calmebex.market.account.comment.bean;

import com.calmebex.market.base.ApiResponse;

public class NetCommentAdd extends ApiResponse<NetCommentAdd> {

    public String sm_seq = "";
    public int order_id;
    public int shop_id;
    public int comment_id;
    public int parent_comment_id;
}
