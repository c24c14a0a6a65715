/*
 * Keeps a merchandise's delivery answer: item and area strings, an integer isDelivery flag, tips
 * text and two nested parcelable address objects. The Parcel constructor and writeToParcel walk
 * the same seven fields in the same order, so a field added to one must be added to the other at
 * the same position. The nested Address is parcelled the same way and travels inside a Delivery
 * through writeParcelable.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether and where the merchandise can be delivered.
 */
public class Delivery implements Parcelable {
    private String itno;
    private String areaCode;
    /**
     * Plain int written with writeInt; its values are not defined here, and it is 0 when never
     * set.
     */
    private int isDelivery;
    private String changeSet;
    private String deliveryTips;
    private Address address;
    private AddressDetail addressDetail;

    public Delivery() {
    }

    protected Delivery(Parcel in) {
        itno = in.readString();
        areaCode = in.readString();
        isDelivery = in.readInt();
        changeSet = in.readString();
        deliveryTips = in.readString();
        // Each nested object is read with its own class's loader; writeParcelable records the
        // class name, so a null address or addressDetail is written as null and comes back as
        // null.
        address = in.readParcelable(Address.class.getClassLoader());
        addressDetail = in.readParcelable(AddressDetail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itno);
        dest.writeString(areaCode);
        dest.writeInt(isDelivery);
        dest.writeString(changeSet);
        dest.writeString(deliveryTips);
        // Passes the caller's flags on to the nested objects so they write under the same context.
        dest.writeParcelable(address, flags);
        dest.writeParcelable(addressDetail, flags);
    }

    public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
        @Override
        public Delivery createFromParcel(Parcel in) {
            return new Delivery(in);
        }

        @Override
        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }
    };

    public String getItno() {
        return itno;
    }

    public void setItno(String itno) {
        this.itno = itno;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(int isDelivery) {
        this.isDelivery = isDelivery;
    }

    public String getChangeSet() {
        return changeSet;
    }

    public void setChangeSet(String changeSet) {
        this.changeSet = changeSet;
    }

    public String getDeliveryTips() {
        return deliveryTips;
    }

    public void setDeliveryTips(String deliveryTips) {
        this.deliveryTips = deliveryTips;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public AddressDetail getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(AddressDetail addressDetail) {
        this.addressDetail = addressDetail;
    }

    /**
     * The delivery area the merchandise detail was asked for.
     */
    public static class Address implements Parcelable {
        /**
         * Four strings written and read in the order province, city, area, town; each is null
         * until set or read from a Parcel.
         */
        private String province;
        private String city;
        private String area;
        private String town;

        public Address() {
        }

        protected Address(Parcel in) {
            province = in.readString();
            city = in.readString();
            area = in.readString();
            town = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must match the Address Parcel constructor's order; a mismatch would shift values
            // into the wrong fields rather than fail.
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(area);
            dest.writeString(town);
        }

        /**
         * Android needs this public static CREATOR to rebuild Address objects, for example when
         * Delivery reads its address with readParcelable.
         */
        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };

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
    }
}
