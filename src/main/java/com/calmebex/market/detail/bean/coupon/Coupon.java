/*
 * Plain coupon bean that is also Parcelable, so a Coupon can be passed between screens inside an
 * Intent or a Bundle. The Parcel constructor and writeToParcel handle all eleven fields in one
 * fixed order, ten strings and one int, and CREATOR connects them for the platform.
 * CouponCardAdapter puts amount, title, threshold, validTime and display_status straight into text
 * views, and CouponClickListener sends id and status when a card is tapped.
 */
package com.calmebex.market.detail.bean.coupon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon offered on the merchandise detail.
 */
public class Coupon implements Parcelable {
    private String id;
    private String title;
    private String amount;
    private String threshold;
    private String validTime;
    private String voucherColor;
    /**
     * The numeric state sent with the id on a click; display_status is what the card shows in its
     * status field, and the two are stored separately and never checked against each other.
     */
    private int status;
    private String display_status;
    private String slogan;
    private String scope_description;
    private String vaPromote;

    public Coupon() {
    }

    /**
     * Must read in the same order writeToParcel writes. The int status sits between voucherColor
     * and display_status, so moving or adding a field means editing both methods at the same
     * place.
     */
    protected Coupon(Parcel in) {
        id = in.readString();
        title = in.readString();
        amount = in.readString();
        threshold = in.readString();
        validTime = in.readString();
        voucherColor = in.readString();
        status = in.readInt();
        display_status = in.readString();
        slogan = in.readString();
        scope_description = in.readString();
        vaPromote = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(amount);
        dest.writeString(threshold);
        dest.writeString(validTime);
        dest.writeString(voucherColor);
        dest.writeInt(status);
        dest.writeString(display_status);
        dest.writeString(slogan);
        dest.writeString(scope_description);
        dest.writeString(vaPromote);
    }

    /**
     * Used by the platform to rebuild a Coupon, or an array of them, from a Parcel.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getVoucherColor() {
        return voucherColor;
    }

    public void setVoucherColor(String voucherColor) {
        this.voucherColor = voucherColor;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDisplay_status() {
        return display_status;
    }

    public void setDisplay_status(String display_status) {
        this.display_status = display_status;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getScope_description() {
        return scope_description;
    }

    public void setScope_description(String scope_description) {
        this.scope_description = scope_description;
    }

    public String getVaPromote() {
        return vaPromote;
    }

    public void setVaPromote(String vaPromote) {
        this.vaPromote = vaPromote;
    }
}
