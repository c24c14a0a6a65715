/*
 * Promote list request input; isFast switches the body to location-based fields.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 赠品列表请求参数实体类
 */
public class RequestPromoteListInfo {
    public String  camp_seq;
    public int     is_login;
    public boolean isFast = false;
}
