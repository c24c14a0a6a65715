/*
 * Holds one item record as five strings plus a list of Tag objects, and lets it pass through an
 * Android Parcel. writeToParcel emits the fields in declaration order. The Parcel constructor
 * reads them back in that same order, so the two must change together.
 */
package com.calmebex.market.detail.comments.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.detail.bean.detail.Tag;

import java.util.ArrayList;

public class UserMerdise implements Parcelable {

    private String sm_seq="";
    private String it_name="";
    /**
     * Kept as a string defaulting to "0"; this class does no numeric parsing.
     */
    private String sm_price="0";
    private String shops_id="";
    private String goods_id="";
    /**
     * Not initialized, so it is null after the no-arg constructor. A null list is written as null
     * and comes back as null, so callers must handle that case.
     */
    private ArrayList<Tag> type_tags;

    public UserMerdise(){}

    /**
     * Five strings and then the tag list, matching writeToParcel; each Tag is rebuilt through
     * Tag.CREATOR.
     */
    protected UserMerdise(Parcel in) {
        sm_seq = in.readString();
        it_name = in.readString();
        sm_price = in.readString();
        shops_id = in.readString();
        goods_id = in.readString();
        type_tags = in.createTypedArrayList(Tag.CREATOR);
    }

    public static final Creator<UserMerdise> CREATOR = new Creator<UserMerdise>() {
        @Override
        public UserMerdise createFromParcel(Parcel in) {
            return new UserMerdise(in);
        }

        @Override
        public UserMerdise[] newArray(int size) {
            return new UserMerdise[size];
        }
    };

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public String getIt_name() {
        return it_name;
    }

    public void setIt_name(String it_name) {
        this.it_name = it_name;
    }

    public String getSm_price() {
        return sm_price;
    }

    public void setSm_price(String sm_price) {
        this.sm_price = sm_price;
    }

    public ArrayList<Tag> getType_tags() {
        return type_tags;
    }

    public String getShops_id() {
        return shops_id;
    }

    public void setShops_id(String shops_id) {
        this.shops_id = shops_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setType_tags(ArrayList<Tag> type_tags) {
        this.type_tags = type_tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sm_seq);
        dest.writeString(it_name);
        dest.writeString(sm_price);
        dest.writeString(shops_id);
        dest.writeString(goods_id);
        // Writes the element count and then each Tag through its own writeToParcel, which is the
        // layout createTypedArrayList expects.
        dest.writeTypedList(type_tags);
    }
}
