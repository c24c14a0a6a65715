/*
 * Describes one sellable combination of a product (stock, color, size, prices, identifiers, kind
 * and name) and moves it across a Parcel. The eleven fields are written and read in one fixed
 * order, with ints in the first and ninth positions. A Parcel has no field names, so any change to
 * writeToParcel needs the same change in the Parcel constructor.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildComb implements Parcelable {

    /**
     * Stock is an int here, while both prices below are strings passed through as text.
     */
    private int it_saleqty;           // 库存
    private String color;             // 颜色值
    private String it_size;           // 尺码值
    private String itno;              // 当前组合itno
    private String it_color_pic;      // 颜色图片地址
    private String sm_price;          // 售价
    private String it_mprice;         // 品牌尚品价格
    private String sm_seq;            // 组合
    private int kind;                 // 商品类别 1普通商品 2秒杀 3爱奇艺卡按天 4爱奇艺卡按月 5搭售商品 6视频购
    private String it_name;
    private String contractMobileTips; //视频购搭售文案（商品kind=6视频购才会有）

    public int getIt_saleqty() {
        return it_saleqty;
    }

    public void setIt_saleqty(int it_saleqty) {
        this.it_saleqty = it_saleqty;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIt_size() {
        return it_size;
    }

    public void setIt_size(String it_size) {
        this.it_size = it_size;
    }

    public String getItno() {
        return itno;
    }

    public void setItno(String itno) {
        this.itno = itno;
    }

    public String getIt_color_pic() {
        return it_color_pic;
    }

    public void setIt_color_pic(String it_color_pic) {
        this.it_color_pic = it_color_pic;
    }

    public String getSm_price() {
        return sm_price;
    }

    public void setSm_price(String sm_price) {
        this.sm_price = sm_price;
    }

    public String getIt_mprice() {
        return it_mprice;
    }

    public void setIt_mprice(String it_mprice) {
        this.it_mprice = it_mprice;
    }

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getIt_name() {
        return it_name;
    }

    public void setIt_name(String it_name) {
        this.it_name = it_name;
    }

    public String getContractMobileTips() {
        return contractMobileTips;
    }

    public void setContractMobileTips(String contractMobileTips) {
        this.contractMobileTips = contractMobileTips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is it_saleqty, color, it_size, itno, it_color_pic, sm_price, it_mprice, sm_seq,
        // kind, it_name, contractMobileTips; a kind outside the listed codes is still written
        // as-is, since nothing here checks it.
        dest.writeInt(it_saleqty);
        dest.writeString(color);
        dest.writeString(it_size);
        dest.writeString(itno);
        dest.writeString(it_color_pic);
        dest.writeString(sm_price);
        dest.writeString(it_mprice);
        dest.writeString(sm_seq);
        dest.writeInt(kind);
        dest.writeString(it_name);
        dest.writeString(contractMobileTips);
    }

    /**
     * Leaves every field at its Java default: 0 for both ints and null for every String, so
     * getters on a fresh object can return null.
     */
    public ChildComb() {
    }

    /**
     * Reads fields back in write order; if one String read were skipped, kind would be read from
     * the wrong slot and every later value would shift.
     */
    protected ChildComb(Parcel in) {
        it_saleqty = in.readInt();
        color = in.readString();
        it_size = in.readString();
        itno = in.readString();
        it_color_pic = in.readString();
        sm_price = in.readString();
        it_mprice = in.readString();
        sm_seq = in.readString();
        kind = in.readInt();
        it_name = in.readString();
        contractMobileTips = in.readString();
    }

    public static final Creator<ChildComb> CREATOR = new Creator<ChildComb>() {
        @Override
        public ChildComb createFromParcel(Parcel in) {
            return new ChildComb(in);
        }

        @Override
        public ChildComb[] newArray(int size) {
            return new ChildComb[size];
        }
    };
}
