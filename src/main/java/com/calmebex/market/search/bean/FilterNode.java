/*
 * Models one selectable value in a search filter, identified by av_seq and av_name with a
 * highlight flag, and optionally carrying category fields and a list of FilterSubNode entries.
 * Both classes are serializable with explicit serialVersionUID values and expose plain accessors.
 * getMap exports the three value fields as a string map for callers that need a key-value form.
 */
package com.calmebex.market.search.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 筛选列表的筛选节点
 */
public class FilterNode implements Serializable {

    /**
     * For serialization.
     */
    private static final long serialVersionUID = 1L;

    /** 用与别名属性节点选择 **/
    private String av_seq;
    private String av_name;
    private String is_high_light;

    private String cp_seq;
    private String cp_name;
    private String gcSeq;
    private ArrayList<FilterSubNode> children;



    public FilterNode() {
    }

    /**
     * Fills only the value fields; the highlight, category fields and children stay null.
     */
    public FilterNode(String av_seq, String av_name) {
        this.av_seq = av_seq;
        this.av_name = av_name;
    }

    public String getAv_seq() {
        return av_seq;
    }

    public void setAv_seq(String av_seq) {
        this.av_seq = av_seq;
    }

    public String getAv_name() {
        return av_name;
    }

    public void setAv_name(String av_name) {
        this.av_name = av_name;
    }

    public String getIs_high_light() {
        return is_high_light;
    }

    public void setIs_high_light(String is_high_light) {
        this.is_high_light = is_high_light;
    }

    public String getCp_seq() {
        return cp_seq;
    }


    public void setCp_seq(String cp_seq) {
        this.cp_seq = cp_seq;
    }


    public String getCp_name() {
        return cp_name;
    }

    public void setCp_name(String cp_name) {
        this.cp_name = cp_name;
    }

    public String getGcSeq() {
        return gcSeq;
    }

    public void setGcSeq(String gcSeq) {
        this.gcSeq = gcSeq;
    }

    public ArrayList<FilterSubNode> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<FilterSubNode> children) {
        this.children = children;
    }

    /**
     * Builds a fresh HashMap on each call with the keys av_name, av_seq and is_high_light, and
     * unset fields go in as null values, which HashMap accepts. The declared return type is
     * Object, so callers must cast to use it as a map, and edits to the map never reach this node.
     */
    public Object getMap(){
        Map<String, String> map=new HashMap<String, String>();
        map.put("av_name", av_name);
        map.put("av_seq", av_seq);
        map.put("is_high_light", is_high_light);
        return map;
    }





    /**
     * A lower-level entry under a node, holding a category name and sequence plus two more ids,
     * with no children of its own.
     */
    public static class FilterSubNode implements Serializable{

        private static final long serialVersionUID = -6238200526359730660L;
        private String cp_seq;
        private String cp_name;
        private String si_seq;
        private String gcSeq;



        public String getCp_seq() {
            return cp_seq;
        }


        public void setCp_seq(String cp_seq) {
            this.cp_seq = cp_seq;
        }


        public String getCp_name() {
            return cp_name;
        }

        public void setCp_name(String cp_name) {
            this.cp_name = cp_name;
        }

        public String getSi_seq() {
            return si_seq;
        }

        public void setSi_seq(String si_seq) {
            this.si_seq = si_seq;
        }

        public String getGcSeq() {
            return gcSeq;
        }

        public void setGcSeq(String gcSeq) {
            this.gcSeq = gcSeq;
        }
    }
}
