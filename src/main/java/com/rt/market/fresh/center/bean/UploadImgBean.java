/*
 * The single image upload answer: an FMResponse holding one img string.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class UploadImgBean extends FMResponse<UploadImgBean> {
    public String img;
}
