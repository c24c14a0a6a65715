/*
 * String codes that classify a track record. The non-default codes are single digits that skip 4,
 * 5, 7 and 8, so they form no contiguous range.
 */
package com.rt.market.fresh.track;

/**
 * 类 TrackType 表示track的类型
 */
public class TrackType {

    /** 页面 */
    public static final String PAGE = "1";

    /** 事件 */
    public static final String EVENT = "2";

    /** 获取cid相关 */
    public static final String GET_CID = "3";

    public static final String EXPOSE = "6";

    /** 没区分 */
    public static final String DEFAULT = "";

    public static final String AUTO = "9";

}
