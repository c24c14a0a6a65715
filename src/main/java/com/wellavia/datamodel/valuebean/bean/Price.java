/*
 * Price range held as min and max strings, with a filtered flag and a list of preset ranges in
 * at_price. The two-argument constructor marks the range filtered, while the no-argument one does
 * not.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Price implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<String> at_price = new ArrayList<String>();

	private String min;

	private String max;
	
	private boolean filtered;

	public Price() {
		super();
		filtered = false;
	}

	public Price(String min, String max) {
		this.min = min;
		this.max = max;
		filtered = true;
	}

	public ArrayList<String> getAt_price() {
		return at_price;
	}

	/**
	 * Copies into the existing list instead of keeping the caller's list; null just empties it.
	 */
	public void setAt_price(ArrayList<String> list) {
		at_price.clear();
		if (list != null) {
			at_price.addAll(list);
		}
	}
	
	public void selectAt_price(int index) {
		if (index >= 0 && index < at_price.size()) {
			// e.g. "100-200" gives min "100", max "200" and filtered true; "100-" splits into one
			// part and "1-2-3" into three, so both are ignored, as is an index out of range.
			String[] strs = at_price.get(index).split("-");
			if (strs.length == 2) {
				this.min = strs[0];
				this.max = strs[1];
				setFiltered(true);
			}
		}
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
	
	public Object getMap() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("min", min);
		map.put("max", max);
		
		return map;
	}

	@Override
	public String toString() {
		
		return String.format("< Price : min = %s , max = %s >", min,max);
	}
	
}
