/*
 * Tracking log record built on TrackingInfo. The no-arg constructor stamps the creation time into
 * createdtime, startTime and endTime and fills the version and channel from the ApiRequestManager
 * singleton. Both richer constructors chain down to it, so each one only adds its own fields on
 * top of that common setup.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.TrackingInfo;
import com.calmebex.market.common.request.ApiRequestManager;

public class FNMobileTrack extends TrackingInfo {
    public String user_id; // 用户编号
    public String ip; // 用户设备IP地址
    public String datetime; // 当前时间

    public String track_tag_name; // 日志名称
    public String page_content; // 页面标识

    public String message; // 日志内容
    public String result; // 操作结果

    public Object remarks; // 备注

    public String terminal_os; // 系统名
    public String terminal_os_var; // 版本号

    public String cur_req_url; // 当前请求地址

    public long createdtime; // create timestamp

    public String traffic_channel; // 渠道号

    public FNMobileTrack() {
        this.createdtime = System.currentTimeMillis();
        // Start and end both equal the creation time, so a new record spans zero milliseconds
        // until something changes them.
        this.startTime = this.createdtime;
        this.endTime = this.createdtime;
        ver = ApiRequestManager.getInstance().getAppVersion();
        traffic_channel = ApiRequestManager.getInstance().getChannel();
    }

    public FNMobileTrack(String track_tag_name, String message, String track_type) {
        this();
        this.message = message;
        this.track_tag_name = track_tag_name;
        this.track_type = track_type;
    }

    public FNMobileTrack(String track_tag_name, String result, String page_content, String message, Object remarks,
                         String track_type) {
        // Chaining through the three-argument constructor also runs the no-arg one, so the
        // timestamps, version and channel are set before these extra fields.
        this(track_tag_name, message, track_type);
        this.page_content = page_content;
        this.result = result;
        this.remarks = remarks;
    }
}
