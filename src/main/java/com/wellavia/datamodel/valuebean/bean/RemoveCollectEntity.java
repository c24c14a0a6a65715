/*
 * Serializable holder for one favorite_ids string, null until set.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

public class RemoveCollectEntity implements Serializable {

    private String favorite_ids = null;

    public String getFavorite_ids() {
        return favorite_ids;
    }

    public void setFavorite_ids(String favorite_ids) {
        this.favorite_ids = favorite_ids;
    }

}
