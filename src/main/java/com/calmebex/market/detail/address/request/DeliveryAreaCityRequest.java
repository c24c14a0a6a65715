/*
 * Requests a city list for one area through a single shared instance. queryByAreaCode stores the
 * area code and calls postRequest. prepareRequestUrl takes the delivery-area city-list URL from
 * the FNConstants network config, and prepareRequestBody sends itno and areaCode as form fields.
 * The overrides pass the CitySelectBodyData body to the base feedBody unchanged and notify
 * observers with the same process value.
 */
package com.calmebex.market.detail.address.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.address.bean.CitySelectBodyData;

/**地址选择的二级联动列表**/
public class DeliveryAreaCityRequest extends BaseModel<CitySelectBodyData>{
    /**
     * Created eagerly and returned by getInstance, so every caller shares the same itno and
     * areaCode fields.
     */
    private static DeliveryAreaCityRequest  instance=new DeliveryAreaCityRequest();

	/**
	 * Both fields start as empty strings and stay set on the singleton, so an itno set once is
	 * sent with every later query until it is changed.
	 */
	private String itno="";
	private String areaCode="";

	public void setItno(String itno){
		this.itno=itno;
	}
	public void setAreaCode(String areaCode){
		this.areaCode=areaCode;
	}
	@Override
	protected void feedBody(int process, CitySelectBodyData bodyData) {
		// Goes through feedCitySelectBody, which calls the base feedBody with the same arguments,
		// so the body gets BaseModel's default handling.
		feedCitySelectBody(process, bodyData);
	}
	
	protected void feedCitySelectBody(int process, CitySelectBodyData bodyData){
		super.feedBody(process, bodyData);
	}
	
	@Override
	protected void notifyDataChanged(int process) {

		notifyObservers(process);
	}
	
	@Override
	protected String prepareRequestUrl(int process) {
		return FNConstants.ApiConfig.getNetConfig().wirelessAPI.citylistDeliveryarea;
	}

	@Override
	protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int index){
		android.support.v4.util.ArrayMap<String, Object> postForms=new android.support.v4.util.ArrayMap<String, Object>();
		postForms.put("itno",itno);
		postForms.put("areaCode",areaCode);
		return postForms;
	}
	public static DeliveryAreaCityRequest getInstance(){
		return instance;
	}
    /**
     * Stores areaCode first because prepareRequestBody reads the field, not a parameter; itno
     * keeps whatever was last set. Both boolean flags are passed to postRequest as false, and its
     * result is returned as is.
     */
    public boolean queryByAreaCode(String areaCode,int process){
    	setAreaCode(areaCode);
		return postRequest(process, false,false);
	}   
}
