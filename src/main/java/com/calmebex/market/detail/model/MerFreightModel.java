/*
 * Requests freight information for one merchant, city and SKU from the mall_freight endpoint.
 * asyncFreight stores the three ids in fields that prepareRequestBody then puts into the request
 * parameters, and the response is read back through getFreight.
 */
package com.calmebex.market.detail.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.common.location.BaseModel;
import com.wellavia.datamodel.valuebean.bean.detail.MerFreight;
import com.calmebex.market.net.ApiUrls;

public class MerFreightModel extends BaseModel<MerFreight> {
	
	private String merchant_id = "";

	private String city_code = "";
	
	private String sku_id = "";

	@Override
	protected String prepareRequestUrl(int index) {
		return ApiUrls.BASE_URL + "mall_freight";
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int index) {
		ArrayMap<String, Object> params = new ArrayMap<String, Object>();
		params.put("merchant_id", merchant_id);
		params.put("city_code", city_code);
		// The SKU id is sent under the key sm_seq.
		params.put("sm_seq", sku_id);
		return params;
	}
	
	public boolean asyncFreight(String merchant_id, String city_code, String sku_id) {
		// Any null id makes the call return false, keeps the previous ids and sends nothing.
		if (merchant_id == null || city_code == null || sku_id == null) {
			return false;
		}
		
		this.merchant_id = merchant_id;
		this.city_code = city_code;
		this.sku_id = sku_id;
		
		return postRequest(0, false, false);
	}
	
	public MerFreight getFreight() {
		// Returns the inherited body field as the base model last stored it.
		return body;
	}
	
}
