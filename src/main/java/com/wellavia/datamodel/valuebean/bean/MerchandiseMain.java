/*
 * Holds the data for one merchandise item as shown on a detail page or as a cart row: store item
 * identity, prices, promotion and pre-order figures, delivery and freight settings, selection
 * state and favourite status. Nearly every member is a plain field with a getter and setter that
 * stores and returns the value as given, with no validation and no link between fields. The one
 * derived accessor, hasGroupBuy, reads the integer flag of the same name as a boolean. Most
 * strings start as "" and most ints as 0, while list and object fields other than camp_data start
 * as null, so readers must tell the two apart. Every instance field is part of the serialized
 * form.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.ActivityData;
import com.calmebex.market.common.bean.newbean.ShopcartDetailTag;
import com.wellavia.util.IntBoolUtil;
import com.wellavia.datamodel.valuebean.type.main.DSType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情
 */
public class MerchandiseMain implements Serializable{
    
    /**
     * Java serialization checks this value when reading a stream back, so it must stay 1L for
     * previously serialized instances to load. Under default serialization rules, adding fields
     * stays compatible, but removing or retyping a field can break reading older data.
     */
    private static final long serialVersionUID = 1L;
    
    //单品
    public static final int GOODS_TYPE_SINGLE = 1;
    //格式品
    public static final int GOODS_TYPE_FORMAT = 2;
    //组合品
    public static final int GOODS_TYPE_COMBINATION = 3;
    
    
    /**
     * 指定日期
     */
    public static final int ORDER_RIGHT_NOW=1;
    /**
     * 即买即减
     */
    public static final int BUY_AND_REDUCE=3;
    
    /**
     * 立即预订：
     */
    public static final int BUY_RIGHT_NOW=2;
    
    /**
     * 加购物车
     */
    public static final int ADD_TO_CART=0;
    
    /**
     * 补货中
     */
    public static final int REPLNISHMENT=4;
    
    /**
     * 待售中
     */
    public static final int TO_SELL=5;
    
    /**
     * 预售结束
     */
    public static final int PRE_ORDER_END=6;
    
    /**
     * 售罄
     */
    public static final int SELL_OUT=7;



    /**
     * 直接加购物车
     */
    public static final int PRICE_TYPE_CALMEBEX = 1;
    
    /**
     * 特惠价：去限时活动列表
     */
    public static final int PRICE_TYPE_TEHUI = 2;
    
    /**
     * 团购价：去团购活动列表
     */
    public static final int PRICE_TYPE_GROUPBUY = 3;

    
    /**
     * The four SSM_TYPE_* values, 0 to 3, are the codes stored in ssm_type. Since ssm_type starts
     * at 0, a bean that never has its promotion type set reads as SSM_TYPE_NONE.
     */
    public static final int SSM_TYPE_NONE = 0;// 无促销

    public static final int SSM_TYPE_TEMAIBIANJIA = 1;// 特卖

    public static final int SSM_TYPE_MAILIJIAN = 2;// 买立减

    public static final int SSM_TYPE_GROUPBUY = 3;// 团购
    
    /**
     * Plain int with no constant in this class tied to it; it starts at 0 and the setter stores
     * any value.
     */
    private int goto_detail;
    
    /**
     * Meant to hold one of GOODS_TYPE_SINGLE, GOODS_TYPE_FORMAT or GOODS_TYPE_COMBINATION (1 to
     * 3). Its default of 0 matches none of them, so a bean that was never filled in is none of the
     * three kinds.
     */
    private int goods_type;

	/**
     * 是否收藏
     */
    private boolean isFavorite;
    
    /**
     * 收藏ID
     */
    private String favoriteId = "";

    /**
     * 是否直邮商品（区分自营商品） 默认在自营店 1;商城商品 2
     */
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
     * 商品描述 主图下面一张
     */
    private String ds_desc = "";
    
    /**
     * ds_desc starts as "", so this returns "" rather than null until the setter is called. The
     * setter does accept null, and after that the getter returns null.
     */
    public String getDs_desc() {
		return ds_desc;
	}

	public void setDs_desc(String ds_desc) {
		this.ds_desc = ds_desc;
	}

