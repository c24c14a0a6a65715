/*
 * Serializable filter entry with two int fields, form and hasChildNodes, and a list of FilterArray
 * children that stays null until setChildren is called.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Filter implements Serializable{

	/**
	 * 过滤筛选实体
	 */
	private static final long serialVersionUID = 1L;
	
	private int form;
	
	private int hasChildNodes;
	
	private ArrayList<FilterArray> children;

	public int getForm() {
		return form;
	}

	public void setForm(int form) {
		this.form = form;
	}

	public int getHasChildNodes() {
		return hasChildNodes;
	}

	public void setHasChildNodes(int hasChildNodes) {
		this.hasChildNodes = hasChildNodes;
	}

	public ArrayList<FilterArray> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<FilterArray> children) {
		this.children = children;
	}
	
	
}
