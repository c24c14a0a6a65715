/*
 * Response parsed for the GPS home request in getGpsHomeInfo, holding a type code, an address,
 * warning and error texts, shop info, cities and a location.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.bean.GlobalShopInfo;

import java.io.Serializable;
import java.util.List;

public class RespGPSHomeInfo extends FMResponse<RespGPSHomeInfo> implements Serializable {
	public int type;
	public AddressInfo addr;
	public String addrWarn;
	public String errorTip;
	public String errorUrl;
	public GlobalShopInfo shopInfo;
	public List<CityInfo> cityList;
	public LocationInfo location;
}
