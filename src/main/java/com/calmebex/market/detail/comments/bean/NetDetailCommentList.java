/*
 * Holds one page of product-detail comments in a form that Android can pass through a Parcel, for
 * example in an Intent or a saved state. The outer list carries a row total, one button record and
 * a list of comment entries. Each comment entry in turn carries a user record plus text, image-URL
 * lists and counters. Each class writes its fields in a fixed sequence in writeToParcel, and its
 * Parcel constructor reads them back in that same sequence through the class's CREATOR. So the
 * nested types serialize recursively whenever the outer object is written.
 */
package com.calmebex.market.detail.comments.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NetDetailCommentList implements Parcelable {

    /**
     * Stored separately from list, so it can differ from list.size(); nothing in this class keeps
     * the two in step.
     */
    public int totalRows=0;
    /**
     * Starts as an empty object rather than null, so getButton() on a fresh instance returns
     * something usable until a setter or the Parcel constructor replaces it.
     */
    public NetDetailCommentButton button=new NetDetailCommentButton();
    public List<NetDetailComment> list=new ArrayList<>();

    public NetDetailCommentList(){}

    /**
     * Reads the int, then the parcelable, then the typed list, the exact order writeToParcel
     * writes them. Reordering either side without the other makes every later read consume the
     * wrong bytes.
     */
    protected NetDetailCommentList(Parcel in) {
        totalRows = in.readInt();
        // The nested class's loader lets Parcel resolve the written class name to its CREATOR. If
        // null was written, this returns null and the non-null default from the field initializer
        // is lost.
        button = in.readParcelable(NetDetailCommentButton.class.getClassLoader());
        // Builds a new ArrayList by calling NetDetailComment.CREATOR once per element; a list
        // written as null comes back as null rather than empty.
        list = in.createTypedArrayList(NetDetailComment.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * serves typed-array creation.
     */
    public static final Creator<NetDetailCommentList> CREATOR = new Creator<NetDetailCommentList>() {
        @Override
        public NetDetailCommentList createFromParcel(Parcel in) {
            return new NetDetailCommentList(in);
        }

        @Override
        public NetDetailCommentList[] newArray(int size) {
            return new NetDetailCommentList[size];
        }
    };

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public NetDetailCommentButton getButton() {
        return button;
    }

    public void setButton(NetDetailCommentButton button) {
        this.button = button;
    }

    public List<NetDetailComment> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show up here.
     */
    public void setList(List<NetDetailComment> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalRows);
        // Nested write with flags fixed at 0 rather than forwarding the incoming flags.
        dest.writeParcelable(button, 0);
        // Writes the element count, then each comment through its own writeToParcel; the
        // constructor's createTypedArrayList consumes this exact layout.
        dest.writeTypedList(list);
    }

    /**
     * Serialized as one int followed by five strings. The fresh-object defaults are 0 and empty
     * strings.
     */
    public static class NetDetailCommentButton implements Parcelable{
        public int is_add;
        public String txt="";
        public String order_id="";
        public String order_detail_id="";
        public String package_id="";
        public String info="";

        /**
         * The read order of is_add and then the five strings must match writeToParcel below.
         */
        protected NetDetailCommentButton(Parcel in) {
            is_add = in.readInt();
            txt = in.readString();
            order_id = in.readString();
            order_detail_id = in.readString();
            package_id = in.readString();
            info = in.readString();
        }

        public NetDetailCommentButton(){}

        public static final Creator<NetDetailCommentButton> CREATOR = new Creator<NetDetailCommentButton>() {
            @Override
            public NetDetailCommentButton createFromParcel(Parcel in) {
                return new NetDetailCommentButton(in);
            }

            @Override
            public NetDetailCommentButton[] newArray(int size) {
                return new NetDetailCommentButton[size];
            }
        };

        public int getIs_add() {
            return is_add;
        }

        public void setIs_add(int is_add) {
            this.is_add = is_add;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_detail_id() {
            return order_detail_id;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setOrder_detail_id(String order_detail_id) {
            this.order_detail_id = order_detail_id;
        }

        public String getPackage_id() {
            return package_id;
        }

        public void setPackage_id(String package_id) {
            this.package_id = package_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(is_add);
            dest.writeString(txt);
            dest.writeString(order_id);
            dest.writeString(order_detail_id);
            dest.writeString(package_id);
            dest.writeString(info);
        }
    }

    /**
     * One comment entry with its author, texts, four image-URL lists and four int counters; all
     * reference fields start non-null.
     */
    public static class NetDetailComment implements Parcelable{
        public NetDetailCommentUser user=new NetDetailCommentUser();
        public String comment_id="";
        public String time="";
        public int star;
        public String comment="";
        public List<String> comment_img=new ArrayList<>();
        /**
         * Unlike its neighbours it is private, so outside code reaches it only through
         * getComment_small_img and setComment_small_img.
         */
        private List<String> comment_small_img=new ArrayList<>();
        public String service_comment="";
        public String append_comment="";
        public List<String> append_comment_img=new ArrayList<>();
        public List<String> append_comment_small_img=new ArrayList<>();
        public String service_append_comment="";
        public int nice_count;
        public int is_liked;
        public int reply_count;
        public int isEssence;

        public NetDetailComment(){}

        /**
         * Sixteen reads in a fixed sequence: user, two strings, star, comment, two string lists,
         * two strings, two string lists, one string, then four ints. Any change must be mirrored
         * in writeToParcel.
         */
        protected NetDetailComment(Parcel in) {
            user = in.readParcelable(NetDetailCommentUser.class.getClassLoader());
            comment_id = in.readString();
            time = in.readString();
            star = in.readInt();
            comment = in.readString();
            // createStringArrayList returns a fresh ArrayList, or null if a null list was written,
            // in which case the empty-list default is replaced by null.
            comment_img = in.createStringArrayList();
            comment_small_img = in.createStringArrayList();
            service_comment = in.readString();
            append_comment = in.readString();
            append_comment_img = in.createStringArrayList();
            append_comment_small_img = in.createStringArrayList();
            service_append_comment = in.readString();
            nice_count = in.readInt();
            is_liked = in.readInt();
            reply_count = in.readInt();
            isEssence = in.readInt();
        }

        public static final Creator<NetDetailComment> CREATOR = new Creator<NetDetailComment>() {
            @Override
            public NetDetailComment createFromParcel(Parcel in) {
                return new NetDetailComment(in);
            }

            @Override
            public NetDetailComment[] newArray(int size) {
                return new NetDetailComment[size];
            }
        };

        public NetDetailCommentUser getUser() {
            return user;
        }

        public void setUser(NetDetailCommentUser user) {
            this.user = user;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public List<String> getComment_img() {
            return comment_img;
        }

        public void setComment_img(List<String> comment_img) {
            this.comment_img = comment_img;
        }

        public List<String> getComment_small_img() {
            return comment_small_img;
        }

        public void setComment_small_img(List<String> comment_small_img) {
            this.comment_small_img = comment_small_img;
        }

        public String getService_comment() {
            return service_comment;
        }

        public void setService_comment(String service_comment) {
            this.service_comment = service_comment;
        }

        public String getAppend_comment() {
            return append_comment;
        }

        public void setAppend_comment(String append_comment) {
            this.append_comment = append_comment;
        }

        public List<String> getAppend_comment_img() {
            return append_comment_img;
        }

        public void setAppend_comment_img(List<String> append_comment_img) {
            this.append_comment_img = append_comment_img;
        }

        public List<String> getAppend_comment_small_img() {
            return append_comment_small_img;
        }

        public void setAppend_comment_small_img(List<String> append_comment_small_img) {
            this.append_comment_small_img = append_comment_small_img;
        }

        public String getService_append_comment() {
            return service_append_comment;
        }

        public void setService_append_comment(String service_append_comment) {
            this.service_append_comment = service_append_comment;
        }

        public int getNice_count() {
            return nice_count;
        }

        public void setNice_count(int nice_count) {
            this.nice_count = nice_count;
        }

        public int getIs_liked() {
            return is_liked;
        }

        public void setIs_liked(int is_liked) {
            this.is_liked = is_liked;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public int getIsEssence() {
            return isEssence;
        }

        public void setIsEssence(int isEssence) {
            this.isEssence = isEssence;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The user object goes first and is written together with its class name, which is
            // what lets the constructor's readParcelable locate NetDetailCommentUser.CREATOR.
            dest.writeParcelable(user, 0);
            dest.writeString(comment_id);
            dest.writeString(time);
            dest.writeInt(star);
            dest.writeString(comment);
            dest.writeStringList(comment_img);
            dest.writeStringList(comment_small_img);
            dest.writeString(service_comment);
            dest.writeString(append_comment);
            dest.writeStringList(append_comment_img);
            dest.writeStringList(append_comment_small_img);
            dest.writeString(service_append_comment);
            // These four ints close the record; the constructor reads them in this same order, so
            // swapping two of them would exchange their values without any error.
            dest.writeInt(nice_count);
            dest.writeInt(is_liked);
            dest.writeInt(reply_count);
            dest.writeInt(isEssence);
        }
    }

    /**
     * Two strings, both defaulting to empty, which are written and read as name and then avatars.
     */
    public static class NetDetailCommentUser implements Parcelable{
        public String name="";
        public String avatars="";

        public NetDetailCommentUser(){}

        /**
         * The order must match writeToParcel, since both fields are strings and a swap would go
         * unnoticed at runtime.
         */
        protected NetDetailCommentUser(Parcel in) {
            name = in.readString();
            avatars = in.readString();
        }

        public static final Creator<NetDetailCommentUser> CREATOR = new Creator<NetDetailCommentUser>() {
            @Override
            public NetDetailCommentUser createFromParcel(Parcel in) {
                return new NetDetailCommentUser(in);
            }

            @Override
            public NetDetailCommentUser[] newArray(int size) {
                return new NetDetailCommentUser[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatars() {
            return avatars;
        }

        public void setAvatars(String avatars) {
            this.avatars = avatars;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(avatars);
        }
    }
}
