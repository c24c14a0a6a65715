/*
 * Sends the app's address-related HTTP calls: saving, updating, deleting and listing delivery
 * addresses, setting a default, checking delivery coverage, and fetching city, store,
 * coverage-area and GPS home data. Each public method turns its arguments into an ArrayMap of
 * request fields, usually through a private build...Params helper. It then hands that map, an
 * endpoint from ApiEnvironment and a response class to request(), which fires an
 * ImageLoader.ImageLoadRequest. Results come back only through the caller's SimpleHttpListener,
 * and the class keeps no state between calls. The city and store lookups build their request
 * directly so they can set a request id.
 */
package com.rt.market.fresh.address.api;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.amap.api.services.core.PoiItem;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.AllCity;
import com.rt.market.fresh.address.bean.GpsListReqInfo;
import com.rt.market.fresh.address.bean.ReqGPSAddressInfo;
import com.rt.market.fresh.address.bean.ReqIsDistributionInfo;
import com.rt.market.fresh.address.bean.ReqIsDistributionList;
import com.rt.market.fresh.address.bean.RespAddressList;
import com.rt.market.fresh.address.bean.RespDefaultAddress;
import com.rt.market.fresh.address.bean.RespDistributionArea;
import com.rt.market.fresh.address.bean.RespGPSHomeInfo;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.bean.RespIsDistributionList;
import com.rt.market.fresh.address.bean.RespSaveAddrInfo;
import com.rt.market.fresh.address.bean.StoreList;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;

public class AddressRepository {

    public static final int ACTION_ADD = 1;     //添加地址
    public static final int ACTION_UPDATE = 2;  //更新地址
    /**
     * Request ids reported back to the listener callbacks, so a listener can tell which of the two
     * lookups answered.
     */
    public static final int REQUEST_CITY_LIST = 1001;
    public static final int REQUEST_STORE_LIST = 1002;

    /**
     * Adds a new address by sending action ACTION_ADD and the address fields without addrId, plus
     * isForceLogout=1 only when isForceLogout is true. A null addressInfo makes buildSaveParams
     * return null, so the request goes out with no parameters.
     */
    public void saveAddress0(AddressInfo addressInfo, boolean isForceLogout,
                         SimpleHttpListener listener) {
        request(ApiEnvironment.getInstance().wirelessAPI.addressAddUpdate,
            buildSaveParams(addressInfo, isForceLogout), RespSaveAddrInfo.class,
            listener);
    }

    /**
     * Updates an existing address on the same endpoint as saveAddress0, but with action
     * ACTION_UPDATE and addrId inside the nested address; no isForceLogout flag is sent here. A
     * null addressInfo also yields a request with no parameters.
     */
    public void saveAddress(AddressInfo addressInfo,
                         SimpleHttpListener listener) {
        request(ApiEnvironment.getInstance().wirelessAPI.addressAddUpdate,
            buildUpdateParams(addressInfo), RespSaveAddrInfo.class,
            listener);
    }

    /**
     * action and addrId are sent as given, with no checks, and the response is parsed as
     * RespAddressList.
     */
    public void deleteAddress(String action, String addrId,SimpleHttpListener listener) {
        request(ApiEnvironment.getInstance().wirelessAPI.addressDelete,
                buildDeleteParams(action,addrId), RespAddressList.class,
                listener);
    }

    /**
     * Only the exact string "1" marks the address as default; null, "0" or any other value sends
     * isDefault=false. The boolean, not the string, goes into the request.
     */
    public void setDefaultAddress(String isDefault, String addrId,SimpleHttpListener listener) {
        boolean asDefault = false;
        if("1".equals(isDefault)){
            asDefault = true;
        }
        request(ApiEnvironment.getInstance().wirelessAPI.addressDefaultAddress,
                buildDefaultParams(asDefault,addrId), RespDefaultAddress.class,
                listener);
    }

