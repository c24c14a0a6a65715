/*
 * Response wrapper whose CategoryResponse body getResponseInfo returns unchanged, with no extra
 * parsing step.
 */
package com.wellavia.datamodel.valuebean.response.category;

import com.wellavia.datamodel.valuebean.response.ResponseData;

public class CategoryResponseData extends ResponseData<CategoryResponse> {

    public CategoryResponse getResponseInfo() {
        return this.body;
    }
}
