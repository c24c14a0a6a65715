package com.calmebex.market.track;

import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 * One tracking record. Type FN (1) goes to the app's own track log with the page fields below;
 * type UM (2) is an analytics event named by eventID, with param as its attributes.
 */
public class Track extends BaseTrack {
    public static final int FN = 1;
    public static final int UM = 2;

    public int type = FN;
    public String track_type = "";
    public String page_id = "";
    public String page_col = "";
    public String col_position = "";
    public String col_pos_content = "";
    public String remarks = "";
    public String entry_method = "";
    public String abtest = "";

    private String eventID;
    private Object param;

    public Track() {
        super();
    }

    public Track(int type) {
        super();
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Track setType(int type) {
        this.type = type;
        return this;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public Track setTrack_type(String track_type) {
        this.track_type = track_type;
        return this;
    }

    public Track setPage_id(String page_id) {
        this.page_id = page_id;
        return this;
    }

    public Track setPage_col(String page_col) {
        this.page_col = page_col;
        return this;
    }

    public Track setCol_position(String col_position) {
        this.col_position = col_position;
        return this;
    }

    public Track setCol_pos_content(String col_pos_content) {
        this.col_pos_content = col_pos_content;
        return this;
    }

    public Track setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    /**
     * A map of remarks is sent as its JSON text.
     */
    public Track setRemarks(Map remarks) {
        this.remarks = remarks == null ? "" : JsonConverter.getInstance().toJson(remarks);
        return this;
    }

    public Track setEntry_method(String entry_method) {
        this.entry_method = entry_method;
        return this;
    }

    public Track setAbtest(String abtest) {
        this.abtest = abtest;
        return this;
    }

    /**
     * A map of test codes is sent as its JSON text; an empty map leaves the value unchanged.
     */
    public Track setAbtest(Map abtest) {
        if (abtest != null && abtest.size() > 0) {
            this.abtest = JsonConverter.getInstance().toJson(abtest);
        }
        return this;
    }
}
