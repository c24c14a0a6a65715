/*
 * Holds a list of comment entries and carries it across Android parcels. writeToParcel writes the
 * list as a typed list, and the Parcel constructor, reached through MerCommentCreator, rebuilds it
 * using each entry type's own CREATOR.
 */
package com.calmebex.market.detail.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.calmebex.market.detail.comments.bean.NetDetailCommentList.NetDetailComment;

import java.util.ArrayList;

/**
 * @Description:商家评论Bean
 */
public class MerComment implements Parcelable{

    private ArrayList<NetDetailComment> list = new ArrayList<NetDetailComment>();

    public static final Creator<MerComment> CREATOR = new MerCommentCreator();

    public MerComment(){}

    protected MerComment(Parcel in) {
        // This must read the same typed-list format that writeToParcel writes, or the entries will
        // come back misaligned.
        list = in.createTypedArrayList(NetDetailComment.CREATOR);
    }

    public ArrayList<NetDetailComment> getList() {
        return list;
    }

    public void setList(ArrayList<NetDetailComment> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}
