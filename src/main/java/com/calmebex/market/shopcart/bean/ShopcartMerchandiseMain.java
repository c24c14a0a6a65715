/*
 * Describes one merchandise entry in the cart: identifiers, name and picture, price and subtotal
 * texts, quantity and selection limits, tag and activity lists, and many int flags. It builds on
 * ShopcartMerchandis and adds only fields with plain getters and setters. No method checks ranges,
 * derives one field from another or copies a list. The caller or sender of the data must keep
 * related values consistent, such as subtotal against price times quantity.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.common.bean.newbean.MTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds its fields on top of ShopcartMerchandis. Java serialization writes the superclass's fields
 * only if that class is itself serializable. No serialVersionUID is declared, so any change to the
 * members changes the computed one.
 */
public class ShopcartMerchandiseMain extends ShopcartMerchandis implements Serializable {
    private String sm_seq;   //	商品型号链接ID
    private String sm_name;   //	商品型号名称
    private String sm_pic;   //	商品型号图片链接地址
    /**
     * Stored as text, exactly as passed in. Any arithmetic on it needs parsing by the caller.
     */
    private String sm_price;   //	商品型号价格
    /**
     * Never recomputed here. After setSm_price("10") and setQty(3), subtotal keeps its old value
     * until setSubtotal is called.
     */
    private String subtotal;   //	小计金额
    private String taxfee;   //	税费
    /**
     * Any int is accepted, including 0 or negative values. No check against limit_qty,
     * ssm_limit_qty or max_select happens here.
     */
    private int qty;   //	商品数量
    /**
     * The setters do not compare max_select with min_select. A max of 1 with a min of 2 is stored
     * as given.
     */
    private int max_select;   // 最多选择数
    private int min_select;   //最少选择数
    /**
     * Starts null, as do all list fields here, so readers must null-check before iterating.
     */
    private List<CampDataInfo> camp_data;   //	活动商品标签
    private List<ActivityInfo> activity_list;
    /**
     * Held as an int rather than a boolean. The setter stores any number, so nothing enforces two
     * states.
     */
    private int is_check;   //	是否选中
    private int able_check;   //	当前商品是否可选中
    private int has_check;   //	购物车内是否有商品可被选中
    private int is_fresh_prod;
    /**
     * Independent of the cart-level is_overseas in ShopCartResponInfo. Setting one leaves the
     * other unchanged.
     */
    private int is_overseas;
    private int is_mall;   // 商品是否属于商城
    private String merchant_url;   // 商家首页URL
    private String specificate;   //	属性说明
    private List<MTag> type_tags;   //	商品类型标签
    private List<TagInfo> tag_list;   //	标签

    /**
     * Both this and single_weight are free text. Neither is derived from the other or from qty.
     */
    private String weight;
    private int lose_efficacy;
    private int is_camp_gift;


    private int other_qty;
    private int has_similarity_products;
    private String vvip_price_desc;
    /**
     * Kept apart from subtotal. Changing either one leaves the other as it was.
     */
    private String original_subtotal;
    private String ssm_limit_desc;
    private int is_vvip;
    private int limit_qty;
    private String single_weight;
    /**
     * An int here, while SpecificatInfo stores a field of the same name as a String. Moving a
     * value between them needs an explicit conversion.
     */
    private int kind;
    private int source_sell_split;
    private int source_sell;
    private int is_zero_goods;

    /**
     * Declared as ArrayList, like extended_warranty_alternative and subtotal_tag_types. Their
     * setters accept only an ArrayList, so a value typed as List must be copied into one first.
     */
    private ArrayList<MTag> total_tag_list;
    private String check_pop_info;
    private String integral_product_points;

    /**
     * Held apart from limit_qty, with no code linking the two limits or checking qty against
     * either.
     */
    private int ssm_limit_qty;
    private int change_camp;

    private ArrayList<ExtendedWarrantyLlternative> extended_warranty_alternative;
    private int is_extended;
    private ArrayList<MTag> subtotal_tag_types;

    private int buried_product_type;   // 埋点用的商品类型
    /**
     * A separate int from buried_product_type. Neither is computed from the other.
     */
    private int product_type;
    private String delete_pop_info;//删除弹窗


    /**
     * Stored independently of max_select. Changing the limit does not update this flag.
     */
    private int is_max_select;

    public int getIs_max_select() {
        return is_max_select;
    }

    public void setIs_max_select(int is_max_select) {
        this.is_max_select = is_max_select;
    }

    /**
     * Returns the live list, or null if never set. Changes through the result alter this entry.
     */
    public ArrayList<ExtendedWarrantyLlternative> getExtended_warranty_alternative() {
        return extended_warranty_alternative;
    }

    public void setExtended_warranty_alternative(ArrayList<ExtendedWarrantyLlternative> extended_warranty_alternative) {
        this.extended_warranty_alternative = extended_warranty_alternative;
    }

