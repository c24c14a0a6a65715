/*
 * Holds favorite_ids as a single string, null until set; no parsing happens here.
 */
package com.calmebex.market.account.bean;

public class RespCancelFavoriteMerchandise {

    private String favorite_ids = null;

    public String getFavorite_ids() {
        return favorite_ids;
    }

    public void setFavorite_ids(String favorite_ids) {
        this.favorite_ids = favorite_ids;
    }


}
