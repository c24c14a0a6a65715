/*
 * Abstract holder of public tracking fields, mostly strings plus start and end times as longs; it
 * defines no behaviour.
 */
package com.calmebex.market.base;

abstract public class TrackingInfo {
    public String track_type;
    public String ref_page_id;
    public String session_id;
    public String user_agent;
    public String network;
    public String gps;
    public String city;
    public String udid;
    public long startTime;
    public long endTime;
    public String ver;
}
