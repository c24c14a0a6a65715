/*
 * Public-field coupon record with no accessors; every field except type is a raw string, so dates
 * and amounts are not parsed here.
 */
package com.calmebex.market.search.bean;

public class Coupon {
    public String vaSeq;            // vaSeq主键，分会场id
    public String vaRange;          // vaRange用途范围
    public String expires;          //到期时间
    public String discount;        //具体内容
    public String tips;             // tips字符中含有“当前券的描述”或“发放订单的描述”或“原订单的描述”,则显示
    public int type;        // 1为店内券，2为跨店券
}
