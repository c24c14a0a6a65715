/*
 * Abstract base for tracking records. Its field initializers call TrackInfoProvider when a
 * subclass is constructed, so each record captures device id, city, network, GPS, referring page,
 * user agent and session at creation time, before the subclass constructor body runs.
 */
package com.wellavia.datamodel.valuebean.bean.track;

import com.wellavia.core.TrackInfoProvider;

/**
 * 统计基类，相关统计bean继承基类
 */
public abstract class BaseTrack {

    /**
     * No initializer; MobileTrack sets it in its constructor.
     */
    public String ver;
    // 代表记录的类型（链接、活动、存储、曝光)
    public String track_type;
    // 手机的UDID。
    public String udid = TrackInfoProvider.getUdid();
    // 城市编码
    public String city = TrackInfoProvider.getCityCode();
    // 发生活动时的网络环境，
    public String network = TrackInfoProvider.getNetwork();
    // gps信息。
    public String gps = TrackInfoProvider.getGps();
    // 代表的意思是从哪一个页面跳转来。该字段的内容适宜统一管理，自定义的烂七八糟的内容不利于后续的分析工作。
    public String ref_page_id = TrackInfoProvider.getInstance().getRefPageId();
    // 手机user-agent,
    public String user_agent = TrackInfoProvider.getInstance().getUserAgent();
    // 代表成交会话，session_id
    public String session_id = TrackInfoProvider.getInstance().getSessionId();

    /**
     * MobileTrack fills both with System.currentTimeMillis() at construction.
     */
    public long endTime;

    public long startTime;
}
