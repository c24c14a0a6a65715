/*
 * Describes one package of an order as the pages show it: merchant, displayed prices and fees,
 * delivery type and name, cross-border settings, buyability, split-package reason, third-party
 * waybill data, and warehouse sequence values. Every field is a plain value with a getter and
 * setter; no total is computed and no relation between fields is enforced. Prices and counts are
 * kept as strings, while flags and type codes are ints that read 0 when never set.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * 订单包裹信息
 * 
 */
public class PackageInfo implements Serializable {

    /**
     * Fixed so that serialized packages stay readable after compatible field changes; changing the
     * value breaks deserialization of copies written earlier.
     */
    private static final long serialVersionUID = 3613793017734981349L;

    private String merchant_id;             // String 商家ID
    /**
     * The money fields that follow are display strings; package_total_prices is stored as given
     * and is not derived from the goods subtotal plus package_taxfee, so each value must be
     * supplied on its own.
     */
    private String package_price_show;      // String  包裹显示价格
    private String package_desc;            // String 包裹费用描述
    private String package_taxfee;          // String 境外商品的进出口税费
    private String package_no_fee;          // String 不含增值税金额
    private String package_goods_total;     // String 包裹商品小计
    private String package_total_prices;    // String 包裹总金额
    /**
     * No check is made against the listed values, so an unset package reads 0, which is outside
     * the range 1 to 5 given in the comment.
     */
    private int ds_type;                    // int 包裹配送类型  1-飞牛，2-飞牛国际，3-商家自送，4-线下自取，5-商家配送 
    /**
     * Kept as text, so code that needs a number must parse it and handle a null or non-numeric
     * value.
     */
    private String package_goods_count;     // String 包裹商品数
    private int is_overseas;                // int 是否跨境购商品  1-是
    /**
     * An int flag with no stated values; it reads 0 when never set.
     */
    private int support_set_time;
    /**
     * An unset package reads 0, the same value the comment gives for not buyable, so a package
     * whose flag is never filled in appears not buyable.
     */
    private int able_buy;                   // int 包裹是否支持购买  //1:是   0：否
    /**
     * Stored separately from able_buy; nothing clears it when able_buy changes, so a stale reason
     * can remain after the flag is set to 1.
     */
    private String able_buy_reason;         // String 包裹不支持购买原因
    private int is_mall;                    // int 是否是商城商品
    private String ds_name;                 // String 包裹配送品牌名称
    private int open_message;               // int 开通短信状态
    private String default_open_message;    // String 默认的开通短信的提示信息
    /**
     * The overseas fields below are stored independently of is_overseas; nothing here empties them
     * when a package is not cross-border.
     */
    private String overseas_customs;
    private int overseas_mode;              // 海淘方式
    private String overseas_url;            // 海淘服务协议地址
    private String merchant_url;            // String 商家域名
    private String overseas_provider;
    private String deliver_deadline;        // 送货时间
    private String ds_desc;                 // 配送时间描述
    /**
     * Unset reads 0, which the comment gives as the no-exception case, so split_package_prompt
     * should be read together with a non-zero value here.
     */
    private int package_type;               // 订单分单场景 0:无异常 1:配送预警 2:分区域 3:缺货 4:分区域+缺货
    private String split_package_prompt;    // 分单提示语
    private String freight_name;            // 第三方名称
    /**
     * Stored apart from freight_name; the class does not require both or neither to be present.
     */
    private String freight_number;          // 第三方运单号
    /**
     * These sequence values are kept as strings, so ids with leading zeros or letters come back
     * unchanged.
     */
    private String fdl_seq;
    private String wh_seq;                  //库房的ID
    private String whg_seq;
    /**
     * An unset package reads 0, which the comment gives as not showing the reminder.
     */
    private int pay_reminder_show; //是否显示支付提醒：1：显示；0：不显示

    /**
     * All accessors from here down are plain reads and writes of the matching field, with no
     * conversion, copying or validation.
     */
    public int getPay_reminder_show() {
        return pay_reminder_show;
    }

