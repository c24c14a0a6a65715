/*
 * Main data of one product: identity, prices, special-sale and pre-order fields, quantities,
 * delivery group, activity and reservation data, and display flags. The constant groups give the
 * codes for priceType, ssm_type, goods_type and a run of sale states. Most strings start empty and
 * most ints start at zero, while several lists and nested objects start null.
 */
package com.calmebex.market.javasupport.response.order;

import com.calmebex.market.javasupport.type.main.DSType;

import java.util.ArrayList;

public class NetMerchandiseMain {
	
	/**
	 * Codes stored in priceType.
	 */
	public static final int PRICE_TYPE_CALMEBEX = 1;
	public static final int PRICE_TYPE_TEHUI = 2;
	public static final int PRICE_TYPE_GROUPBUY = 3;
	
	/**
	 * Codes for ssm_type; ssm_type starts at 0, which matches SSM_TYPE_NONE.
	 */
	public static final int SSM_TYPE_NONE = 0;
	public static final int SSM_TYPE_TEMAIBIANJIA = 1;
	public static final int SSM_TYPE_MAILIJIAN = 2;
	public static final int SSM_TYPE_GROUPBUY = 3;
	
	/**
	 * Codes for goods_type. That field has no initializer, so it starts at 0, outside this range
	 * of 1 to 3.
	 */
	public static final int GOODS_TYPE_SINGLE = 1;
	public static final int GOODS_TYPE_FORMAT = 2;
	public static final int GOODS_TYPE_COMBINATION = 3;
	
	/**
	 * Consecutive codes from 1 to 7, plus ADD_TO_CART at 0, so each value maps to exactly one
	 * constant.
	 */
	public static final int ORDER_RIGHT_NOW = 1;
	public static final int BUY_RIGHT_NOW = 2;
	public static final int BUY_AND_REDUCE = 3;
	public static final int REPLNISHMENT = 4;
	public static final int TO_SELL = 5;
	public static final int PRE_ORDER_END = 6;
	public static final int SELL_OUT=7;
	
	public static final int ADD_TO_CART=0;
	 
	public String sm_seq="";
	public int is_orgi_item=0;
	public String sm_name="";
	public String sm_pic="";
	public int sm_status=0;
	public int it_large_volume=0;
	public String it_mprice="";
	public String sm_price="";
	
	
	
	public int ssm_type=0;
	/**
	 当{@link #ssm_type}为TEMAI时存储折扣如"5"，
	 * 为MAILI时存储活动名称如"套购限量"。
	 * 该字段由之前的格式字段扩展而来
	 */
	public String ssm_discount="";
	
	
	public String ssm_price="";
	
	public String ssm_st_dt="";
	
	public String ssm_en_dt="";
	public int ssm_limit_qty=0;
	public int is_pre_ord=0;
	public int pre_ord_qty=0;
	public int pre_ava_qty=0;
	public int preSoldQty=0;
	public String pro_pre_dt_s="";
	public String pro_pre_dt_e="";
	public String pro_ref_etd_dt="";
	public String ref_etd_dt="";
	public String picUrlBase="";
	public String descHtml="";
	public String otherHtml="";
	public String descContent="";
	public String otherContent="";
	public String tips;
	public int qty=0;
	public String rowid="";
	public String subtotal="";
	public int order_cancel=0;
	/**
	 * Starts as an empty list, so it can be iterated directly.
	 */
	public ArrayList<NetCampData>camp_data=new ArrayList<NetCampData>();
	public int dtState=0;
	
	public int max_select=0;
	
	/**
	 * 规格商品 有货 和  组合商品
	 */
    public  int saleType;
    /**
	 * 可售商品数量
	 */
    public  int saleqty=0;
	/**
	 * 可用量
	 */
    public  int c_qty=0;
	/**
	 * 缺货量
	 */
    public  int r_qty=0;
    /**
	 * 配送组商品类型，1：普通， 2：冷链普发 ，3：品购食集  4:农利中信
	 * 1-飛牛直營； 2-冷链配送； 3
	 * -供應商提供； 4-單點通； 5-門店提貨
	 */
    public int itType; // 配送组类型
    /**
	 * 配送组
	 */
    public int shipType;
    /**
     * Starts null, unlike camp_data, so callers must check it before iterating.
     */
    public ArrayList<NetActivityData> activityList = null;
    /**
	 * 配送组名称
	 */
    public String fdl_seq="";
    
    public String ds_name="";
    /**
	 * goods_type 1-普通商品 2-规格商品 3-组合商品	号
	 */
    public int goods_type;
    
    /**
     * 配送组类型
     */
    public int ds_type=DSType.CALMEBEX_1.getValue();
    
    /**
     * Starts null here, unlike tag_list in NetMerchandiseDetail, which starts empty.
     */
    public ArrayList<NetShopcartDetailTag>tag_list;
    
    /**
     *是否能购买:0表示不能购买; 1表示能否购买
     */
    public int goto_detail; // 是否还能进入详情页参看
    
    /**
     * 预约购买信息
     */
    public NetGroupBuying groupBuy;
    
    /**
     * 是否支持预约购买：0-不支持预约，1-支持预约
     */
    public int hasGroupBuy;
    
    /**
     * Holds a single activity object, separate from activityList; it starts null.
     */
    public NetActivityData seckill; // 混专
    
    public String ser_seqs=""; // 返回该商品id,如果该商品是配送服务项目则返回配送服务项目id (19803089_01)
    
    public String deliver_deadline=""; //配送截至日期:yyyy-MM-dd
    
 
    public int is_mall; //是否是店铺商品
    
    public int is_fresh_prod=0;//是否是生鲜商品 1-是  0-否 
    
    /**
     * Starts as the same fixed multi-line notice that NetMerchandiseDetail uses.
     */
    public String fresh_desc="温馨提示：\n1、此商品不支持7天无理由退换货；\n2、配送范围：上海市区\n3、生鲜类商品运费独立核算；";
    
    /**
     * 运费信息
     */
    public String freight_number=""; // 运费商品id
    public String ship_deadline="";
	/**
	 * isCheck starts at 0 and ableCheck at 1, so a product starts unchecked but checkable.
	 */
	public int isCheck=0;
	public int ableCheck=1;
	
	
    public String disable_reason="";
    
    public int is_sensitive=0; // 是否是敏感商品  0-不是 1-是
	public String freight_name="";//配送商名称
	
	/**
	 * Defaults to PRICE_TYPE_CALMEBEX.
	 */
	public int priceType=PRICE_TYPE_CALMEBEX;
    
    public String ds_desc="";//备注	
    
    public int is_special;
	
    public String tags_name;
	public String tags_color;
   
	 public String logo;
	 public String logo_color;
	 
	 public String specificate;
	 
	 /**
	  * A boolean that starts false, while most other flags here are ints.
	  */
	 public boolean isFavorite=false;
	
	 public String merchant_url;
	 
	 public ArrayList<String>sm_pic_list;
	 
	 public String defaultChoice;
	 public String favoriteId="";
	 
	 /** 保金价格图，默认值为null（表示无需保金价）
	 		 * 海淘专用*/
	public String it_pic="";
	public int support_set_time=0;//0表示不支持设置上门时间，1表示支持商品上门时间
	
	
	
}
