/*
 * Holds one merchandise record as a mutable, serializable bean: numeric codes, display text,
 * prices and dates kept as strings, stock counts, and nested activity, campaign, group-buy and
 * return-mark objects. Other code fills it through the setters and reads it back through the
 * getters. Every setter stores its argument unchanged, and no setter compares a value against the
 * public int constants. Only hasGroupBuy computes anything: it passes the stored int through
 * parseBoolean. Most text fields start as empty strings, while the nested objects and most lists
 * start as null.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.order.bean.DSType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The version UID is fixed at 1L. Any non-null ActivityData, CampData, GroupBuying,
 * ShopcartDetailTag or return-mark object held here is written along with the instance, so each of
 * those types must itself be serializable, or writing throws NotSerializableException.
 */
public class MerchandiseMain implements Serializable {
	/**
	 * Goods type codes run from 1 to 3. goods_type has no initialiser, so it starts at 0, which
	 * matches none of these until a setter assigns a value.
	 */
	public static final int GOODS_TYPE_SINGLE = 1;
	public static final int GOODS_TYPE_FORMAT = 2;
	public static final int GOODS_TYPE_COMBINATION = 3;

	/**
	 * These codes form one unbroken run from 0 to 8. SUBSCRIBE and SALETYPE_SUB_START further down
	 * both reuse 9, so a switch statement cannot list both of them as case labels; the compiler
	 * rejects the duplicate.
	 */
	public static final int ADD_TO_CART = 0;
	public static final int ORDER_RIGHT_NOW = 1;
	public static final int BUY_RIGHT_NOW = 2;
	public static final int BUY_AND_REDUCE = 3;
	public static final int REPLNISHMENT = 4;
	public static final int TO_SELL = 5;
	public static final int PRE_ORDER_END = 6;
	public static final int SELL_OUT = 7;
	public static final int SALETYPE_OFF = 8;
	/**
	 * SSM_TYPE_GROUPBUY shares the value 3 with PRICE_TYPE_GROUPBUY. A bare 3 therefore does not
	 * show which group of codes it belongs to.
	 */
	public static final int SSM_TYPE_GROUPBUY = 3;
	public static final int SSM_TYPE_MAILIJIAN = 2;

	/**
	 * Values for priceType. A new instance starts as PRICE_TYPE_CALMEBEX.
	 */
	public static final int PRICE_TYPE_CALMEBEX = 1;
	public static final int PRICE_TYPE_TEHUI = 2;
	public static final int PRICE_TYPE_GROUPBUY = 3;

	/**
	 * ssm_type is initialised to 0, so a new instance already equals SSM_TYPE_NONE.
	 */
	public static final int SSM_TYPE_NONE = 0;
	public static final int SSM_TYPE_TEMAIBIANJIA = 1;

	/**
	 * SUBSCRIBE and SALETYPE_SUB_START are both 9, so a stored 9 compares equal to either name.
	 */
	public static final int SUBSCRIBE = 9;
	public static final int SALETYPE_SUB_END = 10;

	public static final int SALETYPE_SUB_START = 9;

	public static final int SALETYPE_PRE_LIMIT = 11;

	/**
	 * Neither of these ints has an initialiser, so both start at 0.
	 */
	private int goto_detail;
	private int goods_type;

	private int is_mall;

	public int getGoto_detail() {
		return goto_detail;
	}

	public void setGoto_detail(int goto_detail) {
		this.goto_detail = goto_detail;
	}

	public int getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(int goods_type) {
		this.goods_type = goods_type;
	}

	/**
	 * Text fields that start as "" return an empty string rather than null. That holds only until
	 * a setter is passed null, because the setters store the argument without any check.
	 */
	private String ds_desc = "";

	public String getDs_desc() {
		return ds_desc;
	}

	public void setDs_desc(String ds_desc) {
		this.ds_desc = ds_desc;
	}

	public int getIs_mall() {
		return is_mall;
	}

	public void setIs_mall(int is_mall) {
		this.is_mall = is_mall;
	}

	private String disable_reason = "";

