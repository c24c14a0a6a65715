/*
 * One filter's attribute id, name and option strings, plus the index of the chosen option, where
 * -1 means none.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterNodeInOut implements Serializable {
	
	private String at_seq;
	
	private String at_name;
	
	private ArrayList<String> options = null;
	
	private int selected = -1;

	public FilterNodeInOut(String at_seq, String at_name,ArrayList<String> options) {
		super();
		this.at_seq = at_seq;
		this.at_name = at_name;
		this.options = options;
	}

	public ArrayList<String> getOptions() {
		return options;
	}
	
	public void setSelected(int selected) {
		this.selected = selected;
	}
	
	public int getSelectedIndex() {
		return selected;
	}
	
	/**
	 * Returns "" for -1 or for an index past the end; e.g. with options ["S", "M"], index 1 gives
	 * "M" and index 2 gives "".
	 */
	public String getSelectedString() {
		return (selected == -1 || options.size() <= selected) ?"": options.get(selected);
	}

	public String getAt_seq() {
		return at_seq;
	}

	public void setAt_seq(String at_seq) {
		this.at_seq = at_seq;
	}

	public String getAt_name() {
		return at_name;
	}

	public void setAt_name(String at_name) {
		this.at_name = at_name;
	}
	
}
