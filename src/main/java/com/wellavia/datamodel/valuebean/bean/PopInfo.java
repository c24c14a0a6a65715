/*
 * Pairs a pop_desc text with a list of PopListItem entries. It is Serializable, so Java
 * serialization also requires the list and its items to be serializable.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.shopcart.bean.PopListItem;

import java.io.Serializable;
import java.util.List;

public class PopInfo implements Serializable {

	private String pop_desc;
	private List<PopListItem> pop_list;

	public String getPop_desc() {
		return pop_desc;
	}

	public void setPop_desc(String pop_desc) {
		this.pop_desc = pop_desc;
	}

	public List<PopListItem> getPop_list() {
		return pop_list;
	}

	public void setPop_list(List<PopListItem> pop_list) {
		this.pop_list = pop_list;
	}
	
	
}