	public String getDisable_reason() {
		return disable_reason;
	}

	public void setDisable_reason(String disable_reason) {
		this.disable_reason = disable_reason;
	}

	/**
	 * Fields without an access modifier, like these, are package-private. Classes in the same
	 * package can read or assign them directly, bypassing the getters and setters.
	 */
	String sm_seq = "";
	int is_orgi_item = 0;
	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	public int getIs_orgi_item() {
		return is_orgi_item;
	}

	public void setIs_orgi_item(int is_orgi_item) {
		this.is_orgi_item = is_orgi_item;
	}

	String sm_name = "";

	public String getSm_name() {
		return sm_name;
	}

	public void setSm_name(String sm_name) {
		this.sm_name = sm_name;
	}

	String sm_pic = "";

	public String getSm_pic() {
		return sm_pic;
	}

	public void setSm_pic(String sm_pic) {
		this.sm_pic = sm_pic;
	}

	int sm_status = 0;

	public int getSm_status() {
		return sm_status;
	}

	public void setSm_status(int sm_status) {
		this.sm_status = sm_status;
	}

	int it_large_volume = 0;

	public int getIt_large_volume() {
		return it_large_volume;
	}

	public void setIt_large_volume(int it_large_volume) {
		this.it_large_volume = it_large_volume;
	}

	/**
	 * Prices and discounts are stored as strings. Nothing in this class parses or validates them,
	 * so a malformed value is stored and returned exactly as given.
	 */
	String it_mprice = "";

	public String getIt_mprice() {
		return it_mprice;
	}

	public void setIt_mprice(String it_mprice) {
		this.it_mprice = it_mprice;
	}

	String sm_price = "";

	public String getSm_price() {
		return sm_price;
	}

	public void setSm_price(String sm_price) {
		this.sm_price = sm_price;
	}

	int ssm_type = 0;

	public int getSsm_type() {
		return ssm_type;
	}

	public void setSsm_type(int ssm_type) {
		this.ssm_type = ssm_type;
	}

	String ssm_price = "";

	public String getSsm_price() {
		return ssm_price;
	}

	public void setSsm_price(String ssm_price) {
		this.ssm_price = ssm_price;
	}

	/**
	 * The start and end dates are plain strings. No format is enforced, and nothing checks that
	 * the end date comes after the start date.
	 */
	String ssm_st_dt = "";

	public String getSsm_st_dt() {
		return ssm_st_dt;
	}

	public void setSsm_st_dt(String ssm_st_dt) {
		this.ssm_st_dt = ssm_st_dt;
	}

	String ssm_en_dt = "";

	public String getSsm_en_dt() {
		return ssm_en_dt;
	}

	public void setSsm_en_dt(String ssm_en_dt) {
		this.ssm_en_dt = ssm_en_dt;
	}

	int ssm_limit_qty = 0;

	public int getSsm_limit_qty() {
		return ssm_limit_qty;
	}

	public void setSsm_limit_qty(int ssm_limit_qty) {
		this.ssm_limit_qty = ssm_limit_qty;
	}

	int is_pre_ord = 0;

	public int getIs_pre_ord() {
		return is_pre_ord;
	}

	public void setIs_pre_ord(int is_pre_ord) {
		this.is_pre_ord = is_pre_ord;
	}

	int pre_ord_qty = 0;

	public int getPre_ord_qty() {
		return pre_ord_qty;
	}

	public void setPre_ord_qty(int pre_ord_qty) {
		this.pre_ord_qty = pre_ord_qty;
	}

	int pre_ava_qty = 0;

	public int getPre_ava_qty() {
		return pre_ava_qty;
	}

	public void setPre_ava_qty(int pre_ava_qty) {
		this.pre_ava_qty = pre_ava_qty;
	}

	/**
	 * preSoldQty is declared here, but its getter and setter appear much further down, next to
	 * saleqty.
	 */
	int preSoldQty = 0;

	String pro_pre_dt_s = "";

	public String getPro_pre_dt_s() {
		return pro_pre_dt_s;
	}

