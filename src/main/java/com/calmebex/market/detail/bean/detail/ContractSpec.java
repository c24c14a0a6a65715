/*
 * Holds one contract specification (an smSeq string, a spec name and a sale quantity) and moves it
 * across a Parcel in that order.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractSpec implements Parcelable {

    /**
     * The defaults of empty strings and 0 apply to the no-arg constructor. Field initializers run
     * before the Parcel constructor too, but its reads then overwrite them, so a null written for
     * a string comes back as null, not empty.
     */
    private String smSeq="";
    private String specName="";
    private int saleQty=0;

    protected ContractSpec(Parcel in) {
        smSeq = in.readString();
        specName = in.readString();
        saleQty = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(smSeq);
        dest.writeString(specName);
        dest.writeInt(saleQty);
    }

    public static final Creator<ContractSpec> CREATOR = new Creator<ContractSpec>() {
        @Override
        public ContractSpec createFromParcel(Parcel in) {
            return new ContractSpec(in);
        }

        @Override
        public ContractSpec[] newArray(int size) {
            return new ContractSpec[size];
        }
    };

    public String getSmSeq() {
        return smSeq;
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(int saleQty) {
        this.saleQty = saleQty;
    }

    public ContractSpec() {
    }
}
