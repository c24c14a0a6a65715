/*
 * Parcelable holder of one delivery address as six strings: an address id, the province, city,
 * area and town, and addr. The Parcel constructor and writeToParcel move the fields in one fixed
 * order, so the two must change together, and CREATOR is what the platform calls to rebuild an
 * instance.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The full delivery address of the user.
 */
public class AddressDetail implements Parcelable {
    private String addrId;
    private String province;
    private String city;
    private String area;
    private String town;
    private String addr;

    public AddressDetail() {
    }

    /**
     * The order here mirrors writeToParcel (addrId, province, city, area, town, addr). A mismatch
     * shifts every later field; for example, reading area before city would put the area text into
     * city.
     */
    protected AddressDetail(Parcel in) {
        addrId = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        town = in.readString();
        addr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset parts of the address come back as null after the
        // round trip.
        dest.writeString(addrId);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(town);
        dest.writeString(addr);
    }

    public static final Creator<AddressDetail> CREATOR = new Creator<AddressDetail>() {
        @Override
        public AddressDetail createFromParcel(Parcel in) {
            return new AddressDetail(in);
        }

        @Override
        public AddressDetail[] newArray(int size) {
            return new AddressDetail[size];
        }
    };

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
