/*
 * Serializable bundle of per-package cart data: buying eligibility and its reasons, overseas trade
 * and warehouse fields, freight and merchant identifiers, package amounts held as strings, an
 * announcement, a list of freight or tax strings, and many int flags. It does no computation: each
 * field is only stored and returned by its getter and setter, so whoever fills or reads the object
 * does any totals or checks. Declaring the fields in between the accessors has no effect on
 * behaviour.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoPre implements Serializable {
    /**
     * An int rather than a boolean, so an unset value reads as 0, which this field's comment maps
     * to not being able to buy.
     */
    private int able_buy;// 门店信息，0-不享受购买，1-会员享受购买
    /**
     * able_buy_reason and unable_buy_reason are separate fields with separate accessors, and
     * nothing here keeps them consistent.
     */
    private String able_buy_reason;// 不享受原因描述

    public String getGetQuan() {
        return getQuan;
    }

    public void setGetQuan(String getQuan) {
        this.getQuan = getQuan;
    }

    /**
     * Because the field itself is named getQuan, its accessors become getGetQuan and setGetQuan.
     */
    private String getQuan;
    /**
     * An int flag paired with getQuan; it reads 0 until set.
     */
    private int getQuan_show;

    public int getIs_overseas() {
        return is_overseas;
    }

    public void setIs_overseas(int is_overseas) {
        this.is_overseas = is_overseas;
    }

    private int is_overseas;// 是否国际1-是,0-否   手品用于控制头部销售信息是否显示

    public int getOverseas_mode() {
        return overseas_mode;
    }

    public void setOverseas_mode(int overseas_mode) {
        this.overseas_mode = overseas_mode;
    }

    public String getOverseas_customs() {
        return overseas_customs;
    }

    public void setOverseas_customs(String overseas_customs) {
        this.overseas_customs = overseas_customs;
    }

    public String getOverseas_provider() {
        return overseas_provider;
    }

    public void setOverseas_provider(String overseas_provider) {
        this.overseas_provider = overseas_provider;
    }

    public String getOverseas_provider_code() {
        return overseas_provider_code;
    }

    public void setOverseas_provider_code(String overseas_provider_code) {
        this.overseas_provider_code = overseas_provider_code;
    }

    /**
     * Only 1 and 2 are described; 0, the unset default, and any other value pass through the
     * setter unchanged.
     */
    private int overseas_mode;        // 贸易方式，1-传统:申报,2-市电商:统一速运
    private String overseas_customs;  // 申报方式
    private String overseas_provider; // 货物入住仓名称
    private String overseas_provider_code; // 货物入住仓code

    /**
     * is_mall and is_overseas are independent ints, and although is_link's comment refers to both
     * being 1, nothing here derives is_link from them.
     */
    private int is_mall; // 是否是商城

    private String merchant_id; // 商家id key, 商家名称value
    /**
     * Plain text, as the comment's example shows; no date or duration is parsed from it.
     */
    private String overseas_delivery; // 发货时效 文字，eg：预计30天内发货

    public String getUnable_buy_reason() {
        return unable_buy_reason;
    }

    public void setUnable_buy_reason(String unable_buy_reason) {
        this.unable_buy_reason = unable_buy_reason;
    }

    /**
     * Defaults to 0 and is only stored and returned here.
     */
    private int jump_site;
    private String unable_buy_reason;
    /**
     * Another int flag that defaults to 0; this class attaches no rule to it.
     */
    private int is_show;

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        this.is_mall = is_mall;
    }

    public int getJump_site() {
        return jump_site;
    }

    public void setJump_site(int jump_site) {
        this.jump_site = jump_site;
    }

    public String getFreight_number() {
        return freight_number;
    }

    public void setFreight_number(String freight_number) {
        this.freight_number = freight_number;
    }

    private String freight_number;//"freight_fee_id"
    private String freight_name;//"freight_fee_aire_id"
    /**
     * Unlike the snake_case fields around it, this one is camelCase, so its accessors are
     * getFdlSeq and setFdlSeq.
     */
    private String fdlSeq;//商家identify
    private String merchant_url;//商家信息样式
    private String exporter;//出口商
    /**
     * Stays null until setStore_announcement runs.
     */
    private Announcement store_announcement;
    /**
     * Every package amount is a String, so it is kept exactly as received; summing or comparing
     * amounts needs parsing by the caller, and null means the value was not supplied.
     */
    private String package_price_show;//列表页展示"package_total_prices"
    private String package_taxfee;//列表页展示"package_total_taxfee"
    private String package_no_fee;//列表页展示"package_no_fee"
    private String package_goods_total;//列表页展示"package_goods_total"
    private String export_id;//出口商id
    private String package_total_prices; //选中的清单总价
    private String package_goods_count; //选中的清单商品总数
    private String package_no_taxfee;//别的商品总金额（已包含运费）
    /**
     * An int flag that is stored and returned as is and reads 0 on a new object.
     */
    private int show_pkg_foot_btn;
    private int is_link; //是否跨境商品页页面：is_mall=1  和 is_overseas=1
    /**
     * This class does not compute the flag; it holds whatever value it was given.
     */
    private int package_lose_efficacy;// 是否失效标识  1:失效 //如果一个清单内所有sorts都是失效的,值是1,否则为0.(购物车)
    private int is_fresh_package;//是否生鲜贸易单
    /**
     * An object whose flag was never set reads 0, the unselected value.
     */
    private int is_package_check;//商家是否选中，1:选中 0:未选中

    public int getGetQuan_show() {
        return getQuan_show;
    }

    public void setGetQuan_show(int getQuan_show) {
        this.getQuan_show = getQuan_show;
    }

    public int getPackage_title_show() {
        return package_title_show;
    }

    public void setPackage_title_show(int package_title_show) {
        this.package_title_show = package_title_show;
    }

    /**
     * package_title_show, package_no_fee_need and getQuan_show are int flags declared next to
     * their accessors, and each reads 0 until set.
     */
    private int package_title_show;

    public int getPackage_no_fee_need() {
        return package_no_fee_need;
    }

    public void setPackage_no_fee_need(int package_no_fee_need) {
        this.package_no_fee_need = package_no_fee_need;
    }

    private int package_no_fee_need;

    public String getFreight_free_need() {
        return freight_free_need;
    }

    public void setFreight_free_need(String freight_free_need) {
        this.freight_free_need = freight_free_need;
    }

    public ArrayList<String> getPackage_freight_tax() {
        return package_freight_tax;
    }

    public void setPackage_freight_tax(ArrayList<String> package_freight_tax) {
        this.package_freight_tax = package_freight_tax;
    }

    /**
     * freight_free_need is a String while package_no_fee_need is an int; the two fields are
     * independent.
     */
    private String freight_free_need;
    /**
     * getPackage_freight_tax returns this ArrayList itself, not a copy, so a caller that edits it
     * changes this object; it is null until set.
     */
    private ArrayList<String> package_freight_tax;

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getFreight_name() {
        return freight_name;
    }

    public void setFreight_name(String freight_name) {
        this.freight_name = freight_name;
    }

    public String getMerchant_url() {
        return merchant_url;
    }

    public void setMerchant_url(String merchant_url) {
        this.merchant_url = merchant_url;
    }


    public int getAble_buy() {
        return able_buy;
    }

    /**
     * Stores any int, not just the 0 and 1 that the field's comment describes.
     */
    public void setAble_buy(int able_buy) {
        this.able_buy = able_buy;
    }

    public String getAble_buy_reason() {
        return able_buy_reason;
    }

    public void setAble_buy_reason(String able_buy_reason) {
        this.able_buy_reason = able_buy_reason;
    }

    public String getPackage_no_taxfee() {
        return package_no_taxfee;
    }

    public void setPackage_no_taxfee(String package_no_taxfee) {
        this.package_no_taxfee = package_no_taxfee;
    }

    public int getShow_pkg_foot_btn() {
        return show_pkg_foot_btn;
    }

    public void setShow_pkg_foot_btn(int show_pkg_foot_btn) {
        this.show_pkg_foot_btn = show_pkg_foot_btn;
    }

    public String getExport_id() {
        return export_id;
    }

    public void setExport_id(String export_id) {
        this.export_id = export_id;
    }

    public String getPackage_total_prices() {
        return package_total_prices;
    }

    public void setPackage_total_prices(String package_total_prices) {
        this.package_total_prices = package_total_prices;
    }

    public String getPackage_goods_count() {
        return package_goods_count;
    }

    public void setPackage_goods_count(String package_goods_count) {
        this.package_goods_count = package_goods_count;
    }

    public String getPackage_goods_total() {
        return package_goods_total;
    }

    public void setPackage_goods_total(String package_goods_total) {
        this.package_goods_total = package_goods_total;
    }

    public String getPackage_no_fee() {
        return package_no_fee;
    }

    public void setPackage_no_fee(String package_no_fee) {
        this.package_no_fee = package_no_fee;
    }

    public String getPackage_taxfee() {
        return package_taxfee;
    }

    public void setPackage_taxfee(String package_taxfee) {
        this.package_taxfee = package_taxfee;
    }

    public String getPackage_price_show() {
        return package_price_show;
    }

    public void setPackage_price_show(String package_price_show) {
        this.package_price_show = package_price_show;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getOverseas_delivery() {
        return overseas_delivery;
    }

    public void setOverseas_delivery(String overseas_delivery) {
        this.overseas_delivery = overseas_delivery;
    }

    public int getIs_link() {
        return is_link;
    }

    public void setIs_link(int is_link) {
        this.is_link = is_link;
    }

    public String getExporter() {
        return exporter;
    }

    public void setExporter(String exporter) {
        this.exporter = exporter;
    }

    public int getPackage_lose_efficacy() {
        return package_lose_efficacy;
    }

    public void setPackage_lose_efficacy(int package_lose_efficacy) {
        this.package_lose_efficacy = package_lose_efficacy;
    }

    public int getIs_fresh_package() {
        return is_fresh_package;
    }

    public void setIs_fresh_package(int is_fresh_package) {
        this.is_fresh_package = is_fresh_package;
    }

    public String getFdlSeq() {
        return fdlSeq;
    }

    public void setFdlSeq(String fdlSeq) {
        this.fdlSeq = fdlSeq;
    }

    public int getIs_package_check() {
        return is_package_check;
    }

    public void setIs_package_check(int is_package_check) {
        this.is_package_check = is_package_check;
    }

    /**
     * Returns the stored Announcement reference, so changes made to it are shared with this
     * object.
     */
    public Announcement getStore_announcement() {
        return store_announcement;
    }

    public void setStore_announcement(Announcement store_announcement) {
        this.store_announcement = store_announcement;
    }
}
