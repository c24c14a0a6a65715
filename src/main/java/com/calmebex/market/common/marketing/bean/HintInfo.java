/*
 * Holds a hint's content and total, both as strings.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 凑单时的提示信息
 */

public class HintInfo {

    public String content;
    public String total;
}