    public int getIs_extended() {
        return is_extended;
    }

    public void setIs_extended(int is_extended) {
        this.is_extended = is_extended;
    }

    public ArrayList<MTag> getTotal_tag_list() {
        return total_tag_list;
    }

    public void setTotal_tag_list(ArrayList<MTag> total_tag_list) {
        this.total_tag_list = total_tag_list;
    }

    public int getSsm_limit_qty() {
        return ssm_limit_qty;
    }

    public void setSsm_limit_qty(int ssm_limit_qty) {
        this.ssm_limit_qty = ssm_limit_qty;
    }

    public int getChange_camp() {
        return change_camp;
    }

    public void setChange_camp(int change_camp) {
        this.change_camp = change_camp;
    }

    public String getCheck_pop_info() {
        return check_pop_info;
    }

    public void setCheck_pop_info(String check_pop_info) {
        this.check_pop_info = check_pop_info;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public String getDelete_pop_info() {
        return delete_pop_info;
    }

    public void setDelete_pop_info(String delete_pop_info) {
        this.delete_pop_info = delete_pop_info;
    }

    public ArrayList<MTag> getSubtotal_tag_types() {
        return subtotal_tag_types;
    }

    public void setSubtotal_tag_types(ArrayList<MTag> subtotal_tag_types) {
        this.subtotal_tag_types = subtotal_tag_types;
    }

    public String getIntegral_product_points() {
        return integral_product_points;
    }

    public void setIntegral_product_points(String integral_product_points) {
        this.integral_product_points = integral_product_points;
    }

    public int getLimit_qty() {
        return limit_qty;
    }

    public void setLimit_qty(int limit_qty) {
        this.limit_qty = limit_qty;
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

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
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

    public void setQty(int qty) {
        this.qty = qty;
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

    public List<CampDataInfo> getCamp_data() {
        return camp_data;
    }

    public void setCamp_data(List<CampDataInfo> camp_data) {
        this.camp_data = camp_data;
    }

    public List<ActivityInfo> getActivity_list() {
        return activity_list;
    }

    public void setActivity_list(List<ActivityInfo> activity_list) {
        this.activity_list = activity_list;
    }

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

    public List<MTag> getType_tags() {
        return type_tags;
    }

    public void setType_tags(List<MTag> type_tags) {
        this.type_tags = type_tags;
    }

    public List<TagInfo> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagInfo> tag_list) {
        this.tag_list = tag_list;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getLose_efficacy() {
        return lose_efficacy;
    }

    public void setLose_efficacy(int lose_efficacy) {
        this.lose_efficacy = lose_efficacy;
    }

    public int getIs_camp_gift() {
        return is_camp_gift;
    }

    public void setIs_camp_gift(int is_camp_gift) {
        this.is_camp_gift = is_camp_gift;
    }

    public int getOther_qty() {
        return other_qty;
    }

    public void setOther_qty(int other_qty) {
        this.other_qty = other_qty;
    }

    public int getHas_similarity_products() {
        return has_similarity_products;
    }

    public void setHas_similarity_products(int has_similarity_products) {
        this.has_similarity_products = has_similarity_products;
    }

    public String getVvip_price_desc() {
        return vvip_price_desc;
    }

    public void setVvip_price_desc(String vvip_price_desc) {
        this.vvip_price_desc = vvip_price_desc;
    }

    public String getOriginal_subtotal() {
        return original_subtotal;
    }

    public void setOriginal_subtotal(String original_subtotal) {
        this.original_subtotal = original_subtotal;
    }

    public String getSsm_limit_desc() {
        return ssm_limit_desc;
    }

    public void setSsm_limit_desc(String ssm_limit_desc) {
        this.ssm_limit_desc = ssm_limit_desc;
    }

    public int getIs_vvip() {
        return is_vvip;
    }

    public void setIs_vvip(int is_vvip) {
        this.is_vvip = is_vvip;
    }

    public String getSingle_weight() {
        return single_weight;
    }

    public void setSingle_weight(String single_weight) {
        this.single_weight = single_weight;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getSource_sell_split() {
        return source_sell_split;
    }

    public void setSource_sell_split(int source_sell_split) {
        this.source_sell_split = source_sell_split;
    }

    public int getSource_sell() {
        return source_sell;
    }

    public void setSource_sell(int source_sell) {
        this.source_sell = source_sell;
    }

    public int getIs_zero_goods() {
        return is_zero_goods;
    }

    public void setIs_zero_goods(int is_zero_goods) {
        this.is_zero_goods = is_zero_goods;
    }

    public int getBuried_product_type() {
        return buried_product_type;
    }

    public void setBuried_product_type(int buried_product_type) {
        this.buried_product_type = buried_product_type;
    }
}
