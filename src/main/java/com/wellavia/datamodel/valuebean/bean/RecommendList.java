/*
 * A keyword with a list of Merchandise, reachable both as public fields and through getList and
 * setList. getMerchandise scans the list in order and returns the first item whose getSm_seq
 * equals the given id. It returns null for a null id, a null or empty list, or no match.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class RecommendList {

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public ArrayList<Merchandise> getList() {
		return MerchandiseList;
	}

	public void setList(ArrayList<Merchandise> list) {
		this.MerchandiseList = list;
	}

	public String keyword;
	
	public ArrayList<Merchandise> MerchandiseList;
	
	public Merchandise getMerchandise(String sm_seq){
		if(sm_seq == null || MerchandiseList == null || MerchandiseList.size() == 0){
			return null;
		}
		
		for (Merchandise merchandise : MerchandiseList) {
			if(sm_seq.equals(merchandise.getSm_seq())){
				return merchandise;
			}
		}
		return null;
		
	}
	
}