    /**
     * Same as the four-argument overload with isFirstEntrance false, so isForceLogout is never
     * sent.
     */
    public void getAddressList(int action, String scDistributeCenterId, SimpleHttpListener listener) {
        request(ApiEnvironment.getInstance().wirelessAPI.addressGetAddressList,
                buildAddressListParams(action,scDistributeCenterId), RespAddressList.class,
                listener);
    }

	/**
	 * Fetches the address list; shopId is sent only when it is not empty, and isFirstEntrance adds
	 * isForceLogout=1.
	 */
	public void getAddressList(int action, String scDistributeCenterId,
			boolean isFirstEntrance, SimpleHttpListener listener) {
        request(ApiEnvironment.getInstance().wirelessAPI.addressGetAddressList,
                buildAddressListParams(action, scDistributeCenterId, isFirstEntrance),
				RespAddressList.class,
                listener);
	}

	/**
	 * Asks which of several map points can be delivered to, first converting each PoiItem into a
	 * GpsListReqInfo. A null or empty list leaves gpsListReq unassigned, and
	 * buildDistributionParams then sends the gpsListReq key with a null value.
	 */
	public void queryDistributionByPoi(List<PoiItem> poiDatas, SimpleHttpListener listener) {

        ReqIsDistributionList reqIsDistributionList = new ReqIsDistributionList();
        if (!(poiDatas == null || poiDatas.size() <= 0))
        {
            reqIsDistributionList.gpsListReq = new ArrayList<GpsListReqInfo>();
            for (PoiItem poiItem : poiDatas)
            {
                GpsListReqInfo gpsInfo = new GpsListReqInfo();
                // Coordinates go out as decimal strings, built by concatenating each double onto
                // an empty string.
                gpsInfo.latitude = "" + poiItem.getLatLonPoint().getLatitude();
                gpsInfo.longitude = "" + poiItem.getLatLonPoint().getLongitude();
                gpsInfo.gdDistrictCode = poiItem.getAdCode() ;
                gpsInfo.addrMap = poiItem.getTitle();
                // title is city name plus district name plus snippet, with an empty city or
                // district name replaced by nothing. For example, city "A", an empty district and
                // snippet "B" give "AB".
                gpsInfo.title = (StringUtils2.isEmpty(poiItem.getCityName())?"":poiItem.getCityName()) + (StringUtils2.isEmpty(poiItem.getAdName())?"":poiItem.getAdName()) + poiItem.getSnippet() ;

                reqIsDistributionList.gpsListReq.add(gpsInfo);
            }
        }
        request(ApiEnvironment.getInstance().wirelessAPI.addressIsDistributionList,
                buildDistributionParams(reqIsDistributionList), RespIsDistributionList.class,
                listener);
	}

    /**
     * Checks coverage for a saved address by id alone, with every location field null. If addrId
     * is empty, the request carries latitude, longitude, addrMap and gdDistrictCode keys with null
     * values.
     */
    public void queryDistributionById(String addrId,SimpleHttpListener listener){
        queryDistributionByAddress(addrId,null,null,null,null,listener);
    }

    /**
     * Checks coverage for a single address. buildDistributionByAddressParams sends only addrId
     * when it is not empty and the location fields otherwise, so the two are never sent together.
     */
    public void queryDistributionByAddress(String addrId,String latitude,String longitude,String addrMap,String gdDistrictCode,SimpleHttpListener listener){
        ReqIsDistributionInfo reqIsDistributionInfo = new ReqIsDistributionInfo();
        reqIsDistributionInfo.addrId = addrId;
        reqIsDistributionInfo.addrMap = addrMap;
        reqIsDistributionInfo.latitude = latitude;
        reqIsDistributionInfo.longitude= longitude;
        reqIsDistributionInfo.gdDistrictCode = gdDistrictCode;
        request(ApiEnvironment.getInstance().wirelessAPI.addressIsDistribution,
                buildDistributionByAddressParams(reqIsDistributionInfo), RespIsDistribution.class,
                listener);
    }

