/*
 * Holds the current city, area and delivery-address id as one process-wide Observable, and
 * persists four location fields in SharedPrefs. City values live in memory and fall back to the
 * account info when empty; updateCity changes them and wakes observers only when a code or name
 * differs. saveAddress and clearAddress keep the address id in step across the in-memory field,
 * SharedPrefs and account info, while the Gd getters and saveGdLocation read and write the
 * location keys directly.
 */
package com.calmebex.market.common.location;

import com.torsano.lib.core.app.SharedPrefs;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.bean.FastAddressInfo;
import com.calmebex.market.utils.Utils;

import java.util.Observable;

public class AddressManager extends Observable {

    private AddressManager() {

    }

    /**
     * Holder-class idiom: INSTANCE is built when SingletonHolder is first loaded, on the first
     * getInstance call, and JVM class initialization creates it exactly once.
     */
    public static AddressManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AddressManager INSTANCE = new AddressManager();
    }

    /**
     * SharedPrefs keys for the location values; clearAddress and clearGdLocation reset them to
     * empty strings rather than removing them.
     */
    public static final String KEY_GD_LONGITUDE = "gd_Longtitude";
    public static final String KEY_GD_LATITUDE = "gd_Latitude";
    public static final String KEY_GD_ADDR_MAP = "gd_addrMap";
    public static final String KEY_GD_ADCODE = "gd_adcode";
    public static final String KEY_ADDR_ID = "addrId";

    /**
     * Empty string means not yet known; each getter then copies the value from the account info,
     * so a setter given "" makes the next read fall back again.
     */
    private String cityCode = "";
    private String cityName = "";
    private String areaCode = "";

    /**
     * Empty until saveAddress runs; until then getAddrId reads the persisted value.
     */
    private String addrId = "";

    public String getCityCode() {
        if (Utils.isEmpty(cityCode)) {
            cityCode = FNApplication.getInstance().getAccountInfo().cityCode;
        }
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        if (Utils.isEmpty(cityName)) {
            cityName = FNApplication.getInstance().getAccountInfo().cityName;
        }
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCode() {
        if (Utils.isEmpty(areaCode)) {
            areaCode = FNApplication.getInstance().getAccountInfo().areaCode;
        }
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }


    /**
     * 更新地域，并通知页面刷新数据
     */
    public void updateCity(String cityName, String cityCode, String areaCode, boolean isNewCity) {
        // Both codes are required; a call missing either changes nothing and notifies no one.
        if (Utils.isEmpty(areaCode) || Utils.isEmpty(cityCode)) {
            return;
        }
        boolean needRefreshData = false;
        // Area is read through the getter, so an empty field is first filled from account info
        // before comparing; city name and code are compared against the raw fields as they stand.
        String oldArea = getAreaCode();

        // && binds tighter than ||, so an empty cityName never counts as a change. Example: name
        // "", code and area equal to the current ones gives no refresh, though the name field is
        // still set to "" below.
        if (!Utils.isEmpty(cityName) && !cityName.equals(this.cityName) || !cityCode.equals(this.cityCode) || !areaCode.equals(oldArea)) {
            needRefreshData = true;
        }

        setCityName(cityName);
        setCityCode(cityCode);
        setAreaCode(areaCode);

        // Only a new city is written back: account info gets area and city, and SharedPrefs maps
        // the city code to its area code.
        if (isNewCity) {
            FNApplication.getInstance().getAccountInfo().updateArea(areaCode);
            FNApplication.getInstance().getAccountInfo().updateCity(this.cityCode, this.cityName);
            SharedPrefs.getInstance(FNApplication.getContext()).putString(this.cityCode, areaCode);
        }
        if (needRefreshData) {
            notifyObservers();
        }
    }

    /**
     * java.util.Observable skips notification unless its changed flag is set, so setting it here
     * makes every call reach observers; the base call then clears the flag.
     */
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }


    /**
     * The in-memory id wins; after clearAddress or in a fresh process the persisted KEY_ADDR_ID
     * value is returned instead.
     */
    public String getAddrId() {
        if (!Utils.isEmpty(addrId)) {
            return addrId;
        }
        return SharedPrefs.getInstance(FNApplication.getContext()).getString(KEY_ADDR_ID);
    }

    /**
     * 保存地址信息
     */
    public void saveAddress(String addressId, String lat, String lng) {
        // An empty id is ignored, leaving the previous address and location untouched.
        if (Utils.isEmpty(addressId)) {
            return;
        }

        // 先清除地址和坐标
        clearAddress();

        // clearAddress has just wiped the old id and the four location keys, so the previous
        // address's coordinates cannot outlive it; the new id is then written to memory,
        // SharedPrefs and account info.
        this.addrId = addressId;
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_ADDR_ID, addrId);
        FNApplication.getInstance().getAccountInfo().setAddrId(addrId);

        // Coordinates go to LocationHelper only when both are non-empty; otherwise the id is saved
        // without location.
        if (hasLocation(lat, lng)) {
            FastAddressInfo fastAddressInfo = new FastAddressInfo();
            fastAddressInfo.addrId = addrId;
            fastAddressInfo.latitude = lat;
            fastAddressInfo.longitude = lng;
            LocationHelper.getInstance().saveAddressInfo(fastAddressInfo);
        }

    }

    private boolean hasLocation(String lat, String lng) {
        return (!Utils.isEmpty(lat) && !Utils.isEmpty(lng));
    }


    /**
     * 获取高德定位信息---------Latitude
     */
    public String getGdLatitude() {
        // Each Gd getter reads its key with default "", so an unset or cleared value reads as an
        // empty string.
        return SharedPrefs.getInstance(FNApplication.getContext()).readString(KEY_GD_LATITUDE,
                "", false);
    }

    /**
     * 获取高德定位信息---------Longitude
     */
    public String getGdLongitude() {
        return SharedPrefs.getInstance(FNApplication.getContext()).readString(KEY_GD_LONGITUDE,
                "", false);
    }

    /**
     * 获取高德定位信息---------addrMap
     */
    public String getAddrMap() {
        return SharedPrefs.getInstance(FNApplication.getContext()).readString(KEY_GD_ADDR_MAP,
                "", false);
    }

    /**
     * 获取高德定位信息---------adcode
     */
    public String getGdAdcode() {
        return SharedPrefs.getInstance(FNApplication.getContext()).readString(KEY_GD_ADCODE,
                "", false);
    }

    /**
     * 保存高德定位信息
     */
    public void saveGdLocation(String longitude, String latitude, String addrMap, String adcode) {
        // Values are written as given with no empty check, so passing "" for a field clears it
        // just as clearGdLocation does.
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_LONGITUDE,
                longitude);
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_LATITUDE,
                latitude);
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_ADDR_MAP,
                addrMap);
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_ADCODE,
                adcode);
    }


    public void clearGdLocation() {
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_LONGITUDE, "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_LATITUDE, "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_ADDR_MAP, "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_ADCODE, "");
    }


    /**
     * 清除高德定位信息、收货地址id
     */
    public void clearAddress() {
        // Unlike clearGdLocation, this also resets the address id in memory, SharedPrefs and
        // account info.
        addrId = "";
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_ADDR_ID, "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_LONGITUDE, "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_LATITUDE, "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_ADDR_MAP, "");
        SharedPrefs.getInstance(FNApplication.getContext()).putString(KEY_GD_ADCODE, "");

        FNApplication.getInstance().getAccountInfo().setAddrId("");
    }


    /**
     * Joins four parts with "-", each empty part becoming "0". Example: ("12", "", "310100", "Room
     * 5") gives "12-0-310100-Room 5".
     */
    public String buildAddressKey(String addressId, String cityName, String areaCode, String detailAddress) {
        return ((Utils.isEmpty(addressId) ? "0" : addressId) + "-"
                + (Utils.isEmpty(cityName) ? "0" : cityName) + "-"
                + (Utils.isEmpty(areaCode) ? "0" : areaCode) + "-"
                + (Utils.isEmpty(detailAddress) ? "0" : detailAddress));
    }

}
