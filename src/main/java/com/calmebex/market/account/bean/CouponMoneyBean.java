/*
 * Holds a result made of several strings, one int and a list of nested messages, each field behind
 * a plain accessor pair. Every field except pointType starts null, and pointType starts at 0. So
 * getList returns null, not an empty list, until a list is set.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

public class CouponMoneyBean extends ApiResponse<CouponMoneyBean>{
    private String code;
    private String sn;
    private String msg;
    private String data;
    private String notice_msg;
    private List<CouponMoneyMsg> list;
    /**
     * Stored here as an int, while CouponMoneyMsg keeps its own pointType as a String. Converting
     * between the two is left to callers.
     */
    private int pointType;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setNotice_msg(String notice_msg) {
        this.notice_msg = notice_msg;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public void setList(List<CouponMoneyMsg> list) {
        this.list = list;
    }

    public List<CouponMoneyMsg> getList() {
        return list;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getPointType() {
        return pointType;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing CouponMoneyBean. Code
     * outside this class must create one as outer.new CouponMoneyMsg().
     */
    public class CouponMoneyMsg {
        private String actName;
        private String pointType;
        private String pointName;
        public void setPointName(String pointName) {
            this.pointName = pointName;
        }
        public String getPointName() {
            return pointName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }
        public String getActName() {
            return actName;
        }

        public void setPointType(String pointType) {
            this.pointType = pointType;
        }
        public String getPointType() {
            return pointType;
        }
    }

}
