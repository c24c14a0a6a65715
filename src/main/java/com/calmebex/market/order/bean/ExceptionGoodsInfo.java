/*
 * Top of a three-level Parcelable tree: it holds messages, tags, a string list and
 * ExceptionCommodity entries, and each of those holds ExceptionCommodityCombination entries.
 * Parceling one instance writes the whole tree through nested writeToParcel calls, and the
 * protected constructor rebuilds it in the same order.
 */
package com.calmebex.market.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.common.bean.newbean.MTag;

import java.util.ArrayList;

public class ExceptionGoodsInfo implements Parcelable {
    public String msg;
    public String msgColor; //msg的颜色
    public String kind; //异常的类型

    public ArrayList<MTag> type_tags;
    public ArrayList<String> changesList; //商品变化
    public ArrayList<ExceptionCommodity> goodsList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeString(this.msgColor);
        dest.writeString(this.kind);
        dest.writeTypedList(this.type_tags);
        // Plain strings go through writeStringList, which needs no CREATOR.
        dest.writeStringList(this.changesList);
        dest.writeTypedList(this.goodsList);
    }

    public ExceptionGoodsInfo() {
    }

    protected ExceptionGoodsInfo(Parcel in) {
        this.msg = in.readString();
        this.msgColor = in.readString();
        this.kind = in.readString();
        // Each typed list uses the CREATOR of its element type; reading must follow the exact
        // write order above.
        this.type_tags = in.createTypedArrayList(MTag.CREATOR);
        this.changesList = in.createStringArrayList();
        this.goodsList = in.createTypedArrayList(ExceptionCommodity.CREATOR);
    }

    public static final Parcelable.Creator<ExceptionGoodsInfo> CREATOR = new Parcelable.Creator<ExceptionGoodsInfo>() {
        @Override
        public ExceptionGoodsInfo createFromParcel(Parcel source) {
            return new ExceptionGoodsInfo(source);
        }

        @Override
        public ExceptionGoodsInfo[] newArray(int size) {
            return new ExceptionGoodsInfo[size];
        }
    };
}
