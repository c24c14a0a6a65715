/*
 * Models a tag with a name, text, background and border colors, an int form and two links. It is
 * both Parcelable and Serializable. Instances come from the no-arg constructor plus setters, or
 * from CREATOR reading a Parcel.
 */
package com.calmebex.market.common.bean.newbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 标签model
 */
public class MTag implements Parcelable, Serializable {

    /**
     * Strings start empty and form starts at 1. Only the name, color and bgcolor setters turn a
     * null argument into "".
     */
    private String name = "";
    private String color = "";
    private String bgcolor = "";
    private String bordercolor = "";
    private int form = 1;
    private String rlink = "";
    private String biglink = "";

    public String getBgColor() {
        return bgcolor;
    }

    public void setBgColor(String bgColor) {
        // setBgcolor writes this same field, with the same null-to-empty rule.
        this.bgcolor = bgColor == null ? "" : bgColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color == null ? "" : color;
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s == null ? "" : s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order MTag(Parcel) reads them; changing one without the other
        // shifts later values into the wrong fields.
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(bgcolor);
        dest.writeString(bordercolor);
        dest.writeInt(form);
        dest.writeString(rlink);
        dest.writeString(biglink);
    }

    public MTag() {

    }

    /**
     * There is no null guard here, so a string written as null is read back as null, not empty.
     */
    private MTag(Parcel in) {
        name = in.readString();
        color = in.readString();
        bgcolor = in.readString();
        bordercolor = in.readString();
        form = in.readInt();
        rlink = in.readString();
        biglink = in.readString();
    }

    public static final Creator<MTag> CREATOR = new Creator<MTag>() {
        @Override
        public MTag createFromParcel(Parcel source) {
            return new MTag(source);
        }

        @Override
        public MTag[] newArray(int size) {
            return new MTag[size];
        }
    };


    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public String getRlink() {
        return rlink;
    }

    public void setRlink(String rlink) {
        this.rlink = rlink;
    }

    public String getBiglink() {
        return biglink;
    }

    public void setBiglink(String biglink) {
        this.biglink = biglink;
    }

    public void setBgcolor(String bg) {
        this.bgcolor = bg == null ? "" : bg;
    }

    public String getBordercolor() {
        return bordercolor;
    }

    public void setBordercolor(String bordercolor) {
        this.bordercolor = bordercolor;
    }
}
