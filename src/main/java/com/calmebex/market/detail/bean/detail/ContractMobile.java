/*
 * Parcelable holder of a select type string and a list of ContractSpec plans. The list goes
 * through writeList and readArrayList, which write each element together with its type and need
 * ContractSpec's class loader to read the elements back.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The mobile contract plans of a merchandise.
 */
public class ContractMobile implements Parcelable {
    private String selectType;
    private ArrayList<ContractSpec> specList;

    public ContractMobile() {
    }

    protected ContractMobile(Parcel in) {
        selectType = in.readString();
        // readArrayList returns an untyped ArrayList; a null list written by writeList reads back
        // as null.
        specList = in.readArrayList(ContractSpec.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selectType);
        dest.writeList(specList);
    }

    public static final Creator<ContractMobile> CREATOR = new Creator<ContractMobile>() {
        @Override
        public ContractMobile createFromParcel(Parcel in) {
            return new ContractMobile(in);
        }

        @Override
        public ContractMobile[] newArray(int size) {
            return new ContractMobile[size];
        }
    };

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public ArrayList<ContractSpec> getSpecList() {
        return specList;
    }

    public void setSpecList(ArrayList<ContractSpec> specList) {
        this.specList = specList;
    }
}
