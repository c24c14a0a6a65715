/*
 * Wraps category keywords for search suggestions; with the no-argument constructor the list stays
 * null until setKeywords supplies one.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class SearchSuggestion {

	private ArrayList<CateKeyword> Keywords;

	public SearchSuggestion() {

	}

	public SearchSuggestion(ArrayList<CateKeyword> kw) {
		Keywords = kw;
	}

	public ArrayList<CateKeyword> getKeywords() {
		return Keywords;
	}

	public void setKeywords(ArrayList<CateKeyword> keywords) {
		Keywords = keywords;
	}
}
