/*
 * Tracking record that NewLogUtils buffers and serializes to JSON with fastjson; it adds page,
 * column, entry and experiment fields to BaseTrack. Fields are public and have getters, and most
 * setters return this so calls can be chained when building a record.
 */
package com.calmebex.market.track.news;

/**
 * 跟踪日志
 */
public class Track extends BaseTrack {
	/**
	 * Values for type; the no-argument constructor keeps the default 1, FN.
	 */
	public static final int FN = 1;
	public static final int UM = 2;
	
	/**
	 * 跟踪类型 1 FN,2 UM  默认1
	 */
	public int type=1;
	/**
	 * 跟踪类型
	 */
	public String track_type = "";
	/**
	 * 页面ID
	 */
	public String page_id = "";
	/**
	 * 页面列
	 */
	public String page_col = "";
	/**
	 * 列位置
	 */
	public String col_position = "";
	/**
	 * 列内容
	 */
	public String col_pos_content = "";
	/**
	 * 备注
	 */
	public String remarks = "";
	/**
	 * 入口方法
	 */
	public String entry_method = "";
	/**
	 * 实验码
	 */
	public String abtest = "";

	/**
	 * Unlike the other strings it starts null, and fastjson by default omits null fields, so an
	 * unset eventID does not appear in the JSON.
	 */
	public String eventID=null;

	public Track() {
		super();
	}
	
	/**
	 * Sets type only; every string field keeps its default.
	 */
	public Track(int type){
		super();
		this.type=type;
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

	/**
	 * Returns void, so it cannot sit in a chain of the other setters.
	 */
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getTrack_type() {
		return track_type;
	}

	public Track setTrack_type(String track_type) {
		this.track_type = track_type;
		return this;
	}

	public String getPage_id() {
		return page_id;
	}

	public Track setPage_id(String page_id) {
		this.page_id = page_id;
		return this;
	}

	public String getPage_col() {
		return page_col;
	}

	public Track setPage_col(String page_col) {
		this.page_col = page_col;
		return this;
	}

	public String getCol_position() {
		return col_position;
	}

	public Track setCol_position(String col_position) {
		this.col_position = col_position;
		return this;
	}

	public String getCol_pos_content() {
		return col_pos_content;
	}

	public Track setCol_pos_content(String col_pos_content) {
		this.col_pos_content = col_pos_content;
		return this;
	}

	public String getRemarks() {
		return remarks;
	}

	public Track setRemarks(String remarks) {
		this.remarks = remarks;
		return this;
	}

	public String getEntry_method() {
		return entry_method;
	}

	public Track setEntry_method(String entry_method) {
		this.entry_method = entry_method;
		return this;
	}

	public String getAbtest() {
		return abtest;
	}

	public Track setAbtest(String abtest) {
		this.abtest = abtest;
		return this;
	}
}
