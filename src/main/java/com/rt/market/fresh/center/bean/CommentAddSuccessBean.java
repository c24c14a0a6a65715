/*
 * Response holding a notice string and a list of good ids after adding.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class CommentAddSuccessBean extends FMResponse<CommentAddSuccessBean> {
	public String notice;
	public ArrayList<String> goodIds;
}
