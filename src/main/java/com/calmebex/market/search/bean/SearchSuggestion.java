/*
 * API response typed on itself holding CateKeyword suggestions; the list is stored without copying
 * and is null until set.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class SearchSuggestion extends ApiResponse<SearchSuggestion> {

	private ArrayList<CateKeyword> Keywords;

	public ArrayList<CateKeyword> getKeywords() {
		return Keywords;
	}

	public void setKeywords(ArrayList<CateKeyword> keywords) {
		this.Keywords = keywords;
	}


}
