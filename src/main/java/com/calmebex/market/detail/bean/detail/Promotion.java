/*
 * Describes one merchandise promotion: type, tag text and colors, rule text, link, a gift list,
 * camp gift and combination lists, and a current detail. isGift derives gift status from giftList
 * alone. setCampCombList links each combination back to this promotion, while the Parcel
 * constructor reads the same list straight into the field. writeToParcel and the Parcel
 * constructor must keep the same eleven-field order.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A promotion of a merchandise (limit, reduce, discount, gift, DIY, set): its tag, rule text, link, gifts and combinations.
 */
public class Promotion implements Parcelable {
    /**
     * True for a promotion that comes with gifts.
     */
    public boolean isGift() {
        // Null and empty both count as no gift; campGiftList is not consulted, so a promotion with
        // only camp gifts returns false.
        return giftList != null && !giftList.isEmpty();
    }

    private int type;
    /**
     * These three start as empty strings for a Promotion built with new, but the Parcel
     * constructor replaces them with whatever was written, so a null that was written comes back
     * null.
     */
    private String tagTitle = "";
    private String tagFontColor;
    private String tagBorderColor;
    private String tagBackgroundColor;
    private String promote = "";
    private String actUrl = "";
    private ArrayList<MerchandiseItem> giftList;
    private ArrayList<GiftInfo> campGiftList;
    private ArrayList<PromotionDetail> campCombList;
    private PromotionDetail currDetail;

    public Promotion() {
    }

    protected Promotion(Parcel in) {
        type = in.readInt();
        tagTitle = in.readString();
        tagFontColor = in.readString();
        tagBorderColor = in.readString();
        tagBackgroundColor = in.readString();
        promote = in.readString();
        actUrl = in.readString();
        // Reads each list with its element type's class loader; a list written as null reads back
        // as null.
        giftList = in.readArrayList(MerchandiseItem.class.getClassLoader());
        campGiftList = in.readArrayList(GiftInfo.class.getClassLoader());
        // Assigned directly rather than through setCampCombList, so setParent is not called on
        // these details here.
        campCombList = in.readArrayList(PromotionDetail.class.getClassLoader());
        currDetail = in.readParcelable(PromotionDetail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(tagTitle);
        dest.writeString(tagFontColor);
        dest.writeString(tagBorderColor);
        dest.writeString(tagBackgroundColor);
        dest.writeString(promote);
        dest.writeString(actUrl);
        // writeList writes the size and then each element as a Parcel value, so every element must
        // be a type Parcel can write.
        dest.writeList(giftList);
        dest.writeList(campGiftList);
        dest.writeList(campCombList);
        dest.writeParcelable(currDetail, flags);
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public String getTagFontColor() {
        return tagFontColor;
    }

    public void setTagFontColor(String tagFontColor) {
        this.tagFontColor = tagFontColor;
    }

    public String getTagBorderColor() {
        return tagBorderColor;
    }

    public void setTagBorderColor(String tagBorderColor) {
        this.tagBorderColor = tagBorderColor;
    }

    public String getTagBackgroundColor() {
        return tagBackgroundColor;
    }

    public void setTagBackgroundColor(String tagBackgroundColor) {
        this.tagBackgroundColor = tagBackgroundColor;
    }

    public String getPromote() {
        return promote;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public ArrayList<MerchandiseItem> getGiftList() {
        return giftList;
    }

    public void setGiftList(ArrayList<MerchandiseItem> giftList) {
        this.giftList = giftList;
    }

    public ArrayList<GiftInfo> getCampGiftList() {
        return campGiftList;
    }

    public void setCampGiftList(ArrayList<GiftInfo> campGiftList) {
        this.campGiftList = campGiftList;
    }

    public ArrayList<PromotionDetail> getCampCombList() {
        return campCombList;
    }

    public void setCampCombList(ArrayList<PromotionDetail> campCombList) {
        // The field is set before the loop, and the loop dereferences the list, so campCombList
        // must not be null; each element gets this promotion as its parent.
        this.campCombList = campCombList;
        // each combination knows its promotion: PromotionDetail reads the parent's type
        for (PromotionDetail detail : campCombList) {
            detail.setParent(this);
        }
    }

    public PromotionDetail getCurrDetail() {
        return currDetail;
    }

    public void setCurrDetail(PromotionDetail currDetail) {
        this.currDetail = currDetail;
    }
}
