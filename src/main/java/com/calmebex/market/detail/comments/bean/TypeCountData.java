/*
 * Carries six int comment counters across a Parcel. Each counter has a plain getter and setter.
 * The no-arg constructor leaves every counter at 0, and the Parcel constructor fills them from the
 * stream in the order writeToParcel used.
 */
package com.calmebex.market.detail.comments.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TypeCountData implements Parcelable {

    /**
     * Declared first but serialized last. Nothing here checks that the per-type counts add up to
     * count.
     */
    private int add_count;
    private int count; //全部
    private int good_count; //好评
    private int normal_count; //中评
    private int bad_count; //差评
    private int pic_count; //晒图


    public int getAdd_count() {
        return add_count;
    }

    public void setAdd_count(int add_count) {
        this.add_count = add_count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getNormal_count() {
        return normal_count;
    }

    public void setNormal_count(int normal_count) {
        this.normal_count = normal_count;
    }

    public int getBad_count() {
        return bad_count;
    }

    public void setBad_count(int bad_count) {
        this.bad_count = bad_count;
    }

    public int getPic_count() {
        return pic_count;
    }

    public void setPic_count(int pic_count) {
        this.pic_count = pic_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order count, good, normal, bad, pic, add. The constructor below reads the
        // same sequence.
        dest.writeInt(this.count);
        dest.writeInt(this.good_count);
        dest.writeInt(this.normal_count);
        dest.writeInt(this.bad_count);
        dest.writeInt(this.pic_count);
        dest.writeInt(this.add_count);
    }

    public TypeCountData() {
    }

    /**
     * Follows the order written in writeToParcel rather than the field order. Because all six are
     * ints, a misplaced read fails silently; reading add_count first would, for instance, put the
     * total into add_count.
     */
    protected TypeCountData(Parcel in) {
        this.count = in.readInt();
        this.good_count = in.readInt();
        this.normal_count = in.readInt();
        this.bad_count = in.readInt();
        this.pic_count = in.readInt();
        this.add_count = in.readInt();
    }

    /**
     * Android rebuilds instances through this field, which wraps the protected Parcel constructor.
     */
    public static final Creator<TypeCountData> CREATOR = new Creator<TypeCountData>() {
        @Override
        public TypeCountData createFromParcel(Parcel source) {
            return new TypeCountData(source);
        }

        @Override
        public TypeCountData[] newArray(int size) {
            return new TypeCountData[size];
        }
    };
}
