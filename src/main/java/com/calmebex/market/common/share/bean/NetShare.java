/*
 * Response bean carrying a share link, message, QR code and icon; getNetShare returns the
 * inherited body field typed as NetShare.
 */
package com.calmebex.market.common.share.bean;

import com.calmebex.market.base.ApiResponse;

public class NetShare extends ApiResponse<NetShare> {
    public String share_url;
    public String share_msg;
    public String qrCode;
    public String share_icon;

    public NetShare getNetShare(){
        return body;
    }
}
