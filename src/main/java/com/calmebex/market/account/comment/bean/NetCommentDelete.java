/*
 * Response type that adds no fields, so only what ApiResponse itself carries is read.
 */
package com.calmebex.market.account.comment.bean;

import com.calmebex.market.base.ApiResponse;

public class NetCommentDelete extends ApiResponse<NetCommentDelete> {

}