	/**
	 * is_mall starts at 0, which is neither of the two values (1 or 2) listed on the field, so
	 * code that branches on 1 versus 2 must decide how to treat an unset bean.
	 */
	public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        this.is_mall = is_mall;
    }

    
    /**
     * This field and the block of fields after it have no access modifier, so any class in this
     * package can read or write them directly without going through the setters.
     */
    String sm_seq="";//门店单品内码
    
    int is_orgi_item = 0;// 是否订制单品 0:自营单品，1:门店单品，2:简易无经纪人单品

    String sm_name = "";// 门店单品标题

    String sm_pic = "";// 门店单品主图

    /**
     * The status code is stored as a bare int with no range check; a value outside those listed on
     * the field is kept as is.
     */
    int sm_status = 0;// 门店单品状态 0:正常,1下架，2限量陈列，3品牌补货，4封盘，5隐藏，6其它

    int it_large_volume = 0;// 是否大物流 0:不是，1:是
    
    /**
     * Prices are held as strings, not numbers. Callers that do arithmetic must parse them and
     * handle the default "", which Double.parseDouble or new BigDecimal reject with a
     * NumberFormatException.
     */
    String it_mprice = "";// 市场价

    String sm_price = "";// 门店售价

    /**
     * Uses the same codes as the SSM_TYPE_* constants above; the setter does not check that a
     * value is one of them.
     */
    int ssm_type = 0;// 促销类型。0:无促销，1:特卖,2:买立减，3:团购

    String ssm_price = "";// 如果存在促销，这里表示促销价

    String ssm_st_dt = "";// 促销开始日期

    String ssm_en_dt = "";// 促销结束日期

    int ssm_limit_qty = 0;// 如果存在促销，这里表示促销限量

    /**
     * The bean keeps no relation between is_pre_ord, pre_ord_qty, pre_ava_qty and preSoldQty. Each
     * setter stores its own value, so keeping ordered amounts within the available amount is up to
     * whoever fills the bean.
     */
    int is_pre_ord = 0;// 是否预订 0:不是，1:是

    int pre_ord_qty = 0;// 预订量

    int pre_ava_qty = 0;// 最大可预订量

    int preSoldQty = 0; // 已预定数量

    String pro_pre_dt_s = "";// 预售开始时间

    String pro_pre_dt_e = "";// 预售结束时间

    /**
     * pro_ref_etd_dt and ref_etd_dt carry the same comment but are separate fields with separate
     * accessors; setting one leaves the other unchanged.
     */
    String pro_ref_etd_dt = "";// 预计到货日

    String ref_etd_dt = "";// 预计到货日

    String picUrlBase = "";// 活动页面图片地址base

    String descHtml = "";// 单品描述页面地址

    String otherHtml = "";// 注意等页面地址

    String descContent = "";// 单品描述内容

    String otherContent = "";// 注意等内容

    /**
     * Quantity for this entry; it starts at 0, and the setter stores any int, including a negative
     * one.
     */
    int qty = 0;

    String rowid = "";// rowid

    String subtotal = "";// 小计

    /**
     * tags_name and tags_color have no initializer, so unlike most neighbouring strings they are
     * null until set.
     */
    private String tags_name;

    private String tags_color;

    /**
     * 0 or 1 flag stored as an int; the setter accepts any value.
     */
    int order_cancel = 0;// 是否支持未付款4小时取消订单 0否 1是

    int dtState = 0;// 当前时间状态 0：没有可选等待下一时段 1：可选状态 2：当前时间大于指定时间（直接给当前时间的下一时段）

    int max_select = 0;// 可选日期最大相差天数 0：无限制 1及以上：限制天数

    /**
     * 用于商品销售类型筛选
     */
    int saleType;
    
    /**
     * Starts as null, unlike camp_data, so callers must null-check before iterating. The setter
     * keeps the caller's list reference, so later changes to that list show through this bean.
     */
    ArrayList<ActivityData> activityList=null;
    
    String ssm_discount = "";// 促销折扣
    

    /**************************** 自定义数据 开始*********************************/
    private int saleqty = 0;// 已售商品数量

    private int c_qty = 0;// 我的购物车中商品数量

    private int r_qty = 0;// 温馨提示

    private int shipType = 0;// 是否包邮

    /**
     * Starts as an empty list, so getCamp_data returns a list even on a fresh bean. It returns
     * null only after setCamp_data(null).
     */
    private ArrayList<CampData> camp_data = new ArrayList<CampData>();// 活动Id



    /***************************** 自定义数据 结束 **********************************/

    /**************************************************************************/
    /************************* 作为详情数据实体内容 开始*******************************/
    ArrayList<String> sm_pic_list;//多张主图
    /**
     * Null unless set; the class never fills it itself.
     */
    private ActivityData seckill;// 秒杀数据


    private String fdl_seq = ""; //是否全网价商品
    
    private String ds_name = ""; //展示物流方式

    /**
     * Initialized on construction to whatever int DSType.CALMEBEX_1.getValue() yields. A bean
     * whose delivery type is never set therefore reports that mode, not 0.
     */
    private int ds_type = DSType.CALMEBEX_1.getValue(); //配送方式

    private String ser_seqs = ""; //支持的增值服务
    
    private String deliver_deadline = ""; //配送截止时长
    
    private int is_fresh_prod = 0; //是否是生鲜商品
    
    /**
     * Every new instance starts with this multi-line text, with \n separating the lines, whatever
     * is_fresh_prod holds. Showing it only for fresh products is left to the reader of the bean.
     */
    private String fresh_desc = "温馨提示：\n1、此商品不支持7天无理由退换货；\n2、配送范围：上海市区\n3、生鲜类商品运费独立核算；"; //生鲜商品描述
    
    private String freight_number= "";//运费模板ID，运费模板信息
    private String ship_deadline = "";//配送截止时间
    
    /**
     * isCheck 0 and ableCheck 1 together mean a new entry is unselected but selectable. For
     * example, a fresh bean reads isCheck=0, ableCheck=1 until a caller changes either.
     */
    private int isCheck = 0;//是否被选中 1选中 0 不选
    private int ableCheck = 1;//是否可以选 1可以 0 不可以选
    
    private String disable_reason = "";//错误提示

    private String freight_name = ""; //选中运费模板名字

    /**
     * 0 or 1 flag kept as an int, default 0; the bean only stores it.
     */
    int is_sensitive = 0;//是否是违禁品 0 不是 1是

    /**
     * Defaults to PRICE_TYPE_CALMEBEX (1), direct add-to-cart. Items that never have a price type
     * set take that path, not the limited-time or group-buy lists.
     */
    private int priceType = PRICE_TYPE_CALMEBEX;
    
    /**
     * itType and hasGroupBuy default to 0. groupBuy, defaultChoice and tips default to null, so
     * groupBuy stays null until set even when hasGroupBuy is nonzero.
     */
    private int itType; //商品类型
    private int hasGroupBuy;//是否有团购活动 1:有 0:无
    private String defaultChoice;
    private GroupBuying groupBuy; //对应的团购详情，只有在有团购的时候才会返回
    private String tips; //请在XXX秒内付款，否则订单失效

    private String merchant_url;
    private String specificate;//规格
    private String logo;
    private String logo_color;
    
    private ArrayList<ShopcartDetailTag> tag_list;
    /**
     * A separate int from isCheck; the two are set independently and are never synchronized here.
     */
    private int has_check;
   
    private int is_special;
    
    /************************* 作为详情数据实体内容 结束*********************/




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

	public ArrayList<ShopcartDetailTag> getTag_list() {
		return tag_list;
	}

	public void setTag_list(ArrayList<ShopcartDetailTag> tag_list) {
		this.tag_list = tag_list;
	}

	public int getHas_check() {
		return has_check;
	}

	public void setHas_check(int has_check) {
		this.has_check = has_check;
	}

	public int getIs_special() {
		return is_special;
	}

	public void setIs_special(int is_special) {
		this.is_special = is_special;
	}

	/**************************************** getter && setter *****************************************/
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

    public int getSm_status() {
        return sm_status;
    }

    public void setSm_status(int sm_status) {
        this.sm_status = sm_status;
    }

    public int getIt_large_volume() {
        return it_large_volume;
    }

    public void setIt_large_volume(int it_large_volume) {
        this.it_large_volume = it_large_volume;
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

    public int getSsm_type() {
        return ssm_type;
    }

    public void setSsm_type(int ssm_type) {
        this.ssm_type = ssm_type;
    }

    public String getSsm_price() {
        return ssm_price;
    }

    public void setSsm_price(String ssm_price) {
        this.ssm_price = ssm_price;
    }

    public String getSsm_st_dt() {
        return ssm_st_dt;
    }

    public void setSsm_st_dt(String ssm_st_dt) {
        this.ssm_st_dt = ssm_st_dt;
    }

    public String getSsm_en_dt() {
        return ssm_en_dt;
    }

    public void setSsm_en_dt(String ssm_en_dt) {
        this.ssm_en_dt = ssm_en_dt;
    }

    public int getSsm_limit_qty() {
        return ssm_limit_qty;
    }

    public void setSsm_limit_qty(int ssm_limit_qty) {
        this.ssm_limit_qty = ssm_limit_qty;
    }

    public int getIs_pre_ord() {
        return is_pre_ord;
    }

    public void setIs_pre_ord(int is_pre_ord) {
        this.is_pre_ord = is_pre_ord;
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

    public String getPro_pre_dt_s() {
        return pro_pre_dt_s;
    }

    public void setPro_pre_dt_s(String pro_pre_dt_s) {
        this.pro_pre_dt_s = pro_pre_dt_s;
    }

    public String getPro_pre_dt_e() {
        return pro_pre_dt_e;
    }

    public void setPro_pre_dt_e(String pro_pre_dt_e) {
        this.pro_pre_dt_e = pro_pre_dt_e;
    }

    public String getPro_ref_etd_dt() {
        return pro_ref_etd_dt;
    }

    public void setPro_ref_etd_dt(String pro_ref_etd_dt) {
        this.pro_ref_etd_dt = pro_ref_etd_dt;
    }

    public String getRef_etd_dt() {
        return ref_etd_dt;
    }

    public void setRef_etd_dt(String ref_etd_dt) {
        this.ref_etd_dt = ref_etd_dt;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    public String getDescHtml() {
        return descHtml;
    }

    public void setDescHtml(String descHtml) {
        this.descHtml = descHtml;
    }

    public String getOtherHtml() {
        return otherHtml;
    }

    public void setOtherHtml(String otherHtml) {
        this.otherHtml = otherHtml;
    }

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public String getOtherContent() {
        return otherContent;
    }

    public void setOtherContent(String otherContent) {
        this.otherContent = otherContent;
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

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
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

    public int getOrder_cancel() {
        return order_cancel;
    }

    public void setOrder_cancel(int order_cancel) {
        this.order_cancel = order_cancel;
    }

    public int getDtState() {
        return dtState;
    }

    public void setDtState(int dtState) {
        this.dtState = dtState;
    }

    public int getMax_select() {
        return max_select;
    }

    public void setMax_select(int max_select) {
        this.max_select = max_select;
    }

    public ArrayList<ActivityData> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<ActivityData> activityList) {
        this.activityList = activityList;
    }
    

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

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

    public int getShipType() {
        return shipType;
    }

    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    public ArrayList<CampData> getCamp_data() {
        return camp_data;
    }

    /**
     * Replaces the list reference rather than copying its contents; passing null makes
     * getCamp_data return null from then on.
     */
    public void setCamp_data(ArrayList<CampData> camp_data) {
        this.camp_data = camp_data;
    }

    public ArrayList<String> getSm_pic_list() {
        return sm_pic_list;
    }

    /**
     * sm_pic_list starts as null, so the getter returns null on a fresh bean; the setter stores
     * the given list reference.
     */
    public void setSm_pic_list(ArrayList<String> sm_pic_list) {
        this.sm_pic_list = sm_pic_list;
    }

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

    public String getDs_name() {
        return ds_name;
    }

    public void setDs_name(String ds_name) {
        this.ds_name = ds_name;
    }

    public int getDs_type() {
        return ds_type;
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

    public int getIs_fresh_prod() {
        return is_fresh_prod;
    }

    public void setIs_fresh_prod(int is_fresh_prod) {
        this.is_fresh_prod = is_fresh_prod;
    }

    public String getFresh_desc() {
        return fresh_desc;
    }

    public void setFresh_desc(String fresh_desc) {
        this.fresh_desc = fresh_desc;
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

    public String getFreight_name() {
        return freight_name;
    }

    public void setFreight_name(String freight_name) {
        this.freight_name = freight_name;
    }

    public int getIs_sensitive() {
        return is_sensitive;
    }

    public void setIs_sensitive(int is_sensitive) {
        this.is_sensitive = is_sensitive;
    }

    public int getPriceType() {
        return priceType;
    }
    
    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
    
    public int getItType(){
    	return itType;
    }
    
    /**
     * Turns the stored int flag into a boolean through IntBoolUtil.isTrue, so which ints count as
     * true follows that utility, not a comparison in this class. getHasGroupBuy returns the raw
     * int.
     */
    public boolean hasGroupBuy(){
    	return IntBoolUtil.isTrue(hasGroupBuy);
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
    
    public void setHasGroupBuy(int hasGroupBuy){
    	this.hasGroupBuy = hasGroupBuy;
    }
    
    public void setDefaultChoice(String defaultChoice) {
		this.defaultChoice = defaultChoice;
	}
    
    public GroupBuying getGroupBuy() {
		return groupBuy;
	}

	public void setGroupBuy(GroupBuying groupBuy) {
		this.groupBuy = groupBuy;
	}
    
    public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

    /**
     * 是否收藏
     */
    public void setIsFavorite(boolean isFavorite){
        this.isFavorite = isFavorite;
    }
    
    /**
     * 是否收藏
     */
    public boolean getIsFavorite(){
        return this.isFavorite;
    }
    
    /**
     * 设置收藏ID
     */
    public void setFavoriteId(String favoriteId){
        this.favoriteId = favoriteId;
    }
    
    /**
     * 收藏ID
     */
    public String getFavoriteId(){
        return favoriteId;
    }


    /**
     * Separate from sm_pic and sm_pic_list; it starts as "" and is set on its own.
     */
    private String it_pic = "";//商品主图

    public String getIt_pic() {
        return it_pic;
    }

    public void setIt_pic(String it_pic) {
        this.it_pic = it_pic;
    }

    /**
     * 0 or 1 flag, default 0, so an unset bean reads as not supporting timed sale.
     */
    private int support_set_time = 0;//是否支持限时售，0否1是

    public int getSupport_set_time() {
        return support_set_time;
    }

    public void setSupport_set_time(int support_set_time) {
        this.support_set_time = support_set_time;
    }
}
