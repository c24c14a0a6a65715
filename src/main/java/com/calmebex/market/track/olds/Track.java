/*
 * Holds one behaviour record whose public fields are serialised to JSON for upload and for local
 * track files. LogUtils fills the descriptive fields from a TrackObject, while traffic_channel and
 * createdtime are set when the object is built.
 */
package com.calmebex.market.track.olds;

import com.calmebex.market.utils.Utils;

import java.util.Date;

/**
 *
 * 该类用于：
 *
 * 1. 定义记录用户行为的数据接口 --> public字段需要上传至服务器。
 *
 */

public class Track extends BaseTrack {

    public String track_tag_name;        	// 标示本次日志type的标签名字
    public String result;             		// 点击后的结果
    public String message;          		// 本次的消息
    public String page_content;         	// 点击的页面上下文
    public Object remarks;             		// 内容信息：可以为String、可以为json
    public String track_type;        		// 日志记录的类型
    /**
     * Read from app meta-data each time a Track is constructed.
     */
    public String traffic_channel = Utils.getMetaDataString(null, "UMENG_CHANNEL");        		// 流量渠道
    public long createdtime = new Date().getTime();            	// 创建时间
    public String datetime;        			// 本次日志产生时间
    public String ip;               		// ip地址
    public String user_id;              	// 用户id
    public String terminal_os;          	// 终端系统
    public String terminal_os_var;          // 终端版本号
    public String cur_req_url;          	// 请求接口时的url
}
