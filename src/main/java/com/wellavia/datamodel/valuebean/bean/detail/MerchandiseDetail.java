/*
 * Holds one product's detail as plain bean fields: identity, prices, chosen color and size, stock,
 * pictures, flash-sale, presale and limit flags, optional group-buy and seckill objects, and a
 * second set of fields (name, count, amount) for a cart line's sub-item. Every member is a getter
 * or setter with no checks, so values are stored and returned exactly as given, lists and objects
 * by reference. Fields with an initializer start as empty text, "0" or 0, and the rest start as
 * null or 0 until a setter runs.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import com.wellavia.datamodel.valuebean.bean.Seckill;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品单品信息
 */
public class MerchandiseDetail implements Serializable {

	private String itno = "";// item_no
	private String sm_seq = "";
	private String it_name = "";
	/**
	 * Prices are kept as text and start at "0". Nothing here parses or checks them, so callers
	 * convert them themselves.
	 */
	private String it_mprice = "0";
	private String sm_price = "0";// new price
	private String color = "";// 颜色选择
	private String it_size = "";// 尺码选择
	private String is_itno_main = "";
	private String tips = "";
	/**
	 * Stock count. Promotion.getQtyMax reads it from each selected item's detail and keeps the
	 * smallest one as the buyable maximum.
	 */
	private int it_saleqty = 0;
	private String it_pic = "";

	/**
	 * The flags and limits below have no initializer, so they read 0 until set; ssm_discount reads
	 * null.
	 */
	private int is_sensitive;// 是否敏感商品
	private int ssm_limit_qty;// 限制数量
	private int ssm_type;// 商品类型
	private String ssm_discount;//折扣

	/**
	 * saleType is a number and saleTypeName is its display text; they are set separately and
	 * nothing keeps them in step.
	 */
	private int saleType;//闪购类型
	private String saleTypeName = "";//闪购类型描述


	
	/**
	 * Group-buy and seckill data start null and stay null for products without them, so readers
	 * must check before use.
	 */
	private GroupBuy groupBuy;  //团购

	/**
	 * Carousel pictures start null, not empty. getSm_pic_list returns null until setSm_pic_list
	 * runs, and after that it returns the caller's list itself.
	 */
	private ArrayList<String> sm_pic_list;// 轮播图片
	                                               
	private int kind;// 商品款式
	private String it_slogan = "";// 商品标语
	/**
	 * Presale total and available amounts are independent ints, with no check that the available
	 * amount stays within the total.
	 */
	private int pre_ord_qty;// 预售商品总量
	private int pre_ava_qty;// 预售商品可用量
	private String pro_ref_etd_dt;// 发货时间
	private int ticket;// 是否带小票 
	private int is_pre_ord;    //是否是预售商品
	/**
	 * Starts null, unlike itno, which starts as empty text.
	 */
	private String selectItno;

	/**
	 * Flash-sale sold-out state is kept as an int and reads 0 until set.
	 */
	private int is_sell_over_limit;  //闪购商品是否已售完

	public String getSelectItno() {
		return selectItno;
	}

	public void setSelectItno(String selectItno) {
		this.selectItno = selectItno;
	}

	private Seckill seckill;  //秒杀的情况
	public String getItno() {
		return itno;
	}

	public void setItno(String itno) {
		this.itno = itno;
	}

	public String getIt_mprice() {
		return it_mprice;
	}

	public void setIt_mprice(String it_mprice) {
		this.it_mprice = it_mprice;
	}

	public String getSm_price() {
		return sm_price;
	}

	public void setSm_price(String sm_price) {
		this.sm_price = sm_price;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getIt_size() {
		return it_size;
	}

	public void setIt_size(String it_size) {
		this.it_size = it_size;
	}

	public String getIs_itno_main() {
		return is_itno_main;
	}

	public void setIs_itno_main(String is_itno_main) {
		this.is_itno_main = is_itno_main;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getIt_saleqty() {
		return it_saleqty;
	}

	public void setIt_saleqty(int it_saleqty) {
		this.it_saleqty = it_saleqty;
	}

	public String getIt_pic() {
		return it_pic;
	}

	public void setIt_pic(String it_pic) {
		this.it_pic = it_pic;
	}

	/**
	 * Keeps the given list itself, so later changes the caller makes to it show through
	 * getSm_pic_list.
	 */
	public void setSm_pic_list(ArrayList<String> sm_pic_list) {
		this.sm_pic_list = sm_pic_list;
	}

	public int getIs_sensitive() {
		return is_sensitive;
	}

	public void setIs_sensitive(int is_sensitive) {
		this.is_sensitive = is_sensitive;
	}

	public int getSsm_limit_qty() {
		return ssm_limit_qty;
	}

	public void setSsm_limit_qty(int ssm_limit_qty) {
		this.ssm_limit_qty = ssm_limit_qty;
	}

	public int getSsm_type() {
		return ssm_type;
	}

	public void setSsm_type(int ssm_type) {
		this.ssm_type = ssm_type;
	}


	public int getSaleType() {
		return saleType;
	}

	public void setSaleType(int saleType) {
		this.saleType = saleType;
	}

	public String getSaleTypeName() {
		return saleTypeName;
	}

	public void setSaleTypeName(String saleTypeName) {
		this.saleTypeName = saleTypeName;
	}

	public GroupBuy getGroupBuy() {
		return groupBuy;
	}

	public void setGroupBuy(GroupBuy groupBuy) {
		this.groupBuy = groupBuy;
	}

	public ArrayList<String> getSm_pic_list() {
		return sm_pic_list;
	}





	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getSsm_discount() {
		return ssm_discount;
	}

	public void setSsm_discount(String ssm_discount) {
		this.ssm_discount = ssm_discount;
	}

	public String getPro_ref_etd_dt() {
		return pro_ref_etd_dt;
	}

	public void setPro_ref_etd_dt(String pro_ref_etd_dt) {
		this.pro_ref_etd_dt = pro_ref_etd_dt;
	}

	public int getPre_ord_qty() {
		return pre_ord_qty;
	}

	public void setPre_ord_qty(int pre_ord_qty) {
		this.pre_ord_qty = pre_ord_qty;
	}

	public int getPre_ava_qty() {
		return pre_ava_qty;
	}

	public void setPre_ava_qty(int pre_ava_qty) {
		this.pre_ava_qty = pre_ava_qty;
	}

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public int getIs_pre_ord() {
		return is_pre_ord;
	}

	public void setIs_pre_ord(int is_pre_ord) {
		this.is_pre_ord = is_pre_ord;
	}

	public String getIt_name() {
		return it_name;
	}

	public void setIt_name(String it_name) {
		this.it_name = it_name;
	}

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	public int getIs_sell_over_limit() {
		return is_sell_over_limit;
	}

	public void setIs_sell_over_limit(int is_sell_over_limit) {
		this.is_sell_over_limit = is_sell_over_limit;
	}

	public String getIt_slogan() {
		return it_slogan;
	}

	public void setIt_slogan(String it_slogan) {
		this.it_slogan = it_slogan;
	}

	public Seckill getSeckill() {
		return seckill;
	}

	public void setSeckill(Seckill seckill) {
		this.seckill = seckill;
	}

	/**
	 * A cart line's sub-item (suggested, combo, gift, accessory) as the cart answer gives it:
	 * its name, count and amount.
	 */
	private String itname;
	/**
	 * qty defaults to 0 and subtotal to null; subtotal is text, like the price fields.
	 */
	private int qty;
	private String subtotal;

	public String getItname() {
		return itname;
	}

	public void setItname(String itname) {
		this.itname = itname;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

}
