/*
 * Keeps one label's form, name, three color strings, link and position, and moves them through an
 * Android Parcel. writeToParcel and the Parcel constructor both go form, name, color, bordercolor,
 * bgColor, rlink, position, so any new field must be added to both at the same place.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A label of a merchandise (type tag, banner tag, huabei tag): its text, colors, form and link.
 */
public class Tag implements Parcelable {
    /**
     * form and position are plain ints written with writeInt; their values are not checked here
     * and default to 0.
     */
    private int form;
    private String name;
    /**
     * The colors are kept as strings and are not parsed into color ints here.
     */
    private String color;
    private String bordercolor;
    private String bgColor;
    private String rlink;
    private int position;

    public Tag() {
    }

    protected Tag(Parcel in) {
        // Reads must follow the write order exactly: a Parcel has no field names, so a swapped
        // pair of strings would come back in the wrong fields without any error.
        form = in.readInt();
        name = in.readString();
        color = in.readString();
        bordercolor = in.readString();
        bgColor = in.readString();
        rlink = in.readString();
        position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(form);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(bordercolor);
        dest.writeString(bgColor);
        dest.writeString(rlink);
        dest.writeInt(position);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBordercolor() {
        return bordercolor;
    }

    public void setBordercolor(String bordercolor) {
        this.bordercolor = bordercolor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getRlink() {
        return rlink;
    }

    public void setRlink(String rlink) {
        this.rlink = rlink;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
