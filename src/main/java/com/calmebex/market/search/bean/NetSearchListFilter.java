/*
 * Response type whose body is a RespGetSMbyKeyOrCategory; it adds no members.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.base.ApiResponse;

public class NetSearchListFilter extends ApiResponse<RespGetSMbyKeyOrCategory> {
}
