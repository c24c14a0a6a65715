package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** The about page: share data, QR code and the two info links. */
public class AboutBean extends FMResponse<AboutBean> {
    public String share_url;
    public String share_title;
    public String share_icon;
    public String share_msg;
    public String qrCode;
    public Link aboutFresh;
    public Link merchantInformation;
    public static class Link {
        public String desc;
        public String url;
    }
}
