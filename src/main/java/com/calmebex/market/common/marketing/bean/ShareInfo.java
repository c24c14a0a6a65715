/*
 * Holds a share image URL, share text and share URL.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 分享Bean类
 */

public class ShareInfo {
    public String share_image_url;
    public String share_info;
    public String share_url;
}
