/*
 * Models a response for an image upload: an image string plus a picture count stored as the string
 * "0" until set.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

public class NetUpdateImage extends ApiResponse<NetUpdateImage> {

    public String picNumber = "0";
    public String img;
}
