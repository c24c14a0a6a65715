/*
 * Holds a list of favorite filter beans through one getter/setter pair; the list starts null until
 * set.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

public class NetFavoriteShopFilter extends ApiResponse<NetFavoriteShopFilter>{

	private List<FavoriteFilterBean> mallFilters;

	public List<FavoriteFilterBean> getMallFilters() {
		return mallFilters;
	}

	public void setMallFilters(List<FavoriteFilterBean> mallFilters) {
		this.mallFilters = mallFilters;
	}

	
}
