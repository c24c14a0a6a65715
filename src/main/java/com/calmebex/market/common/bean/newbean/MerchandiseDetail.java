/*
 * Holds the data for one merchandise line as a mutable bean: item number and name, display and
 * promotional prices, pictures, cart quantities, return-coupon amounts, selection flags, and
 * nested promotion, return-mark and warranty objects. Each accessor gets or sets one field with no
 * validation, conversion or cross-field logic. Callers that fill and read the bean must keep
 * related fields consistent, for example qty against ssm_limit_qty, or priceType against
 * ssm_price. Prices, subtotals and discounts are kept as strings, so any arithmetic must parse
 * them outside this class.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchandiseDetail implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances compatible across recompiles. Change
	 * it only to break compatibility with stored or transmitted instances on purpose. Java
	 * serialization of an instance succeeds only when every referenced GroupBuying,
	 * ShopcartDetailTag, return-mark and warranty object is serializable or null.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The flag fields here are plain ints, and their setters accept any value. Only the 0 and 1
	 * values carry the meaning given in the field comments.
	 */
	private int is_itno_main=0 ;//商品是否是主货号 0不是 1是 
	private String itno; //商品编号
	private String itname;//商品名称 
	private String it_show_price;  //商品展示价格 
	
	private String it_pic; //商品图片地址
	private String color;//商品颜色名称
	private String it_color_pic; //颜色图片地址
	private String it_size; //商品大小
	private int it_saleqty; //已售数量
	
	private int it_large_volume;
	private String rowid;
	private String sm_seq;
	/**
	 * qty, c_qty and r_qty are three separate counters that nothing here keeps equal. Code
	 * comparing the cart count with the cmpi or redis count must read each one itself.
	 */
	private int qty; //购物车中数量
	/**
	 * subtotal is never computed here from qty and a price. After setQty it stays at its old value
	 * until a caller sets it again.
	 */
	private String subtotal;//商品小计
	
	private String total_return; //返券金额
	private String return_desc; // 返券描述
	private int c_qty; //cmpi中数量
	private int r_qty;//redis中数量
	private int is_activity;
	
	private String id;
	private String couponReturn;
	private String cardReturn;
	private int max_select;
	
	private String sm_price; //商品主货号价格
	/**
	 * sm_pic_list starts as null, unlike tag_list, so readers must handle a missing list.
	 */
	private ArrayList<String> sm_pic_list; //商品主货号图片列表
	private String tags_name; //类型：预售 赠品 稀缺
	private String tags_color; //类型标记 0，橙色；1红色；2红色
	
	private int is_fresh_prod; //1：生鲜 0：非生鲜
	/**
	 * Every new instance gets this notice text, whatever is_fresh_prod holds. Showing it only for
	 * fresh products is left to the caller.
	 */
	private String fresh_desc="温馨提示：\n1、此商品不支持7天无理由退换货；\n2、配送范围：上海市区\n3、生鲜类商品运费独立核算；";//生鲜提示文案
	private int is_sys_keep=0;//是否高级会员保留商品 0不是 1是
	private int isCheck=0;
	private int ableCheck=0;
	/**
	 * ssm_limit_qty defaults to 0. The class gives 0 no special meaning and enforces no limit with
	 * it.
	 */
	private int ssm_limit_qty=0;
	private int is_sensitive=0;
	/**
	 * ssm_discount and disable_reason start as empty strings rather than null, so their getters
	 * never return null on a fresh instance.
	 */
	private String ssm_discount="";
	private String disable_reason="";
	
	/**
	 * priceType and ssm_price are set separately. Setting priceType to 1 or 2 does not fill
	 * ssm_price, so a caller changing one should set the other too.
	 */
	private int priceType; //0挂牌价 1活动价 2促销价 3推荐价
	private int ssm_type; //优惠类别 0无优惠  1跨境，2直邮 3自营
	private String ssm_price; //商品活动或促销的优惠价格
	
	/**
	 * groupBuy, returnGoodsMark and yanBao stay null until their setters are called. This class
	 * creates no default nested objects.
	 */
	private GroupBuying groupBuy;//各种促销活动或者团购活动的数据组
	private String specificate;//商品规格
	private String logo; //商品logo
	private String logo_color; 
	private int has_check;
	/**
	 * tag_list starts as an empty list, so a fresh instance can be iterated without a null check.
	 */
	private ArrayList<ShopcartDetailTag> tag_list=new ArrayList<ShopcartDetailTag>();
	
	private int is_special;
	
	private String piece_num; //箱规
	private String sm_name; //商品主货号名称
	private String sm_pic; //商品主货号图片
	private MerchandiseMainOfReturnGoodsMark returnGoodsMark; //退货标记
	private int is_show_price; //是否显示价格
	private OrderWarranty yanBao; //延保
	
	private String scoreMallPoints;//兑换积分
	
	
	public String getDisable_reason() {
		return disable_reason;
	}
	public void setDisable_reason(String disable_reason) {
		this.disable_reason = disable_reason;
	}
	public int getIs_sensitive() {
		return is_sensitive;
	}
	public void setIs_sensitive(int is_sensitive) {
		this.is_sensitive = is_sensitive;
	}
	public String getItno() {
		return itno;
	}
	public void setItno(String itno) {
		this.itno = itno;
	}
	public int getIs_itno_main() {
		return is_itno_main;
	}
	public void setIs_itno_main(int is_itno_main) {
		this.is_itno_main = is_itno_main;
	}
	public String getItname() {
		return itname;
	}
	public void setItname(String itname) {
		this.itname = itname;
	}
	public String getIt_show_price() {
		return it_show_price;
	}
	public void setIt_show_price(String it_show_price) {
		this.it_show_price = it_show_price;
	}
    public String getIt_pic() {
		return it_pic;
	}
	public void setIt_pic(String it_pic) {
		this.it_pic = it_pic;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getIt_color_pic() {
		return it_color_pic;
	}
	public void setIt_color_pic(String it_color_pic) {
		this.it_color_pic = it_color_pic;
	}
	public String getIt_size() {
		return it_size;
	}
	public void setIt_size(String it_size) {
		this.it_size = it_size;
	}
	public int getIt_saleqty() {
		return it_saleqty;
	}
	public void setIt_saleqty(int it_saleqty) {
		this.it_saleqty = it_saleqty;
	}
	public int getIt_large_volume() {
		return it_large_volume;
	}
	public void setIt_large_volume(int it_large_volume) {
		this.it_large_volume = it_large_volume;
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
	public int getQty() {
		return qty;
	}
	/**
	 * No check against ssm_limit_qty or max_select happens here. Any int, including a negative
	 * one, is stored as given.
	 */
	public void setQty(int qty) {
		this.qty = qty;
	}
	public String getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}
	public String getTotal_return() {
		return total_return;
	}
	public void setTotal_return(String total_return) {
		this.total_return = total_return;
	}
	public String getReturn_desc() {
		return return_desc;
	}
	public void setReturn_desc(String return_desc) {
		this.return_desc = return_desc;
	}
	public int getC_qty() {
		return c_qty;
	}
	public void setC_qty(int c_qty) {
		this.c_qty = c_qty;
	}
	public int getR_qty() {
		return r_qty;
	}
	public void setR_qty(int r_qty) {
		this.r_qty = r_qty;
	}
	public int getIs_activity() {
		return is_activity;
	}
	public void setIs_activity(int is_activity) {
		this.is_activity = is_activity;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCouponReturn() {
		return couponReturn;
	}
	public void setCouponReturn(String couponReturn) {
		this.couponReturn = couponReturn;
	}
	public String getCardReturn() {
		return cardReturn;
	}
	public void setCardReturn(String cardReturn) {
		this.cardReturn = cardReturn;
	}
	public int getMax_select() {
		return max_select;
	}
	public void setMax_select(int max_select) {
		this.max_select = max_select;
	}
	public String getSm_price() {
		return sm_price;
	}
	public void setSm_price(String sm_price) {
		this.sm_price = sm_price;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to the result changes this bean's
	 * list.
	 */
	public ArrayList<String> getSm_pic_list() {
		return sm_pic_list;
	}
	/**
	 * Stores the caller's list reference directly, so later changes the caller makes to that list
	 * show through this bean.
	 */
	public void setSm_pic_list(ArrayList<String> sm_pic_list) {
		this.sm_pic_list = sm_pic_list;
	}
	public String getTags_name() {
		return tags_name;
	}
	public void setTags_name(String tags_name) {
		this.tags_name = tags_name;
	}
	public String getTags_color() {
		return tags_color;
	}
	public void setTags_color(String tags_color) {
		this.tags_color = tags_color;
	}
	public int getIs_fresh_prod() {
		return is_fresh_prod;
	}
	public void setIs_fresh_prod(int is_fresh_prod) {
		this.is_fresh_prod = is_fresh_prod;
	}
	public String getFresh_desc() {
		return fresh_desc;
	}
	/**
	 * Replacing the text, even with null, overrides the default notice for this instance only.
	 */
	public void setFresh_desc(String fresh_desc) {
		this.fresh_desc = fresh_desc;
	}
	
	public int getIs_sys_keep() {
		return is_sys_keep;
	}
	public void setIs_sys_keep(int is_sys_keep) {
		this.is_sys_keep = is_sys_keep;
	}
	public int getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
	public int getAbleCheck() {
		return ableCheck;
	}
	public void setAbleCheck(int ableCheck) {
		this.ableCheck = ableCheck;
	}
	public int getSsm_limit_qty() {
		return ssm_limit_qty;
	}
	public void setSsm_limit_qty(int ssm_limit_qty) {
		this.ssm_limit_qty = ssm_limit_qty;
	}
	
	
	/**
	 * @return the priceType
	 */
	public int getPriceType() {
		return priceType;
	}
	/**
	 * @return the ssm_type
	 */
	public int getSsm_type() {
		return ssm_type;
	}
		/**
	 * @param priceType the priceType to set
	 */
	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}
	/**
	 * @param ssm_type the ssm_type to set
	 */
	public void setSsm_type(int ssm_type) {
		this.ssm_type = ssm_type;
	}
	public String getSsm_price() {
		return ssm_price;
	}
	public void setSsm_price(String ssm_price) {
		this.ssm_price = ssm_price;
	}
	
	/**
	 * May return null when no promotion or group-buy data has been attached, so callers must check
	 * before reading from it.
	 */
	public GroupBuying getGroupBuy() {
		return groupBuy;
	}
	public void setGroupBuy(GroupBuying groupBuy) {
		this.groupBuy = groupBuy;
	}
	public String getSsm_discount() {
		return ssm_discount;
	}
	public void setSsm_discount(String ssm_discount) {
		this.ssm_discount = ssm_discount;
	}
	public String getSpecificate() {
		return specificate;
	}
	public void setSpecificate(String specificate) {
		this.specificate = specificate;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogo_color() {
		return logo_color;
	}
	public void setLogo_color(String logo_color) {
		this.logo_color = logo_color;
	}
	public int getHas_check() {
		return has_check;
	}
	public void setHas_check(int has_check) {
		this.has_check = has_check;
	}
	/**
	 * The returned list is the field itself, so callers can append tags to this bean through it.
	 */
	public ArrayList<ShopcartDetailTag> getTag_list() {
		return tag_list;
	}
	/**
	 * Passing null removes the empty-list default set when the instance was created, and later
	 * iteration over getTag_list must then check for null.
	 */
	public void setTag_list(ArrayList<ShopcartDetailTag> tag_list) {
		this.tag_list = tag_list;
	}
	public int getIs_special() {
		return is_special;
	}
	public void setIs_special(int is_special) {
		this.is_special = is_special;
	}
	
	
	public String getPiece_num() {
		return piece_num;
	}
	public void setPiece_num(String piece_num) {
		this.piece_num = piece_num;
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
	/**
	 * Returns null unless setReturnGoodsMark was called.
	 */
	public MerchandiseMainOfReturnGoodsMark getReturnGoodsMark() {
		return returnGoodsMark;
	}
	public void setReturnGoodsMark(
			MerchandiseMainOfReturnGoodsMark returnGoodsMark) {
		this.returnGoodsMark = returnGoodsMark;
	}
	public int getIs_show_price() {
		return is_show_price;
	}
	public void setIs_show_price(int is_show_price) {
		this.is_show_price = is_show_price;
	}
	/**
	 * Returns null unless setYanBao was called.
	 */
	public OrderWarranty getYanBao() {
		return yanBao;
	}
	public void setYanBao(OrderWarranty yanBao) {
		this.yanBao = yanBao;
	}
	public String getScoreMallPoints() {
		return scoreMallPoints;
	}
	/**
	 * The points value is kept as a string with no parsing or range check, so a non-numeric value
	 * is stored unchanged.
	 */
	public void setScoreMallPoints(String scoreMallPoints) {
		this.scoreMallPoints = scoreMallPoints;
	}
	
}
