/*
 * Describes one package in the quick-order flow: who ships it, its deadlines, the item count, the
 * shown price and the ShopcartItem list it contains. Most String fields start as empty strings and
 * count starts at 0. price_show starts as "0" and freight_name starts as a fixed default label.
 * Because of these defaults, a freshly built object can be shown without null checks on those
 * fields. setPackageItems keeps packageItems non-null by swapping a null argument for a new empty
 * list. The two public constants, 0 and 1, label two kinds of shipper and are not referenced
 * inside this class.
 */
package com.calmebex.market.common.bean.newbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 注释：包裹信息（t-快速下单）
 */

public class PackageInfo {
    public static final int TYPE_CALMEBEX = 0;//飞牛
    public static final int TYPE_SHOPMART = 1;//商家
    private String fdl_seq = "";
    private String ds_name = "";
    /**
     * ds_type defaults to 0, the same value as the first type constant. An unset package therefore
     * matches that type.
     */
    private int ds_type;
    private String ser_seqs = "";
    private String deliver_deadline = "";
    private String freight_number = "";
    /**
     * Unlike the other Strings, freight_name starts with a fixed label. A package whose setter is
     * never called shows that label rather than an empty string.
     */
    private String freight_name = "飞牛网自营";
    private String ship_deadline = "";
    private int count = 0;
    private String price_show = "0";
    private String need_to_by_cart = "";
    /**
     * The getter returns this live list, so adding items through it changes this package directly.
     */
    private List<ShopcartItem> packageItems = new ArrayList<ShopcartItem>();
    private String disable_reason = "";
    private int is_fresh_prod;
    /**
     * merchant_url has no initializer and is null until set. is_fresh_prod and is_mall default to
     * 0.
     */
    private String merchant_url;
    private int is_mall;

    public String getDisable_reason() {
        return disable_reason;
    }

    public void setDisable_reason(String disable_reason) {
        this.disable_reason = disable_reason;
    }

    public String getFdl_seq() {
        return fdl_seq;
    }

    public void setFdl_seq(String fdl_seq) {
        this.fdl_seq = fdl_seq;
    }

    public String getDs_name() {
        return ds_name;
    }

    public void setDs_name(String ds_name) {
        this.ds_name = ds_name;
    }

    public int getDs_type() {
        return ds_type;
    }

    public String getFreight_name() {
        return freight_name;
    }

    public void setFreight_name(String freight_name) {
        this.freight_name = freight_name;
    }

    public void setDs_type(int ds_type) {
        this.ds_type = ds_type;
    }

    public String getSer_seqs() {
        return ser_seqs;
    }

    public void setSer_seqs(String ser_seqs) {
        this.ser_seqs = ser_seqs;
    }

    public String getDeliver_deadline() {
        return deliver_deadline;
    }

    public void setDeliver_deadline(String deliver_deadline) {
        this.deliver_deadline = deliver_deadline;
    }

    public String getFreight_number() {
        return freight_number;
    }

    public void setFreight_number(String freight_number) {
        this.freight_number = freight_number;
    }

    public String getShip_deadline() {
        return ship_deadline;
    }

    public void setShip_deadline(String ship_deadline) {
        this.ship_deadline = ship_deadline;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPrice_show() {
        return price_show;
    }

    public void setPrice_show(String price_show) {
        this.price_show = price_show;
    }

    public String getNeed_to_by_cart() {
        return need_to_by_cart;
    }

    public void setNeed_to_by_cart(String need_to_by_cart) {
        this.need_to_by_cart = need_to_by_cart;
    }

    public List<ShopcartItem> getPackageItems() {
        return packageItems;
    }

    public void setPackageItems(List<ShopcartItem> packageItems) {
        // A null argument is replaced with a new empty list, so getPackageItems never returns
        // null. A non-null list is kept by reference, not copied.
        if (packageItems != null) {
            this.packageItems = packageItems;
        } else {
            this.packageItems = new ArrayList<ShopcartItem>();
        }
    }


    public int getIs_fresh_prod() {
        return is_fresh_prod;
    }

    public void setIs_fresh_prod(int is_fresh_prod) {
        this.is_fresh_prod = is_fresh_prod;
    }

    public String getMerchant_url() {
        return merchant_url;
    }

    public void setMerchant_url(String merchant_url) {
        this.merchant_url = merchant_url;
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        this.is_mall = is_mall;
    }
}
