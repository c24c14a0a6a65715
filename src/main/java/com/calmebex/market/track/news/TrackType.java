/*
 * Text codes for the track_type field of Track: "1" page, "2" event, "6" exposure, "" default.
 */
package com.calmebex.market.track.news;

public class TrackType {
	/**
	 * 页面跟踪
	 */
	public final static String PAGE="1";
	/**
	 * 事件跟踪
	 */
	public final static String EVENT="2";
	
	/**
	 * 默认跟踪
	 */
	public final static String DEFAULT="";
	
	/**
	 * 曝光跟踪
	 */
	public final static String EXPOSE="6";
}
