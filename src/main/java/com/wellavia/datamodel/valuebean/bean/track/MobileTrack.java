/*
 * Concrete tracking record for mobile events that adds page, message, result and tag fields to the
 * context BaseTrack captures. The six- and three-argument constructors delegate down to the
 * no-argument one, so every instance gets a creation time, version and traffic channel.
 */
package com.wellavia.datamodel.valuebean.bean.track;

import com.wellavia.core.TrackInfoProvider;

public class MobileTrack extends BaseTrack {

    // 代表的意思是当前页面。该字段的内容适宜统一管理，自定义的烂七八糟的内容不利于后续的分析工作。
    public String cur_req_url;
    // 记录的日期
    public String datetime;

    public String ip;
    // 手机操作系统版本信息。
    public String terminal_os;
    // 可以是手机系统中的字符串，也可以是自定义的字符串格式，
    public String terminal_os_var;
    // 用户id，
    public String user_id;

    public long createdtime;

    // 统计加上接口走的网络通道，WIFI 还是 2G, 3G
    public String traffic_channel;
    // / 主信息描述，基本没有解析的地方，只做输入不做输出检查。
    public String message;
    // / 出错信息会放入这个字段中，建议做合理的分类，以方便后续的分析工作。
    public String result;
    // 将标签内容命名成中文，以方便业务的分类与查看，
    public String track_tag_name;

    public String page_content;
    // 备用字段，方便用于记录后期需要新增的字段。
    public Object remarks;


    /**
     * startTime and endTime both begin equal to createdtime, so a record has zero duration until a
     * caller changes one of them.
     */
    public MobileTrack() {
        createdtime = System.currentTimeMillis();
        startTime = createdtime;
        endTime = createdtime;
        ver = TrackInfoProvider.getVersion();
        traffic_channel = TrackInfoProvider.getTrafficChannel();
    }

    public MobileTrack(String tagName, String msg, String type) {
        this();
        message = msg;
        track_tag_name = tagName;
        track_type = type;
    }

    /**
     * Adds page content, result and remarks on top of the three-argument form; remarks accepts any
     * object.
     */
    public MobileTrack(String tagName, String r, String pageContent, String msg, Object mark, String type) {
        this(tagName, msg, type);
        page_content = pageContent;
        result = r;
        remarks = mark;
    }

}
