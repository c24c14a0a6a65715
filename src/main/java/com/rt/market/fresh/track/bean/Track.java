package com.rt.market.fresh.track.bean;

import java.util.Map;

/**
 * One tracking record: what happened (type), on which page and column, and where in it. The
 * reporter adds the time and the location when it sends the record.
 */
public class Track {
    public String track_type;
    public String page_id;
    public String page_col;
    public String col_position;
    public String col_pos_content;
    public Map<String, String> remarks;
    public String gps;
    public String create_time;
    public String abtest;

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

    public Track setAbtest(String abtest) {
        this.abtest = abtest;
        return this;
    }

    public Track setRemarks(Map<String, String> remarks) {
        this.remarks = remarks;
        return this;
    }
}
