/*
 * Holds one campaign as a serializable bean: its sequence, name, start and end times as text,
 * reach and discount, type, range, link, logo and colour, a selected flag and a list of
 * ActivityList.TypeTag tags. Each getter returns what its setter last stored, with no parsing or
 * checks.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CampData implements Serializable {
    /**
     * camp_seq: 卷的代号
     * end_dt:  结束时间
     * camp_name: 卷的名字
     * reach: 卷的使用 满了多少
     * discount: 卷的折扣数
     */
    private static final long serialVersionUID = 2219677546539500872L;
    private String camp_seq;
    /**
     * reach, camp_type and selected are primitive ints, so an unset value reads as 0; the dates
     * stay as text and callers must parse them.
     */
    private int reach;
    private String discount;
    private String camp_name;
    private String end_dt;
    private String camp_url;
    private String logo;
    private int camp_type;
    private String camp_range;
    private String start_dt;
    private int selected;
    private String logo_color;
    /**
     * The tag list is stored and returned by reference, so edits through getType_tags change this
     * object; each TypeTag element must itself be serializable for an instance holding tags to
     * serialize.
     */
    private ArrayList<ActivityList.TypeTag> type_tags;

    public String getLogo_color() {
        return logo_color;
    }

    public void setLogo_color(String logo_color) {
        this.logo_color = logo_color;
    }

    /**
     * A static accessor for the class's serialization id; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCamp_name() {
        return camp_name;
    }

    public void setCamp_name(String camp_name) {
        this.camp_name = camp_name;
    }

    public String getCamp_seq() {
        return camp_seq;
    }

    public void setCamp_seq(String camp_seq) {
        this.camp_seq = camp_seq;
    }

    public String getStart_dt() {
        return start_dt;
    }

    public void setStart_dt(String start_dt) {
        this.start_dt = start_dt;
    }

    public String getEnd_dt() {
        return end_dt;
    }

    public void setEnd_dt(String end_dt) {
        this.end_dt = end_dt;
    }

    public String getCamp_range() {
        return camp_range;
    }

    public void setCamp_range(String camp_range) {
        this.camp_range = camp_range;
    }

    public int getCamp_type() {
        return camp_type;
    }

    public void setCamp_type(int camp_type) {
        this.camp_type = camp_type;
    }

    public int getReach() {
        return reach;
    }

    public void setReach(int reach) {
        this.reach = reach;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCamp_url() {
        return camp_url;
    }

    public void setCamp_url(String camp_url) {
        this.camp_url = camp_url;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ArrayList<ActivityList.TypeTag> getType_tags() {
        return type_tags;
    }

    public void setType_tags(ArrayList<ActivityList.TypeTag> type_tags) {
        this.type_tags = type_tags;
    }
}
