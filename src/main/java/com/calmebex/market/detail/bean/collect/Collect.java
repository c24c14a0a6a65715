/*
 * Plain holder of a favorite id and an int status code; the code here gives no meaning to the
 * status values, and unset fields stay null and 0.
 */
package com.calmebex.market.detail.bean.collect;

/**
 * Result of adding a merchandise to the favorites.
 */
public class Collect {
    private String favorite_id;
    private int status;

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