    //获取城市列表
    public void getCityList(SimpleHttpListener listener){
        // No fields are sent, but an empty map is set instead of using setNoParams. The request id
        // REQUEST_CITY_LIST is reported back to the listener.
        final ArrayMap<String, Object> params = new ArrayMap<>();
        ImageLoader.ImageLoadRequest loadRequest = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.addressGetCityList);
        loadRequest.setRequestId(REQUEST_CITY_LIST);
        loadRequest.setParams(params);
        loadRequest.setResponseClass(AllCity.class);
        loadRequest.setListener(listener);
        loadRequest.build().execute();
    }

    /**
     * Store lookup for a city code and position; the listener sees REQUEST_STORE_LIST as the
     * request id.
     */
    public void getStoreList(Context context, String scCityCode,String latitude, String longitude,int channelFlag, SimpleHttpListener listener){
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("cityCode", scCityCode);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("pageIndex",channelFlag);
        ImageLoader.ImageLoadRequest loadRequest = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.addressGetStoreList);
        loadRequest.setRequestId(REQUEST_STORE_LIST);
        loadRequest.setParams(params);
        loadRequest.setResponseClass(StoreList.class);
        loadRequest.setListener(listener);
        loadRequest.build().execute();
    }

    /**
     * Common sender for every call except the city and store lookups, and it sets no request id. A
     * null params map marks the request as having no parameters rather than passing null on; this
     * is how the save and coverage helpers that can return null are handled.
     */
    private void request(String url, final ArrayMap<String, Object> params, Class clazz, SimpleHttpListener listener) {
        ImageLoader.ImageLoadRequest loadRequest = new ImageLoader.ImageLoadRequest(url);
        if (params == null){
            loadRequest.setNoParams(true);
        } else {
            loadRequest.setParams(params);
        }
        loadRequest.setResponseClass(clazz);
        loadRequest.setListener(listener);
        loadRequest.build().execute();
    }

    private ArrayMap<String, Object> buildDeleteParams(String action,String addressId) {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("action", action);
        params.put("addrId",addressId);
        return params;
    }

    private ArrayMap<String, Object> buildAddressListParams(int action, String shopId) {
        return buildAddressListParams(action, shopId, false);
    }

	/**
	 * Builds the address list fields: action always, shopId only when it is not empty, and
	 * isForceLogout=1 only for a first entrance. Example: action 1, shopId "" and first entrance
	 * true give {action=1, isForceLogout=1}.
	 */
	private ArrayMap<String, Object> buildAddressListParams(int action,
			String shopId, boolean isFirstEntrance) {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("action", action);
        if (!StringUtils2.isEmpty(shopId)){
            params.put("shopId", shopId);
        }

		if(isFirstEntrance){
			params.put("isForceLogout",1);
		}
		return params;
	}

    /**
     * isDefault is sent as a boolean, while isForceLogout elsewhere is sent as the integer 1.
     */
    private ArrayMap<String, Object> buildDefaultParams(boolean isDefault, String addrId) {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("isDefault", isDefault);
        params.put("addrId", addrId);
        return params;
    }

    /**
     * Flattens each GpsListReqInfo, in list order, into a plain map with five keys. The gpsListReq
     * key is always present, and it holds null when the input is null or has no points.
     */
    private ArrayMap<String, Object> buildDistributionParams(ReqIsDistributionList params){
        ArrayMap<String, Object> map = new ArrayMap<>();
        List<Map<String, Object>> list = null;
        if (!(params == null || params.gpsListReq == null || params.gpsListReq.size() <= 0))
        {
            list = new ArrayList<Map<String, Object>>();
            for(GpsListReqInfo poiItem : params.gpsListReq){
                Map<String, Object> pointMap = new HashMap<String, Object>();
                pointMap.put("addrMap", poiItem.addrMap);
                pointMap.put("gdDistrictCode", poiItem.gdDistrictCode);
                pointMap.put("latitude", poiItem.latitude);
                pointMap.put("longitude", poiItem.longitude);
                pointMap.put("title", poiItem.title);
                list.add(pointMap);
            }
        }
        map.put("gpsListReq", list);
        return map;
    }

    /**
     * Returns null only when params is null. Otherwise a non-empty addrId wins and the location
     * fields are left out entirely.
     */
    private ArrayMap<String, Object> buildDistributionByAddressParams(ReqIsDistributionInfo params) {
        ArrayMap<String, Object> map = null;
        if (params != null) {
            map = new ArrayMap<>();
            if (!StringUtils2.isEmpty(params.addrId)) {
                map.put("addrId", params.addrId);
            } else {
                map.put("latitude", params.latitude);
                map.put("longitude", params.longitude);
                map.put("addrMap", params.addrMap);
                map.put("gdDistrictCode", params.gdDistrictCode);
            }
        }
        return map;
    }

    /**
     * shopId and gdDistrictCode are each sent only when not empty; with both empty, the request
     * carries an empty map rather than no parameters.
     */
    public void getDistributionArea(String shopId,String gdDistrictCode,SimpleHttpListener listener){
        final ArrayMap<String, Object> params = new ArrayMap<>();
        if (!StringUtils2.isEmpty(shopId)){
            params.put("shopId", shopId);
        }
        if (!StringUtils2.isEmpty(gdDistrictCode)) {
            params.put("gdDistrictCode", gdDistrictCode);
        }
        request(ApiEnvironment.getInstance().wirelessAPI.addressDistributionArea,
                params, RespDistributionArea.class,
                listener);
    }

    /**
     * Nothing is sent and the listener is never called when gpsAddressInfo is null. Action 1 adds
     * the location fields, with adCode sent under the key gdDistrictCode; any other action sends
     * only the action value.
     */
    public void getGpsHomeInfo(ReqGPSAddressInfo gpsAddressInfo,SimpleHttpListener listener) {
        if (gpsAddressInfo != null) {
            final ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("action", gpsAddressInfo.action);
            switch (gpsAddressInfo.action) {
                case 1:
                    params.put("longitude", gpsAddressInfo.longitude);
                    params.put("latitude", gpsAddressInfo.latitude);
                    params.put("addrMap", gpsAddressInfo.addrMap);
                    params.put("gdDistrictCode", gpsAddressInfo.adCode);
                    break;
                default:
                    break;
            }
            request(ApiEnvironment.getInstance().wirelessAPI.addressGpsHome,
                    params, RespGPSHomeInfo.class,
                    listener);
        }
    }

    /**
     * Wraps the address fields under the key "addr" beside the action, giving a nested map such as
     * {action=1, isForceLogout=1, addr={name=..., ...}}.
     */
    private ArrayMap<String, Object> buildSaveParams(AddressInfo params,boolean isForceLogout) {
        ArrayMap<String, Object> map = null;
        if (params == null) {
            return null;
        }
        map = new ArrayMap<>();
        map.put("action", ACTION_ADD);
        if(isForceLogout){
            map.put("isForceLogout", 1);
        }
        map.put("addr", buildAddressParams(params,false));
        return map;
    }

    /**
     * Like buildSaveParams but with ACTION_UPDATE, addrId included in the nested map, and no
     * isForceLogout.
     */
    private ArrayMap<String, Object> buildUpdateParams(AddressInfo params) {
        ArrayMap<String, Object> map = null;
        if (params == null) {
            return null;
        }
        map = new ArrayMap<>();
        map.put("action", ACTION_UPDATE);
        map.put("addr", buildAddressParams(params,true));
        return map;
    }

    /**
     * Copies nine address fields as they are, nulls included, and adds addrId as a tenth only for
     * updates. params must not be null, which both callers check first.
     */
    private ArrayMap<String, Object> buildAddressParams(AddressInfo params,boolean needAddrId) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("name" , params.name);
        map.put("gdDistrictCode" , params.gdDistrictCode);
        map.put("addr" , params.addr);
        map.put("longitude", params.longitude);
        map.put("latitude" , params.latitude);
        map.put("addrMap" , params.addrMap);
        map.put("cellPhone" , params.cellPhone);
        map.put("isDefault" , params.isDefault);
        map.put("addrType" , params.addrType);
        if(needAddrId){
            map.put("addrId" , params.addrId);
        }
        return map;
    }

}
