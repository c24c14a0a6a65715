/*
 * Holds one row for either a points batch or a red-packet voucher, as a plain mutable bean. The
 * first group of fields describes a points batch: start date, deadline, ID, and the remaining and
 * expiring amounts. The later group describes a voucher and its merchant display details. Nothing
 * in the class links the two groups, so a caller fills the group its row needs and the rest stay
 * at their defaults: null strings, zero ints and an empty brandIds list. PointEntity keeps lists
 * of these rows for both point rows and voucher rows.
 */
package com.calmebex.market.common.bean.newbean;

import java.util.ArrayList;

public class PointDetail {
    //积分
    private String desc;//描述
    /**
     * The date is kept as text and is never parsed here, so any ordering or expiry check must
     * convert it first.
     */
    private String effectdt;//起用时间 YYYY-MM-DD
    private String deadline;//到期时间
    private String pointId;//积分ID
    /**
     * Amounts are held as strings, so arithmetic on remain or inactive needs parsing by the
     * caller.
     */
    private String remain;//可用积分
    private String inactive;//到期失效积分


    /**
     * Leaves every field at its default, so a row built this way reads null, zero or an empty
     * brandIds list until setters run.
     */
    public PointDetail() {
    }
    /**
     * Parameter order differs from field order because pointId comes first, before desc. Since
     * both are String, swapping them compiles and silently exchanges ID and description. Only the
     * six points fields are set; every voucher field keeps its default.
     */
    public PointDetail(String pointId, String desc, String effectdt, String deadline, String remain, String inactive) {
        this.pointId = pointId;
        this.desc = desc;
        this.effectdt = effectdt;
        this.deadline = deadline;
        this.remain = remain;
        this.inactive = inactive;
    }
    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEffectdt() {
        return effectdt;
    }

    public void setEffectdt(String effectdt) {
        this.effectdt = effectdt;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getInactive() {
        return inactive;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    //红包
    private String va_name;//面值
    private String photo_url;//图片路径
    /**
     * The face value is an int here, while va_name carries a face-value text, so the two can hold
     * different representations of the same amount.
     */
    private int price;//面值
    private int discount;//已用金额价格
    /**
     * vtype is a String while range and vtypeId are ints, so compare it with "1" or "2" as
     * strings, not as numbers.
     */
    private String vtype;//红包种类  1积分红包，2现金红包
    private int range;//适用范围 1全场，2分类
    private int vtypeId;//红包种类ID
    private int vcs_status;//红包状态
    //红包 + 新版红包（区分时间和状态）
    private String flag;

    //商家详细信息
    private String merchat_name;
    private String discount_desc;
    private String discount_color;
    private String merchat_h5url;
    private int voucherType;
    private int merchat_status;
    private int voucher_status;
    private int create_where;
    private String va_seq;
    private String cates;
    /**
     * Starts as an empty list, so getBrandIds returns non-null until setBrandIds passes null.
     * Elements are typed Object, so readers must cast each one.
     */
    private ArrayList<Object> brandIds=new ArrayList<>();//新建红包适用分类；
    public String getVa_name() {
        return va_name;
    }

    public void setVa_name(String va_name) {
        this.va_name = va_name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getVtypeId() {
        return vtypeId;
    }

    public void setVtypeId(int vtypeId) {
        this.vtypeId = vtypeId;
    }

    public int getVcs_status() {
        return vcs_status;
    }

    public void setVcs_status(int vcs_status) {
        this.vcs_status = vcs_status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMerchat_name() {
        return merchat_name;
    }

    public void setMerchat_name(String merchat_name) {
        this.merchat_name = merchat_name;
    }

    public String getDiscount_desc() {
        return discount_desc;
    }

    public void setDiscount_desc(String discount_desc) {
        this.discount_desc = discount_desc;
    }

    public String getDiscount_color() {
        return discount_color;
    }

    public void setDiscount_color(String discount_color) {
        this.discount_color = discount_color;
    }
    public String getMerchat_h5url() {
        return merchat_h5url;
    }

    public void setMerchat_h5url(String merchat_h5url) {
        this.merchat_h5url = merchat_h5url;
    }

    public int getMerchat_status() {
        return merchat_status;
    }

    public void setMerchat_status(int merchat_status) {
        this.merchat_status = merchat_status;
    }

    public int getVoucher_status() {
        return voucher_status;
    }

    public void setVoucher_status(int voucher_status) {
        this.voucher_status = voucher_status;
    }

    public int getCreate_where() {
        return create_where;
    }

    public void setCreate_where(int create_where) {
        this.create_where = create_where;
    }

    public String getVa_seq() {
        return va_seq;
    }

    public void setVa_seq(String va_seq) {
        this.va_seq = va_seq;
    }

    public String getCates() {
        return cates;
    }

    public void setCates(String cates) {
        this.cates = cates;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<Object> getBrandIds() {
        return brandIds;
    }

    /**
     * Replaces the stored reference with the argument. Passing null makes later getBrandIds calls
     * return null.
     */
    public void setBrandIds(ArrayList<Object> brandIds) {
        this.brandIds = brandIds;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(int voucherType) {
        this.voucherType = voucherType;
    }
}
