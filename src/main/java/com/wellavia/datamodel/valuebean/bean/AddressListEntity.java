/*
 * Holds a list of AddressItem entries plus one description string, with no logic beyond plain
 * field access.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

/**
 * @Title AddressListEntity
 * @Description(Java Bean For Json Parse)
 */
public class AddressListEntity {
    
	public ArrayList<AddressItem> AddrList;
	String support_set_time_desc;

	/**
	 * Returns the same list object held in the public AddrList field, not a copy, so edits made
	 * through it show in the field.
	 */
	public ArrayList<AddressItem> getAddList() {
		return AddrList;
	}

	public void setAddList(ArrayList<AddressItem> AddrList) {
		this.AddrList = AddrList;
	}

	public String getSupport_set_time_desc() {
		return support_set_time_desc;
	}

	public void setSupport_set_time_desc(String support_set_time_desc) {
		this.support_set_time_desc = support_set_time_desc;
	}

}
