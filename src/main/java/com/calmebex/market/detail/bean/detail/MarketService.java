/*
 * Carries the service details shown with a market item (freight text and tips, delivery time,
 * service text, channel type, a city list, shop and sm_seq identifiers, and nested promise and
 * delivery objects) and lets Android pass them between components as a Parcel. The getters and
 * setters hand fields over by reference with no checks. The Parcel constructor must read values in
 * exactly the order writeToParcel writes them, which differs from the declaration order, and
 * CREATOR links the two for the framework.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 描述：服务信息
 */
public class MarketService implements Parcelable {

    private String freightTips;//运费优惠金额提示
    private String deliveryTime;//到货时间就词条
    /**
     * This field, service, shopId and sm_seq start as empty strings, yet the setters and the
     * Parcel constructor store whatever they are given, including null.
     */
    private String freightContent="";
    private String service = "";
    private int channelType;
    private ArrayList<String> cityList;
    private String shopId = "";
    private String sm_seq = "";
    private CustomPromise customPromise;
    private CrossPromise crossPromise;
    /**
     * The only nested object created up front; reading from a Parcel replaces it with whatever was
     * written, which may be null.
     */
    private Delivery delivery = new Delivery();
    private ArrayList<ServicePromise> servicePromise;

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getFreightTips() {
        return freightTips;
    }

    public void setFreightTips(String freightTips) {
        this.freightTips = freightTips;
    }

    public ArrayList<ServicePromise> getServicePromise() {
        return servicePromise;
    }

    public void setServicePromise(ArrayList<ServicePromise> servicePromise) {
        this.servicePromise = servicePromise;
    }

    public String getFreightContent() {
        return freightContent;
    }

    public void setFreightContent(String freightContent) {
        this.freightContent = freightContent;
    }



    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public ArrayList<String> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<String> cityList) {
        this.cityList = cityList;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public CustomPromise getCustomPromise() {
        return customPromise;
    }

    public void setCustomPromise(CustomPromise customPromise) {
        this.customPromise = customPromise;
    }

    public CrossPromise getCrossPromise() {
        return crossPromise;
    }

    public void setCrossPromise(CrossPromise crossPromise) {
        this.crossPromise = crossPromise;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }


    public MarketService(){

    }
    /**
     * Reads fields in the same sequence writeToParcel writes them; adding, removing or reordering
     * a read on one side without the other shifts every later value onto the wrong field.
     */
    protected MarketService(Parcel in) {
        freightContent = in.readString();
        service = in.readString();
        channelType = in.readInt();
        cityList = in.createStringArrayList();
        shopId = in.readString();
        sm_seq = in.readString();
        // readArrayList returns a raw list whose elements are rebuilt with the given class loader,
        // so this assignment to the typed field is unchecked.
        servicePromise = in.readArrayList(ServicePromise.class.getClassLoader());
        customPromise = in.readParcelable(CustomPromise.class.getClassLoader());
        crossPromise = in.readParcelable(CrossPromise.class.getClassLoader());
        delivery = in.readParcelable(Delivery.class.getClassLoader());
        freightTips = in.readString();
        deliveryTime = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero reports that the written data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor expects: strings, the channel int,
        // the city list, the identifiers, the promise list, the three nested parcelables, then
        // freightTips and deliveryTime last.
        dest.writeString(freightContent);
        dest.writeString(service);
        dest.writeInt(channelType);
        dest.writeStringList(cityList);
        dest.writeString(shopId);
        dest.writeString(sm_seq);
        dest.writeList(servicePromise);
        dest.writeParcelable(customPromise, 0);
        dest.writeParcelable(crossPromise, flags);
        dest.writeParcelable(delivery, 0);
        dest.writeString(freightTips);
        dest.writeString(deliveryTime);
    }

    /**
     * Android looks up this static field to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<MarketService> CREATOR = new Creator<MarketService>() {
        @Override
        public MarketService createFromParcel(Parcel in) {
            return new MarketService(in);
        }

        @Override
        public MarketService[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new MarketService[size];
        }
    };
}
