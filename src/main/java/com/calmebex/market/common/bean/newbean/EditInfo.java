/*
 * Holds one row edit: a row id, a quantity, a type code, an overseas flag and an sm_seq value, all
 * set by the constructor and changeable through setters. Equality and hashing read only rowid.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class EditInfo implements Serializable {
	private String rowid;
	private int qty;
	private int type;
	private int is_overseas;
	private String sm_seq;

	public EditInfo(String rowid, int qty, int type, int is_overseas, String sm_seq){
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
		if (obj == this) {
			return true;
		}
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain EditInfo.
		if ((obj == null) || (obj.getClass() != this.getClass())) {
			return false;
		}
		EditInfo editInfo = (EditInfo)obj;
		// Rows with the same rowid are equal even if qty, type, is_overseas or sm_seq differ. A
		// null rowid matches only another null rowid.
		return rowid == null ? editInfo.getRowid() == null : rowid.equals(editInfo.getRowid());
	}

	@Override
	public int hashCode() {
		int hashno = 17;
		// Example: a null rowid hashes to 31 * 17 + 0 = 527. Hashing only rowid keeps hashCode
		// consistent with equals.
		hashno = 31 * hashno + (rowid == null ? 0 : rowid.hashCode());
		return hashno;
	}
}
