/*
 * Holds the data for one commodity entry as a Serializable bean, together with three nested
 * Serializable value types (FootTag, TAGDesc, PckWarrantyInfo) that fill several of its lists. No
 * method computes anything. Each getter returns the stored value or list reference, and each
 * setter replaces it. Amounts, weights and prices therefore stay as the strings supplied, and
 * every int flag reads 0 until it is set. Lists are handed out by reference, so code that edits a
 * returned list edits this object.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.common.bean.newbean.MTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so a whole instance, nested lists included, can go through Java serialization.
 * Writing only succeeds when every element in its lists is Serializable at run time; otherwise it
 * throws NotSerializableException.
 */
public class Commodity implements Serializable {
    /**
     * Fixed stream version: serialized instances read back only while this value stays the same.
     * Adding fields is compatible, so change it only to reject older data on purpose.
     */
    private static final long serialVersionUID = 7549672570204288042L;

    /**
     * Kept as a String, unlike the int flags below, so callers compare it as text; it is null
     * until setIsGroupBuy runs.
     */
    private String isGroupBuy;

    /**
     * 购物车详情id
     */
    private String rowid;
    /**
     * 秒杀id
     */
    private String sm_seq;
    /**
     * 秒杀名字
     */
    private String sm_name;
    /**
     * 秒杀图片
     */
    private String sm_pic;
    /**
     * 秒杀价格
     */
    private String sm_price;
    /**
     * 商品总计
     */
    private String subtotal;
    /**
     * 秒杀限购数量
     */
    private int ssm_limit_qty;

    /**
     * 秒杀限购描述
     */
    private String ssm_limit_desc;
    /**
     * 关税
     */
    private String taxfee;
    /**
     * 商品数量
     */
    private int qty;
    /**
     * 余量（当前库存）
     */
    private int other_qty;
    /**
     * 商品重量
     */
    private String weight;
    /**
     * 运输类型描述
     */
    private String ds_desc;
    /**
     * 快递单号
     */
    private String freight_number;

    /**
     * 快递公司编号
     */
    private String fdl_seq;
    /**
     * 不可用原因
     */
    private String disable_reason;
    /**
     * 商品失效原因
     */
    private int lose_efficacy;
    /**
     * 运输方式
     */
    private int ds_type;

    /**
     * 运输方式的ID
     */
    private String store_no;
    /**
     * 送货时间描述
     */
    private String deliver_deadline;

    /**
     * 运输方式名称
     */
    private String ds_name;
    /**
     * 套装最大可选
     */
    private int max_select;

    /**
     * 套装最小可选
     */
    private int min_select;

    /**
     * Plain int with no range checked anywhere in this class; it reads 0 until setSource_sell is
     * called.
     */
    private int source_sell;

    /**
     * 赠品信息
     */
    private ArrayList<CampData> camp_data;
    /**
     * 商品活动列表
     */
    private ArrayList<ActivityList> activity_list;
    /**
     * 赠品和活动是否选中状态
     */
    private int is_check;
    /**
     * 商品是否可选中
     */
    private int able_check;
    /**
     * 是否有商品赠品余量不足或者余量为零
     */
    private int has_check;
    /**
     * 是否为赠品
     */
    private int is_camp_gift;
    /**
     * 是否为生鲜商品
     */
    private int is_fresh_prod;
    /**
     * 是否为海淘
     */
    private int is_overseas;
    /**
     * 商家链接
     */
    private String merchant_url;
    /**
     * Int flag like the others: defaults to 0, and nothing here validates the values it receives.
     */
    private int is_mall;
    /**
     * 预售描述文案
     */
    private String specificate;

    /**
     * 类型标签
     */
    private ArrayList<MTag> type_tags;
    /**
     * 套装商品标签
     */
    private ArrayList<MTag> group_tag;
    /**
     * 组标题
     */
    private String group_title;
    /**
     * 通用标签
     */
    private ArrayList<TAGDesc> tag_list;
    /**
     * 底部标签
     */
    private ArrayList<FootTag> foot_tags;
    /**
     * 延保套装id
     */
    private String cp_seq;
    /**
     * 可升级的延保信息列表
     */
    private ArrayList<PckWarrantyInfo> extended_warranty_alternative;

    /**
     * Holds FootTag elements, the same element type as foot_tags, but it is a separate list, so
     * setting one leaves the other untouched. Its accessors are getWrapTags and setWrapTags, not
     * underscore names.
     */
    private ArrayList<FootTag> wrapTags;

    public String getIsGroupBuy() {
        return isGroupBuy;
    }

