/*
 * Extends ApiResponse typed on itself and adds one public string that starts empty.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

public class ExChangeUrl extends ApiResponse<ExChangeUrl> {
    public String exchangeH5Url = "";
}
