/*
 * Serializable wrapper around a list of MMPortalConfig entries; serializing it needs those entries
 * to be serializable too.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MMNetPortalConfig implements Serializable{

    private ArrayList<MMPortalConfig> list;

    public ArrayList<MMPortalConfig>  getList() {
        return list;
    }

    public void setList(ArrayList<MMPortalConfig>  list) {
        this.list = list;
    }
}
