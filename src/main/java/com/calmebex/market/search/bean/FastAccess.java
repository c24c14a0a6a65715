/*
 * API response typed on itself that adds one public tips string.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.base.ApiResponse;

public class FastAccess extends ApiResponse<FastAccess>{
    public String tips;

}
