/*
 * Carries the favorite ids string used for removing followed items; it starts as null.
 */
package com.calmebex.market.account.model;

/**
 * 移除关注
 * 
 */
public class RespRemoveFavorite {
	private String favorite_ids = null;

	public String getFavorite_ids() {
		return favorite_ids;
	}

	public void setFavorite_ids(String favorite_ids) {
		this.favorite_ids = favorite_ids;
	}

}
