/*
 * Serializable record of one item edit, holding row id, quantity, type, overseas flag and sm_seq,
 * whose identity is its rowid alone. Because equals and hashCode ignore every other field, two
 * edits for the same rowid with different quantities compare equal and collapse to one entry in a
 * HashSet or as a HashMap key.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

public class EditInfo implements Serializable{
	
	private String rowid;
	private int qty;
	private int type;
	private int is_overseas;
	private String sm_seq;

	public EditInfo (String rowid, int qty, int type, int is_overseas,String sm_seq) {
		this.rowid = rowid;
		this.qty = qty;
		this.type = type;
		this.is_overseas = is_overseas;
		this.sm_seq = sm_seq;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIs_overseas() {
		return is_overseas;
	}

	public void setIs_overseas(int is_overseas) {
		this.is_overseas = is_overseas;
	}

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj == null || obj.getClass() != this.getClass())
			return false;

		EditInfo sl = (EditInfo) obj;
		// Two null rowids are equal, matching hashCode, which tolerates null.
		return this.rowid == null ? sl.getRowid() == null : this.rowid.equals(sl.getRowid());
	}

	@Override
	public int hashCode() {
		// Seeded with 17 and multiplied by 31 before the rowid hash is added. A null rowid
		// contributes 0, so every null-rowid instance hashes to 527.
		int hash = 17;
		hash = (rowid == null ? 0 : rowid.hashCode()) + hash * 31;
		return hash;
	}

}
