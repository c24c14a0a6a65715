/*
 * Supplies ScoreTag's CREATOR: createFromParcel calls ScoreTag's Parcel constructor, and newArray
 * allocates an array of the requested size.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class ScoreTagCreator implements Parcelable.Creator<ScoreTag> {

    @Override
    public ScoreTag createFromParcel(Parcel source) {
        return new ScoreTag(source);
    }

    @Override
    public ScoreTag[] newArray(int size) {
        return new ScoreTag[size];
    }
}
