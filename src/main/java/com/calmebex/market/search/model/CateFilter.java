/*
 * Category filter node that is single-select by default, with its seq and name taken from cp_seq
 * and cp_name. getHint and selectChild route to the BaseFilter overloads that work on flattened
 * leaves, so a nested category tree is handled as one flat list of leaves.
 */
package com.calmebex.market.search.model;

import java.util.ArrayList;

public class CateFilter extends BaseFilter {
    private String cp_seq = "";
    private String cp_name = "";
    private String si_seq="";
    private String gc_seq="";

    public CateFilter(String cp_seq, String cp_name) {
        this.setCp_seq(cp_seq);
        this.setCp_name(cp_name);
        this.setMultiSelectable(false);
    }
    /**
     * si_seq and gc_seq are stored as given, so a null stays null, unlike the cp fields.
     */
    public CateFilter(String cp_seq, String cp_name,String si_seq,String gc_seq) {
        this(cp_seq,cp_name);
        this.si_seq=si_seq;
        this.gc_seq=gc_seq;
    }

    /**
     * A null or empty values list leaves the children empty.
     */
    public CateFilter(String cp_seq, String cp_name, ArrayList<BaseFilter> values) {
        this(cp_seq,cp_name);
        if(!(values==null || values.isEmpty())){
            this.setChildren(values);
        }
    }

    public String getSeq() {
        return this.getCp_seq();
    }

    public String getName() {
        return this.getCp_name();
    }

    public String getHint() {
        return this.getHint(null);
    }

    public void selectChild(BaseFilter selectChild) {
        this.selectChild(selectChild, null);
    }

    public String getCp_seq() {
        return this.cp_seq;
    }

    public void setCp_seq(String cp_seq) {
        // null becomes "", so getSeq never returns null, and an unset category counts as an
        // empty-seq child in its parent's selection rules.
        this.cp_seq = cp_seq == null ? "" : cp_seq;
    }

    public String getCp_name() {
        return this.cp_name;
    }

    public void setCp_name(String cp_name) {
        this.cp_name = cp_name == null ? "" : cp_name;
    }
    public String getSi_seq() {
        return si_seq;
    }

    public void setSi_seq(String si_seq) {
        this.si_seq = si_seq;
    }

    public String getGc_seq() {
        return gc_seq;
    }
}
