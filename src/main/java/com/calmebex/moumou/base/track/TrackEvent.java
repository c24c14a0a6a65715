/*
 * Holds one tracking record whose string fields start empty rather than null, built with chained
 * setters that return this, in the form Tracker.onTrack accepts. type selects FN, the default, or
 * UM; eventID and param start null; and the two map setters store a map as JSON text through
 * JsonConverter.
 */
package com.calmebex.moumou.base.track;

import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 * 行为记录
 */
public class TrackEvent {
    /**
     * param: 参数
     * eventID: 友盟事件
     */
    public int type    = FN;
    public String track_type   = "";   //  行为类型
    public String page_id      = "";   //      页面id
    public String page_col     = "";   //      控件id
    public String col_position = "";   //      控件位置
    public String col_pos_content = "";  // 位置对应得到内容
    public String remarks      = "";   //      备注--附加值，用来存储其他参数。



    public String entry_method = "";   //      入口方式
    public String abtest = "";         //      测试ID

    /**
     * FN is the default of type; UM is the only other named value.
     */
    public static final int FN = 1;
    public static final int UM = 2;

    public String eventID = null;      // 友盟事件

    /**
     * Untyped extra payload; like eventID it starts null, unlike the string fields.
     */
    public Object param = null;

    public TrackEvent() {
    }

    public TrackEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public TrackEvent setType(int type) {
        this.type = type;
        return this;
    }

    public String getEventID() {
        return eventID;
    }

    /**
     * Returns void, as does setParam, so either one must come last in a chain or stand alone.
     */
    public void setEventID(String eventID) {
        this.eventID = eventID;
    }


    public String getTrack_type() {
        return track_type;
    }

    /**
     * Setters named in camel case return this for chaining, while getters keep the underscore
     * field names, so getTrack_type pairs with setTrackType and getPage_id with setPageId.
     */
    public TrackEvent setTrackType(String track_type) {
        this.track_type = track_type;
        return this;
    }

    public String getPage_id() {
        return page_id;
    }

    public TrackEvent setPageId(String page_id) {
        this.page_id = page_id;
        return this;
    }

    public String getPage_col() {
        return page_col;
    }

    public TrackEvent setPageCol(String page_col) {
        this.page_col = page_col;
        return this;
    }

    public String getCol_position() {
        return col_position;
    }

    public TrackEvent setColPosition(String col_position) {
        this.col_position = col_position;
        return this;
    }

    public String getCol_pos_content() {
        return col_pos_content;
    }

    public TrackEvent setColPosContent(String col_pos_content) {
        this.col_pos_content = col_pos_content;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public TrackEvent setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    /**
     * Replaces remarks with the map's JSON, so a one-entry map from k to v becomes an object
     * string holding that pair; a null or empty map leaves remarks as it was, the empty default or
     * an earlier setRemarks value.
     */
    public TrackEvent setRemarksFromMap(Map<String, String> remarks) {
        if (remarks != null && remarks.size() > 0) {
            this.remarks = JsonConverter.getInstance().toJson(remarks);
        }
        return this;
    }

    public String getEntry_method() {
        return entry_method;
    }

    public TrackEvent setEntryMethod(String entry_method) {
        this.entry_method = entry_method;
        return this;
    }

    public String getAbtest() {
        return abtest;
    }

    public TrackEvent setAbtest(String abtest) {
        this.abtest = abtest;
        return this;
    }

    /**
     * Same rule as setRemarksFromMap: a null or empty map keeps the current abtest.
     */
    public TrackEvent setAbtestFromMap(Map<String, String> abtest) {
        if (abtest != null && abtest.size() > 0) {
            this.abtest = JsonConverter.getInstance().toJson(abtest);
        }
        return this;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
