/*
 * Parcelable result of a scanned code, so it can be passed between Android components. It holds
 * the kind of code (type) and its value (content), plus a list of Merchandise with page, total
 * page count, end flag and other counters. writeToParcel and the private Parcel constructor must
 * handle fields in the same order.
 */
package com.calmebex.market.common.codeScan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

public class ScanUrl implements Parcelable {
    
    public static final int TYPE_URL                   = 1;// 扫描到的是URL
    public static final int TYPE_EAN                  = 2;// 扫描到的是条形码

    /**
     * These constant groups reuse the same small numbers; for example, TYPE_LOGIN and
     * TYPE_BIND_SUCCESS are both 3. A value therefore only means something together with the field
     * it is compared against.
     */
    public static final int TYPE_LOGIN_EXPIRE          = 1;
    public static final int TYPE_LOGIN_NORMAL          = 2;
    public static final int TYPE_LOGIN                 = 3;

    public static final int TYPE_BIND_SUCCESS          = 3;
    public static final int TYPE_BIND_FAIL             = 4;

    public int loginState;
    private ArrayList<Merchandise> goodsList;
    private int                    totalPageCount;
    private int                    page;
    private boolean                end;
    private int                    all;
    private int                    isToDetail;
    private int type;       //1 表示扫描到的是url 2表示扫描到的是条形码
    private String content; //type=2时 即为条形码的值 type=1时为url链接的值


    /**
     * Reads fields in exactly the order writeToParcel writes them. goodsList is read with this
     * class's loader so its Merchandise entries can be rebuilt, and end is true for any non-zero
     * byte.
     */
    private ScanUrl(Parcel in) {
        goodsList = (ArrayList<Merchandise>) in.readArrayList(ScanUrl.class.getClassLoader());
        totalPageCount = in.readInt();
        end = (in.readByte()!= 0);
        isToDetail = in.readInt();
        all = in.readInt();
        page = in.readInt();
        type=in.readInt();
        content=in.readString();
    }

    public ScanUrl(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // end is written as a single byte, 1 for true and 0 for false; any change of order here
        // must be mirrored in the private constructor.
        dest.writeList(goodsList);
        dest.writeInt(totalPageCount);
        dest.writeByte((byte) (end ? 1 : 0));
        dest.writeInt(isToDetail);
        dest.writeInt(all);
        dest.writeInt(page);
        dest.writeInt(type);
        dest.writeString(content);
    }

    /**
     * Used by Android to rebuild ScanUrl objects and arrays from a Parcel.
     */
    public static final Creator<ScanUrl> CREATOR = new Parcelable.Creator<ScanUrl>() {

        @Override
        public ScanUrl createFromParcel(Parcel source) {
            return new ScanUrl(source);
        }

        @Override
        public ScanUrl[] newArray(int size) {
            return new ScanUrl[size];
        }
    };

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public void setIsToDetail(int isToDetail) {
        this.isToDetail = isToDetail;
    }

    public ArrayList<Merchandise> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<Merchandise> goodsList) {
        this.goodsList = goodsList;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public int getPage() {
        return page;
    }

    public boolean isEnd() {
        return end;
    }

    public int getAll() {
        return all;
    }

    public int getIsToDetail() {
        return isToDetail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type=type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content=content;
    }
}
