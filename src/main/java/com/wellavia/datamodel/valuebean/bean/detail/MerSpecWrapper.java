/*
 * Keeps the option values of one spec dimension by key and tracks which one is currently selected.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class MerSpecWrapper {

	private String name = "";
	private Map<String, MerSpec> list = new HashMap<String, MerSpec>();
	private MerSpec selected = null;

	public String getName() {
		// Appends the selected option's name only when that option is selectable; with name
		// "Color:" and a selectable "Red" selected, the result is "Color:Red", otherwise just
		// "Color:".
		return name
				+ ((selected != null && selected.isSelectable()) ? selected
						.getName() : "");
	}

	public void setName(String name) {
		this.name = (name == null ? "" : name);
	}

	public Map<String, MerSpec> getList() {
		return list;
	}

	/**
	 * Clears the map first and then copies the entries in, so later changes to the caller's map do
	 * not reach this one; a null argument throws NullPointerException after the old entries are
	 * already gone.
	 */
	public void setList(Map<String, MerSpec> list) {
		this.list.clear();
		Iterator<Entry<String, MerSpec>> iter = list.entrySet().iterator();
		Entry<String, MerSpec> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			this.list.put(entry.getKey(), entry.getValue());
		}
	}

	public MerSpec getSelected() {
		return selected;
	}

	/**
	 * Points selected at the keyed option without changing any isSelected flag; an unknown key
	 * leaves the selection as it was.
	 */
	public void resetSelectSpec(String key) {
		MerSpec mc = list.get(key);
		if (mc != null) {
			selected = mc;
		}
	}

	/**
	 * Returns true only when the key exists and that option is not already flagged; the previous
	 * option's flag is cleared before the new one is set.
	 */
	public boolean select(String key) {
		MerSpec mc = list.get(key);
		boolean isSelected = false;
		if ((mc != null) && !mc.isSelected()) {
			if (selected != null && selected.isSelected()) {
				selected.select(false);
			}
			selected = mc;
			selected.select(true);
			isSelected = true;
		}
		return isSelected;
	}

}
