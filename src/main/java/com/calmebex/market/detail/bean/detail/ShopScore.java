/*
 * Keeps one shop score, made up of a title, the score as a string and a float gap, and moves it
 * through an Android Parcel in the order title, score, highGap.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One score of a shop and how it compares (positive: higher, negative: lower).
 */
public class ShopScore implements Parcelable {
    private String title;
    /**
     * Kept as a String, so the score text is passed on as given and is neither parsed nor compared
     * here.
     */
    private String score;
    private float highGap;

    public ShopScore() {
    }

    protected ShopScore(Parcel in) {
        title = in.readString();
        score = in.readString();
        // Read with readFloat to match the writeFloat in writeToParcel; it is 0.0 when never set.
        highGap = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(score);
        dest.writeFloat(highGap);
    }

    public static final Creator<ShopScore> CREATOR = new Creator<ShopScore>() {
        @Override
        public ShopScore createFromParcel(Parcel in) {
            return new ShopScore(in);
        }

        @Override
        public ShopScore[] newArray(int size) {
            return new ShopScore[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public float getHighGap() {
        return highGap;
    }

    public void setHighGap(float highGap) {
        this.highGap = highGap;
    }
}
