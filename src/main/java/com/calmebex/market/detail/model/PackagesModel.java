/*
 * Builds and posts a request for package offers, using three strings and two ints that come from
 * the constructor or the setters. asyncPackages posts only when all three strings are non-empty
 * and otherwise returns false without any request. prepareRequestBody copies all five fields into
 * the body, so they must be set before the post. notifyDataChanged is overridden to call
 * notifyObservers with no argument.
 */
package com.calmebex.market.detail.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.contract.Packages;
import com.calmebex.market.utils.Utils;

/**
 * 套餐 上下搭 可购买等模型
 */
public class PackagesModel extends BaseModel<Packages> {

    private String smseq = "";
    private String phoneNum = "";
    private String itnos = "";

    private int kind;
    private int type;


    public PackagesModel() {
    }

    /**
     * The no-arg constructor leaves the strings empty, so asyncPackages declines until the setters
     * fill them.
     */
    public PackagesModel(String smseq, String phoneNum, String itnos, int kind, int type) {
        this.smseq = smseq;
        this.phoneNum = phoneNum;
        this.itnos = itnos;
        this.kind = kind;
        this.type = type;
    }

    public boolean asyncPackages() {
        if (!Utils.isEmpty(smseq) && !Utils.isEmpty(phoneNum) && !Utils.isEmpty(itnos)) { //smseq,phoneNum,itnos至少有一个为空就不发这个请求
            // Request code 0 is the only one this model sends.
            return postRequest(0, false, false);
        } else {
            return false;
        }
    }

    @Override
    protected String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.packages;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        android.support.v4.util.ArrayMap<String, Object> map = new android.support.v4.util.ArrayMap<>();
        map.put("smseq", smseq);
        map.put("phoneNum", phoneNum);
        map.put("itnos", itnos);
        // kind and type are sent even when left at their default of 0.
        map.put("kind", kind);
        map.put("type", type);
        return map;
    }

    @Override
    protected void notifyDataChanged(int requestCode) {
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

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
