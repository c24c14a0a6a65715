/*
 * Posts a contract check for one item to a fixed endpoint and notifies observers when the data
 * changes. The fields come from the four-argument constructor or from the setters, and
 * asyncPackages then sends them as the request body. The action code is always 0, and neither
 * request override uses it.
 */
package com.calmebex.market.detail.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.contract.CheckContractData;
import com.calmebex.market.utils.Utils;

public class CheckContractDataModel extends BaseModel<CheckContractData>{

	private String smseq = "";
	private String phoneNum = "";
	private String itnos = "";
	private double amount = 0.0;
	
	public CheckContractDataModel() {
	}
	
	public CheckContractDataModel(String smseq, String phoneNum, String itnos, double amount) {
		this.smseq = smseq;
		this.phoneNum = phoneNum;
		this.itnos = itnos;
		this.amount = amount;
	}
	
	/**
	 * Returns false without sending when smseq, phoneNum or itnos is empty. Otherwise it returns
	 * the result of postRequest. amount is never checked, so 0.0 is sent as it is.
	 */
	public boolean asyncPackages(){
		if (Utils.isEmpty(smseq) || Utils.isEmpty(phoneNum) || Utils.isEmpty(itnos)) {
			return false;
		}
		return postRequest(0, false, false);
	}
	
	@Override
	protected String prepareRequestUrl(int action) {
		return FNConstants.ApiConfig.getInstance().wirelessAPI.checkContractData;
	}

	@Override
	protected ArrayMap<String, Object> prepareRequestBody(int action) {
		ArrayMap<String, Object> map = new ArrayMap<String, Object>();
		map.put("smseq", smseq);
		map.put("phoneNum", phoneNum);
		map.put("itnos", itnos);
		map.put("amount", amount);
		return map;
	}

	@Override
	protected void notifyDataChanged(int action) {
		// Notifies with no action code, unlike the other models here, so observers cannot tell
		// requests apart by action.
		notifyObservers();
	}

	public String getSmseq() {
		return smseq;
	}

	public void setSmseq(String smseq) {
		this.smseq = smseq;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getItnos() {
		return itnos;
	}

	public void setItnos(String itnos) {
		this.itnos = itnos;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

}
