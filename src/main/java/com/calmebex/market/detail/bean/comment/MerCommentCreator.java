/*
 * Supplies MerComment's CREATOR: createFromParcel calls MerComment's Parcel constructor, and
 * newArray allocates an empty array of the requested size.
 */
package com.calmebex.market.detail.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

final class MerCommentCreator implements Parcelable.Creator<MerComment> {

    @Override
    public MerComment createFromParcel(Parcel source) {
        return new MerComment(source);
    }

    @Override
    public MerComment[] newArray(int size) {
        return new MerComment[size];
    }
}
