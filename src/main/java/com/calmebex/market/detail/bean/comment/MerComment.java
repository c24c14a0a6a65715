package com.calmebex.market.detail.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @Description:商家评论Bean
 */
public class MerComment implements Parcelable{

    private ArrayList<MerCommentList> list = new ArrayList<MerCommentList>();

    public static final Creator<MerComment> CREATOR = new MerCommentCreator();

    public MerComment(){}

    protected MerComment(Parcel in) {
        list = in.createTypedArrayList(MerCommentList.CREATOR);
    }

    public ArrayList<MerCommentList> getList() {
        return list;
    }

    public void setList(ArrayList<MerCommentList> list) {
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
