/*
 * Specializes ResponseData for an UploadImage body and returns that inherited body from
 * getResponseInfo.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.wellavia.datamodel.valuebean.response.ResponseData;

public class UploadResponse extends  ResponseData<UploadImage> {
	public UploadImage getResponseInfo() {
		return body;
	}

}