	public void setPro_pre_dt_s(String pro_pre_dt_s) {
		this.pro_pre_dt_s = pro_pre_dt_s;
	}

	String pro_pre_dt_e = "";

	public String getPro_pre_dt_e() {
		return pro_pre_dt_e;
	}

	public void setPro_pre_dt_e(String pro_pre_dt_e) {
		this.pro_pre_dt_e = pro_pre_dt_e;
	}

	String pro_ref_etd_dt = "";

	public String getPro_ref_etd_dt() {
		return pro_ref_etd_dt;
	}

	public void setPro_ref_etd_dt(String pro_ref_etd_dt) {
		this.pro_ref_etd_dt = pro_ref_etd_dt;
	}

	String ref_etd_dt = "";

	public String getRef_etd_dt() {
		return ref_etd_dt;
	}

	public void setRef_etd_dt(String ref_etd_dt) {
		this.ref_etd_dt = ref_etd_dt;
	}

	String picUrlBase = "";

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}

	String descHtml = "";

	public String getDescHtml() {
		return descHtml;
	}

	public void setDescHtml(String descHtml) {
		this.descHtml = descHtml;
	}

	String otherHtml = "";

	public String getOtherHtml() {
		return otherHtml;
	}

	public void setOtherHtml(String otherHtml) {
		this.otherHtml = otherHtml;
	}

	String descContent = "";

	public String getDescContent() {
		return descContent;
	}

	public void setDescContent(String descContent) {
		this.descContent = descContent;
	}

	String otherContent = "";

	public String getOtherContent() {
		return otherContent;
	}

	public void setOtherContent(String otherContent) {
		this.otherContent = otherContent;
	}

	int qty = 0;

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	String rowid = "";

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	String subtotal = "";

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	private String tags_name;

	public String getTags_name() {
		return tags_name;
	}

	public void setTags_name(String tags_name) {
		this.tags_name = tags_name;
	}

	private String tags_color;

	public String getTags_color() {
		return tags_color;
	}

	public void setTags_color(String tags_color) {
		this.tags_color = tags_color;
	}

	int order_cancel = 0;

	public int getOrder_cancel() {
		return order_cancel;
	}

	public void setOrder_cancel(int order_cancel) {
		this.order_cancel = order_cancel;
	}

	int dtState = 0;

	public int getDtState() {
		return dtState;
	}

	public void setDtState(int dtState) {
		this.dtState = dtState;
	}

	int max_select = 0;

	public int getMax_select() {
		return max_select;
	}

	public void setMax_select(int max_select) {
		this.max_select = max_select;
	}

	/**
	 * activityList starts null, whereas camp_data starts as an empty list, so code that iterates
	 * activityList must handle null.
	 */
	ArrayList<ActivityData> activityList = null;

	public ArrayList<ActivityData> getActivityList() {
		return activityList;
	}

	/**
	 * The setter keeps the caller's list reference without copying it. Later changes to that list
	 * are therefore visible through getActivityList.
	 */
	public void setActivityList(ArrayList<ActivityData> activityList) {
		this.activityList = activityList;
	}

	/**
	 * saleqty is private, whereas the neighbouring saleType is package-private; only saleqty is
	 * restricted to the accessors.
	 */
	private int saleqty = 0;



	int saleType;

	public int getSaleType() {
		return saleType;
	}

	public void setSaleType(int saleType) {
		this.saleType = saleType;
	}

	String ssm_discount = "";

	public String getSsm_discount() {
		return ssm_discount;
	}

	public void setSsm_discount(String ssm_discount) {
		this.ssm_discount = ssm_discount;
	}

	public int getSaleqty() {
		return saleqty;
	}

	public void setSaleqty(int saleqty) {
		this.saleqty = saleqty;
	}

	public int getPreSoldQty() {
		return preSoldQty;
	}

	public void setPreSoldQty(int preSoldQty) {
		this.preSoldQty = preSoldQty;
	}

	private int c_qty = 0;
	private int r_qty = 0;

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




	private int shipType = 0;

	public int getShipType() {
		return shipType;
	}

	public void setShipType(int shipType) {
		this.shipType = shipType;
	}

	/**
	 * camp_data starts as an empty list, so the getter returns a non-null list until setCamp_data
	 * is passed null.
	 */
	private ArrayList<CampData> camp_data = new ArrayList<>();
	public ArrayList<CampData> getCamp_data() {
		return camp_data;
	}

	public void setCamp_data(ArrayList<CampData> camp_data) {
		this.camp_data = camp_data;
	}

	/**
	 * sm_pic_list has no initialiser and starts null. It is separate from the single sm_pic string
	 * above, and no code here keeps the two in step.
	 */
	ArrayList<String> sm_pic_list;

	private String fdl_seq = "";


	public ArrayList<String> getSm_pic_list() {
		return sm_pic_list;
	}

	public void setSm_pic_list(ArrayList<String> sm_pic_list) {
		this.sm_pic_list = sm_pic_list;
	}

	private ActivityData seckill;

	public ActivityData getSeckill() {
		return seckill;
	}

	public void setSeckill(ActivityData seckill) {
		this.seckill = seckill;
	}

	public String getFdl_seq() {
		return fdl_seq;
	}

	public void setFdl_seq(String fdl_seq) {
		this.fdl_seq = fdl_seq;
	}
	private String ds_name = "";

	public String getDs_name() {
		return ds_name;
	}

	public void setDs_name(String ds_name) {
		this.ds_name = ds_name;
	}

	/**
	 * Default comes from DSType.CALMEBEX_1 and is read once, when the instance is created.
	 */
	private int ds_type = DSType.CALMEBEX_1.getValue();
	public int getDs_type() {
		return ds_type;
	}

	public void setDs_type(int ds_type) {
		this.ds_type = ds_type;
	}

	private String ser_seqs = "";

	public String getSer_seqs() {
		return ser_seqs;
	}

	public void setSer_seqs(String ser_seqs) {
		this.ser_seqs = ser_seqs;
	}

	private String deliver_deadline ="";
	public String getDeliver_deadline() {
		return deliver_deadline;
	}

	public void setDeliver_deadline(String deliver_deadline) {
		this.deliver_deadline = deliver_deadline;
	}

	private int is_fresh_prod=0;
	public int getIs_fresh_prod() {
		return is_fresh_prod;
	}

	public void setIs_fresh_prod(int is_fresh_prod) {
		this.is_fresh_prod = is_fresh_prod;
	}
	/**
	 * The default is a fixed notice joined from four literals, with its numbered lines separated
	 * by "\n". Every instance carries this text even when is_fresh_prod is 0; setFresh_desc
	 * replaces it.
	 */
	private String fresh_desc = "" +
			"温馨提示：\n" +
			"1、此商品不支持7天无理由退换货；\n" +
			"2、配送范围：上海市区\n" +
			"3、生鲜类商品运费独立核算；";

	public String getFresh_desc()
	{
		return this.fresh_desc;
	}
	public void setFresh_desc(String desc)
	{
		this.fresh_desc=desc;
	}

	private String freight_number = "";

	private String ship_deadline = "";

	/**
	 * isCheck starts at 0 but ableCheck starts at 1, so a fresh instance reports these two flags
	 * with different values.
	 */
	private int isCheck = 0;

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
	private int ableCheck = 1;

	public int getAbleCheck() {
		return ableCheck;
	}

	public void setAbleCheck(int ableCheck) {
		this.ableCheck = ableCheck;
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

	private String freight_name = "";

	public String getFreight_name() {
		return freight_name;
	}

	public void setFreight_name(String freight_name) {
		this.freight_name = freight_name;
	}
	int is_sensitive = 0;
	public int getIs_sensitive() {
		return is_sensitive;
	}

	public void setIs_sensitive(int is_sensitive) {
		this.is_sensitive = is_sensitive;
	}
	/**
	 * Defaults to PRICE_TYPE_CALMEBEX instead of 0, so an unset price type is valid.
	 */
	private int priceType = PRICE_TYPE_CALMEBEX;

	/**
	 * These fields have no initialiser: itType and hasGroupBuy start at 0, and defaultChoice
	 * starts null.
	 */
	private int itType;
	private int hasGroupBuy;
	private String defaultChoice;

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public int getItType() {
		return itType;
	}

	/**
	 * Returns true only when hasGroupBuy is exactly 1; values such as 0, 2 or -1 all give false.
	 * getHasGroupBuy returns the raw int instead.
	 */
	public boolean hasGroupBuy(){
		return parseBoolean(hasGroupBuy);
	}
	public int getHasGroupBuy() {
		return hasGroupBuy;
	}

	public String getDefaultChoice() {
		return defaultChoice;
	}

	public void setItType(int itType) {
		this.itType = itType;
	}

	public void setHasGroupBuy(int hasGroupBuy) {
		this.hasGroupBuy = hasGroupBuy;
	}

	public void setDefaultChoice(String defaultChoice) {
		this.defaultChoice = defaultChoice;
	}

	private GroupBuying groupBuy;

	public GroupBuying getGroupBuy() {
		return groupBuy;
	}

	public void setGroupBuy(GroupBuying groupBuy) {
		this.groupBuy = groupBuy;
	}

	private String tips;

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * isFavorite starts false and is read through getIsFavorite rather than an is-prefixed getter.
	 */
	private boolean isFavorite = false;

	public void setIsFavorite(boolean is){
		isFavorite = is;
	}
	public boolean getIsFavorite(){
		return  isFavorite;
	}

	private String favoriteId = "";
	public void setFavoriteId(String id){
		favoriteId = id;
	}
	public String getFavoriteId(){
		return favoriteId;
	}
	/**
	 * Maps exactly 1 to true and every other int to false; for example, parseBoolean(1) is true
	 * and parseBoolean(2) is false. It is static, so it needs no instance and reads no field.
	 */
	public static boolean parseBoolean(int i) {
		return i == 1;
	}

	/**
	 * Because the UID is declared explicitly, Java serialization does not derive one from the
	 * class layout. Adding a field still loads older data, with the new field at its default, but
	 * changing a field's type makes older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String it_pic = "";
	public String getIt_pic() {
		return it_pic;
	}

	public void setIt_pic(String it_pic) {
		this.it_pic = it_pic;
	}

	private int support_set_time = 0;
	public int getSupport_set_time() {
		return support_set_time;
	}

	public void setSupport_set_time(int support_set_time) {
		this.support_set_time = support_set_time;
	}

	private String merchant_url;

	public String getMerchant_url() {
		return merchant_url;
	}

	public void setMerchant_url(String merchant_url) {
		this.merchant_url = merchant_url;
	}
	private String specificate;
	private String logo;
	private String logo_color;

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


	/**
	 * tag_list has no initialiser and is null until setTag_list is called.
	 */
	private ArrayList<ShopcartDetailTag> tag_list;

	public ArrayList<ShopcartDetailTag> getTag_list() {
		return tag_list;
	}

	public void setTag_list(ArrayList<ShopcartDetailTag> tag_list) {
		this.tag_list = tag_list;
	}

	private int has_check;

	public int getHas_check() {
		return has_check;
	}

	public void setHas_check(int has_check) {
		this.has_check = has_check;
	}

	private int is_special;

	public int getIs_special() {
		return is_special;
	}

	public void setIs_special(int is_special) {
		this.is_special = is_special;
	}

	private String share_name;

	public String getShare_name() {
		return share_name;
	}

	public void setShare_name(String share_name) {
		this.share_name = share_name;
	}

	private String share_content;

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	/**
	 * returnGoodsMark starts null, so getReturnGoodsMark returns null until a mark object is set.
	 */
	private MerchandiseMainOfReturnGoodsMark returnGoodsMark;

	public MerchandiseMainOfReturnGoodsMark getReturnGoodsMark() {
		return returnGoodsMark;
	}

	public void setReturnGoodsMark(
			MerchandiseMainOfReturnGoodsMark returnGoodsMark) {
		this.returnGoodsMark = returnGoodsMark;
	}
}
