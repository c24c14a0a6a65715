/*
 * Extends the base tracking record with event fields such as page content, user id, result and
 * timestamps. The Context constructor fills the base device data, then stamps createdtime and
 * reads the UMENG_CHANNEL meta-data value; the other event fields stay null until set.
 */
package com.calmebex.market.common.track;

import android.content.Context;

import com.calmebex.market.utils.Utils;

import java.util.Date;

public class Track extends BaseTrack {
    public String page_content; //页面标识
    public String ip;
    public long createdtime;
    public String user_id;  //用户ID
    public Object remarks;  //备注
    public String result; //PV事件状态
    public String track_type;  //事件标识属性
    public String track_tag_name; //标签名
    public String datetime; //事件发生时间
    public String cur_req_url; //当前页面URL
    public String terminal_os;
    public String terminal_os_var;
    public String message;
    public String traffic_channel;

    public Track() {
    }

    public Track(Context context) {
        super(context);
        // createdtime is read only after the base constructor has finished gathering its data.
        this.createdtime = new Date().getTime();
        this.traffic_channel = Utils.getMetaDataString(context, "UMENG_CHANNEL");
    }

}
