/*
 * Carries one campaign's main data as a serializable bean. It holds string codes, the name and
 * mode, start and end times, the coupon time and a description link, plus a list of CampPromote
 * entries. Each field is private and reached only through its getter and setter.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

public class CampMain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no initializer, so unlike the string fields it is null until setCamp_promote runs. The
     * setter stores the caller's list reference itself, so later changes to that list show through
     * the getter.
     */
    private ArrayList<CampPromote> camp_promote;//当前活动信息
    /**
     * The string fields start as empty strings, so their getters return null only if a setter was
     * given null.
     */
    private String  camp_seq = "";       //活动代码
    private String  camp_type = "";      //活动类别代码
    private String  camp_name = "";      //活动名称
    private String  camp_mode = "";      //活动类型代码
    private String  start_dt = "";       //开始时间
    private String  end_dt = "";         //结束时间
    private String  camp_coupon_dt = "";  //优惠券获取时间点
    private String  html_descr = "";      //活动文字说明链接

    public String getCamp_seq() {
        return camp_seq;
    }

    public void setCamp_seq(String camp_seq) {
        this.camp_seq = camp_seq;
    }

    public String getCamp_type() {
        return camp_type;
    }

    public void setCamp_type(String camp_type) {
        this.camp_type = camp_type;
    }

    public String getCamp_name() {
        return camp_name;
    }

    public void setCamp_name(String camp_name) {
        this.camp_name = camp_name;
    }

    public ArrayList<CampPromote> getCamp_promote() {
        return camp_promote;
    }

    public void setCamp_promote(ArrayList<CampPromote> camp_promote) {
        this.camp_promote = camp_promote;
    }

    public String getCamp_mode() {
        return camp_mode;
    }

    public void setCamp_mode(String camp_mode) {
        this.camp_mode = camp_mode;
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

    public String getCamp_coupon_dt() {
        return camp_coupon_dt;
    }

    public void setCamp_coupon_dt(String camp_coupon_dt) {
        this.camp_coupon_dt = camp_coupon_dt;
    }

    public String getHtml_descr() {
        return html_descr;
    }

    public void setHtml_descr(String html_descr) {
        this.html_descr = html_descr;
    }
}
