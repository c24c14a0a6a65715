/*
 * Cart response body, typed to itself through ApiResponse, that groups cart lines into packages
 * and adds counts, flags and optional pop-up data; the list and the array start empty.
 */
package com.calmebex.market.javasupport.response.cart;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class NetCartInfo  extends ApiResponse<NetCartInfo>{

	public List<NetPackageListItem> package_list=new ArrayList<>();

	public String[] cartItemSeqList={};

	public int total_items;
	public int is_pop;
	public int isSeperate;
	public boolean isCartContentChanged;
	public NetPopInfo pop_info;
}