    public void setIsGroupBuy(String isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    /**
     * Text form of the purchase limit; nothing here keeps it in step with the int ssm_limit_qty.
     */
    public String getSsm_limit_desc() {
        return ssm_limit_desc;
    }

    public void setSsm_limit_desc(String ssm_limit_desc) {
        this.ssm_limit_desc = ssm_limit_desc;
    }

    public int getSource_sell() {
        return source_sell;
    }

    public void setSource_sell(int source_sell) {
        this.source_sell = source_sell;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public String getSm_name() {
        return sm_name;
    }

    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }

    public String getSm_pic() {
        return sm_pic;
    }

    public void setSm_pic(String sm_pic) {
        this.sm_pic = sm_pic;
    }

    public String getSm_price() {
        return sm_price;
    }

    public void setSm_price(String sm_price) {
        this.sm_price = sm_price;
    }

    /**
     * Returns the subtotal exactly as set; it is not derived from qty or sm_price, so changing
     * either leaves this value as it was.
     */
    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public int getSsm_limit_qty() {
        return ssm_limit_qty;
    }

    /**
     * Stores the limit with no check against qty; 0 is also the value before any call.
     */
    public void setSsm_limit_qty(int ssm_limit_qty) {
        this.ssm_limit_qty = ssm_limit_qty;
    }

    public String getTaxfee() {
        return taxfee;
    }

    public void setTaxfee(String taxfee) {
        this.taxfee = taxfee;
    }

    public int getQty() {
        return qty;
    }

    /**
     * Stores the count as given, with no check against other_qty or ssm_limit_qty; zero or
     * negative values are kept unchanged.
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getOther_qty() {
        return other_qty;
    }

    /**
     * Stored independently of qty; for example, qty 3 with other_qty 1 is accepted without
     * complaint.
     */
    public void setOther_qty(int other_qty) {
        this.other_qty = other_qty;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDs_desc() {
        return ds_desc;
    }

    public void setDs_desc(String ds_desc) {
        this.ds_desc = ds_desc;
    }

    public String getFreight_number() {
        return freight_number;
    }

    public void setFreight_number(String freight_number) {
        this.freight_number = freight_number;
    }

    public String getFdl_seq() {
        return fdl_seq;
    }

    public void setFdl_seq(String fdl_seq) {
        this.fdl_seq = fdl_seq;
    }

    public String getDisable_reason() {
        return disable_reason;
    }

    public void setDisable_reason(String disable_reason) {
        this.disable_reason = disable_reason;
    }

    public int getLose_efficacy() {
        return lose_efficacy;
    }

    public void setLose_efficacy(int lose_efficacy) {
        this.lose_efficacy = lose_efficacy;
    }

    /**
     * Returns the raw int. DSType.from turns it into a constant, and any number it does not know
     * maps to the constant built with 0.
     */
    public int getDs_type() {
        return ds_type;
    }

    public void setDs_type(int ds_type) {
        this.ds_type = ds_type;
    }

    public String getStore_no() {
        return store_no;
    }

    public void setStore_no(String store_no) {
        this.store_no = store_no;
    }

    public String getDeliver_deadline() {
        return deliver_deadline;
    }

    public void setDeliver_deadline(String deliver_deadline) {
        this.deliver_deadline = deliver_deadline;
    }

    public String getDs_name() {
        return ds_name;
    }

    public void setDs_name(String ds_name) {
        this.ds_name = ds_name;
    }

    public int getMax_select() {
        return max_select;
    }

    public void setMax_select(int max_select) {
        this.max_select = max_select;
    }

    public int getMin_select() {
        return min_select;
    }

    public void setMin_select(int min_select) {
        this.min_select = min_select;
    }

    /**
     * Returns the list reference itself, possibly null; adding or removing through it changes this
     * Commodity.
     */
    public ArrayList<CampData> getCamp_data() {
        return camp_data;
    }

    /**
     * Keeps the caller's list, not a copy, so later edits by the caller show up here.
     */
    public void setCamp_data(ArrayList<CampData> camp_data) {
        this.camp_data = camp_data;
    }

    public ArrayList<ActivityList> getActivity_list() {
        return activity_list;
    }

    public void setActivity_list(ArrayList<ActivityList> activity_list) {
        this.activity_list = activity_list;
    }

    /**
     * Int flag, 0 by default; the class does not tie it to able_check or has_check.
     */
    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public int getAble_check() {
        return able_check;
    }

    public void setAble_check(int able_check) {
        this.able_check = able_check;
    }

    public int getHas_check() {
        return has_check;
    }

    public void setHas_check(int has_check) {
        this.has_check = has_check;
    }

    public int getIs_camp_gift() {
        return is_camp_gift;
    }

    public void setIs_camp_gift(int is_camp_gift) {
        this.is_camp_gift = is_camp_gift;
    }

    public int getIs_fresh_prod() {
        return is_fresh_prod;
    }

    public void setIs_fresh_prod(int is_fresh_prod) {
        this.is_fresh_prod = is_fresh_prod;
    }

    public int getIs_overseas() {
        return is_overseas;
    }

    public void setIs_overseas(int is_overseas) {
        this.is_overseas = is_overseas;
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        this.is_mall = is_mall;
    }

    public String getMerchant_url() {
        return merchant_url;
    }

    public void setMerchant_url(String merchant_url) {
        this.merchant_url = merchant_url;
    }

    public String getSpecificate() {
        return specificate;
    }

    public void setSpecificate(String specificate) {
        this.specificate = specificate;
    }

    /**
     * Same reference-sharing rule as the other list getters: the returned MTag list is this
     * object's own.
     */
    public ArrayList<MTag> getType_tags() {
        return type_tags;
    }

    public void setType_tags(ArrayList<MTag> type_tags) {
        this.type_tags = type_tags;
    }

    public ArrayList<MTag> getGroup_tag() {
        return group_tag;
    }

    public void setGroup_tag(ArrayList<MTag> group_tag) {
        this.group_tag = group_tag;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public ArrayList<TAGDesc> getTag_list() {
        return tag_list;
    }

    public void setTag_list(ArrayList<TAGDesc> tag_list) {
        this.tag_list = tag_list;
    }

    public ArrayList<FootTag> getFoot_tags() {
        return foot_tags;
    }

    public void setFoot_tags(ArrayList<FootTag> foot_tags) {
        this.foot_tags = foot_tags;
    }

    public String getCp_seq() {
        return cp_seq;
    }

    public void setCp_seq(String cp_seq) {
        this.cp_seq = cp_seq;
    }

    /**
     * Each PckWarrantyInfo carries its own cp_seq, separate from this object's cp_seq field;
     * nothing here checks that they match.
     */
    public ArrayList<PckWarrantyInfo> getExtended_warranty_alternative() {
        return extended_warranty_alternative;
    }

    public void setExtended_warranty_alternative(ArrayList<PckWarrantyInfo> extended_warranty_alternative) {
        this.extended_warranty_alternative = extended_warranty_alternative;
    }

    /**
     * May be null even when foot_tags is filled, since the two are set separately.
     */
    public ArrayList<FootTag> getWrapTags() {
        return wrapTags;
    }

    public void setWrapTags(ArrayList<FootTag> wrapTags) {
        this.wrapTags = wrapTags;
    }

    /**
     * Serializable so that foot_tags and wrapTags can be written with the outer Commodity. Its
     * fields are public, so direct writes and the setters reach the same state.
     */
    public static class FootTag implements Serializable {
        /**
         * Own stream version for this nested type, independent of the outer class's value.
         */
        private static final long serialVersionUID = 6499485644654225163L;

        /**
         * Int flag read through getIsShow, 0 until assigned.
         */
        public int isShow;
        public String icon_url;
        public String desc;
        public String color;

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * Unlike FootTag, keeps its fields private, so the accessors are the only way to read or
     * change them.
     */
    public static class TAGDesc implements Serializable {
        private static final long serialVersionUID = -8163772792806194130L;

        /**
         * 标签类型
         */
        private int type;

        private String desc;

        private String color;

        /**
         * Returns the int type, 0 until setType runs.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * Element type of extended_warranty_alternative. Its fields are public and also exposed
     * through accessors, and price stays a string like the outer prices.
     */
    public static class PckWarrantyInfo implements Serializable {

        private static final long serialVersionUID = -5692806574900168354L;

        /**
         * Plain text with no link to any Commodity rowid enforced here.
         */
        public String cart_detail_parent_id;

        public String dw_seq;
        public String cp_seq;
        /**
         * Int count, unlike the string price beside it; 0 until assigned.
         */
        public int qty;
        public String rowid;
        public String price;
        public String desc;


        public String getCart_detail_parent_id() {
            return cart_detail_parent_id;
        }

        public void setCart_detail_parent_id(String cart_detail_parent_id) {
            this.cart_detail_parent_id = cart_detail_parent_id;
        }

        public String getCp_seq() {
            return cp_seq;
        }

        public void setCp_seq(String cp_seq) {
            this.cp_seq = cp_seq;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDw_seq() {
            return dw_seq;
        }

        public void setDw_seq(String dw_seq) {
            this.dw_seq = dw_seq;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public String getRowid() {
            return rowid;
        }

        public void setRowid(String rowid) {
            this.rowid = rowid;
        }
    }

}
