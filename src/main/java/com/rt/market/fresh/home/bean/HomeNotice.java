package com.rt.market.fresh.home.bean;

/**
 * 公告
 */
public class HomeNotice {
    /** 文字内容 */
    public String messageStr = "";
    /** 文字链接地址 */
    public String messageLink = "";
}