    public void setPay_reminder_show(int pay_reminder_show) {
        this.pay_reminder_show = pay_reminder_show;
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

	public String getDs_name() {
        return ds_name;
    }

    public void setDs_name( String ds_name ) {
        this.ds_name = ds_name;
    }

    public int getDs_type() {
        return ds_type;
    }

    public void setDs_type( int ds_type ) {
        this.ds_type = ds_type;
    }

    public String getDs_desc() {
        return ds_desc;
    }

    public void setDs_desc( String ds_desc ) {
        this.ds_desc = ds_desc;
    }

    public String getDeliver_deadline() {
        return deliver_deadline;
    }

    public void setDeliver_deadline( String deliver_deadline ) {
        this.deliver_deadline = deliver_deadline;
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall( int is_mall ) {
        this.is_mall = is_mall;
    }

    public int getIs_overseas() {
        return is_overseas;
    }

    public void setIs_overseas( int is_overseas ) {
        this.is_overseas = is_overseas;
    }

    public int getOverseas_mode() {
        return overseas_mode;
    }

    public void setOverseas_mode( int overseas_mode ) {
        this.overseas_mode = overseas_mode;
    }

    public String getOverseas_customs() {
        return overseas_customs;
    }

    public void setOverseas_customs( String overseas_customs ) {
        this.overseas_customs = overseas_customs;
    }

    public String getOverseas_provider() {
        return overseas_provider;
    }

    public void setOverseas_provider( String overseas_provider ) {
        this.overseas_provider = overseas_provider;
    }

    public String getOverseas_url() {
        return overseas_url;
    }

    public void setOverseas_url( String overseas_url ) {
        this.overseas_url = overseas_url;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id( String merchant_id ) {
        this.merchant_id = merchant_id;
    }

    public String getPackage_price_show() {
        return package_price_show;
    }

    public void setPackage_price_show( String package_price_show ) {
        this.package_price_show = package_price_show;
    }

    public String getPackage_desc() {
        return package_desc;
    }

    public void setPackage_desc( String package_desc ) {
        this.package_desc = package_desc;
    }

    public String getPackage_taxfee() {
        return package_taxfee;
    }

    public void setPackage_taxfee( String package_taxfee ) {
        this.package_taxfee = package_taxfee;
    }

    public String getPackage_no_fee() {
        return package_no_fee;
    }

    public void setPackage_no_fee( String package_no_fee ) {
        this.package_no_fee = package_no_fee;
    }

    public String getPackage_goods_total() {
        return package_goods_total;
    }

    public void setPackage_goods_total( String package_goods_total ) {
        this.package_goods_total = package_goods_total;
    }

    public String getPackage_total_prices() {
        return package_total_prices;
    }

    public void setPackage_total_prices( String package_total_prices ) {
        this.package_total_prices = package_total_prices;
    }

    public String getPackage_goods_count() {
        return package_goods_count;
    }

    public void setPackage_goods_count( String package_goods_count ) {
        this.package_goods_count = package_goods_count;
    }

    public int getSupport_set_time() {
        return support_set_time;
    }

    public void setSupport_set_time( int support_set_time ) {
        this.support_set_time = support_set_time;
    }

    public int getAble_buy() {
        return able_buy;
    }

    public void setAble_buy( int able_buy ) {
        this.able_buy = able_buy;
    }

    public String getAble_buy_reason() {
        return able_buy_reason;
    }

    public void setAble_buy_reason( String able_buy_reason ) {
        this.able_buy_reason = able_buy_reason;
    }

    public int getOpen_message() {
        return open_message;
    }

    public void setOpen_message( int open_message ) {
        this.open_message = open_message;
    }

    public String getDefault_open_message() {
        return default_open_message;
    }

    public void setDefault_open_message( String default_open_message ) {
        this.default_open_message = default_open_message;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public String getSplit_package_prompt() {
        return split_package_prompt;
    }

    public void setSplit_package_prompt(String split_package_prompt) {
        this.split_package_prompt = split_package_prompt;
    }

    public String getWh_seq() {
        return wh_seq;
    }

    public void setWh_seq(String wh_seq) {
        this.wh_seq = wh_seq;
    }

    public String getWhg_seq() {
        return whg_seq;
    }

    public void setWhg_seq(String whg_seq) {
        this.whg_seq = whg_seq;
    }
}
