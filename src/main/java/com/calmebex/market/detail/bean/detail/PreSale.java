/*
 * Carries the pre-sale part of a product detail: an id, integer pay, type and status codes, and a
 * list of price and number tiers. It also holds deposit, deposit-reduction and balance amounts as
 * strings, a total and a remaining count, a delivery time, a remaining time, a delivery rule and a
 * tip text. It crosses Android component boundaries as a Parcelable. writeToParcel writes the
 * fields in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order, so any added or moved field must change in both places. StatusDetail holds
 * one tier and is written inside the outer parcel as a typed list.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PreSale implements Parcelable {
    /**
     * The string fields start as empty strings, so on an object built with the no-argument
     * constructor their getters return "" rather than null.
     */
    private String preSaleId = "";

    private int payType;
    private int preSaleType;

    private int status;

    /**
     * Starts as an empty list. setStatusList stores the caller's list reference itself, so later
     * changes the caller makes to that list show up here.
     */
    private ArrayList<StatusDetail> statusList = new ArrayList<>();
    private String deposit = "";
    private String depositReduce = "";
    private String balance = "";

    private int countNum;
    private int leftNum;

    /**
     * Unlike the other strings, this one has no initialiser and stays null until it is set or read
     * from a parcel.
     */
    private String devliveryTime;
    private int leftTime;

    private String deliveryRule = "";
    private String tips = "";


    public PreSale() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A mismatch would shift every later value
     * onto the wrong field, or read an int where a string was written. createTypedArrayList
     * rebuilds each tier through StatusDetail.CREATOR.
     */
    protected PreSale(Parcel in) {
        preSaleId = in.readString();
        payType = in.readInt();
        preSaleType = in.readInt();
        status = in.readInt();
        statusList = in.createTypedArrayList(StatusDetail.CREATOR);
        deposit = in.readString();
        depositReduce = in.readString();
        balance = in.readString();
        countNum = in.readInt();
        leftNum = in.readInt();
        devliveryTime = in.readString();
        leftTime = in.readInt();
        deliveryRule = in.readString();
        tips = in.readString();
    }

    public String getPreSaleId() {
        return preSaleId;
    }

    public void setPreSaleId(String preSaleId) {
        this.preSaleId = preSaleId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPreSaleType() {
        return preSaleType;
    }

    public void setPreSaleType(int preSaleType) {
        this.preSaleType = preSaleType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<StatusDetail> getStatusList() {
        return statusList;
    }

    public void setStatusList(ArrayList<StatusDetail> statusList) {
        this.statusList = statusList;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDepositReduce() {
        return depositReduce;
    }

    public void setDepositReduce(String depositReduce) {
        this.depositReduce = depositReduce;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public String getDevliveryTime() {
        return devliveryTime;
    }

    public void setDevliveryTime(String devliveryTime) {
        this.devliveryTime = devliveryTime;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public String getDeliveryRule() {
        return deliveryRule;
    }

    public void setDeliveryRule(String deliveryRule) {
        this.deliveryRule = deliveryRule;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preSaleId);
        dest.writeInt(payType);
        dest.writeInt(preSaleType);
        dest.writeInt(status);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor and writes each
        // tier through StatusDetail.writeToParcel.
        dest.writeTypedList(statusList);
        dest.writeString(deposit);
        dest.writeString(depositReduce);
        dest.writeString(balance);
        dest.writeInt(countNum);
        dest.writeInt(leftNum);
        dest.writeString(devliveryTime);
        dest.writeInt(leftTime);
        dest.writeString(deliveryRule);
        dest.writeString(tips);
    }

    /**
     * The platform uses this to rebuild PreSale objects, and arrays of them, from a parcel.
     */
    public static final Creator<PreSale> CREATOR = new Creator<PreSale>() {
        @Override
        public PreSale createFromParcel(Parcel in) {
            return new PreSale(in);
        }

        @Override
        public PreSale[] newArray(int size) {
            return new PreSale[size];
        }
    };

    /**
     * One tier of the pre-sale: a price string and an integer count, parcelled as a string
     * followed by an int.
     */
    public static class StatusDetail implements Parcelable {
        private String price = "";
        private int number;

        public StatusDetail() {
        }


        /**
         * The read order must match writeToParcel below, which writes price first and then number.
         */
        protected StatusDetail(Parcel in) {
            price = in.readString();
            number = in.readInt();
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(price);
            dest.writeInt(number);
        }

        public static final Creator<StatusDetail> CREATOR = new Creator<StatusDetail>() {
            @Override
            public StatusDetail createFromParcel(Parcel in) {
                return new StatusDetail(in);
            }

            @Override
            public StatusDetail[] newArray(int size) {
                return new StatusDetail[size];
            }
        };
    }
}
