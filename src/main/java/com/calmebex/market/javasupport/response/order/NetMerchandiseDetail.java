/*
 * Detail data for one product line, carrying price, quantity, check state, tags, return
 * information and activity fields. Apart from tag_list, its lists and nested objects start null.
 */
package com.calmebex.market.javasupport.response.order;

import java.util.ArrayList;

public class NetMerchandiseDetail {
	public String sm_seq;
	public String id;
	public String sm_name;
	/**
	 * 商品图片地址
	 */	
	public String sm_pic;
	public String sm_price;
	public String it_show_price;
	public String itno;
	public String itname;
	public String color;
	public int qty;
	public String subtotal;
	public NetGroupBuying groupBuy;
	
	
	public String rowid;
	/**
	 * 1 可售、0 有库存 不可售、1 不可售、2无库存
	 */
	public int is_special;
	/**
	 * 是否大件商品
	 */
	public int it_large_volume;
	
	/**
	 * 是否被选中
	 */
	public int has_check;
	
	
	/**
	 * Starts as an empty list, so it can be iterated without a null check.
	 */
	public ArrayList<NetShopcartDetailTag>tag_list = new ArrayList<NetShopcartDetailTag>();
	/**
	 * 是否可退货, Y可退货
	 */
	public String cardReturn;
	/**
	 * 优惠劵是否退还  Y 退还优惠劵
	 */
	public String couponReturn;
	
	/**
	 * 总共退货金额，subtotal*都不可退的数量
	 */
	public String total_return;

	
	/**
	 * 积分、卡赠送说明信息
	 */
	public String return_desc;
	
	
	public String it_pic;
	
	public int is_activity;
	
	public int c_qty;//可购买的数量
	public int r_qty;
	
	public String specificate;
	
	 public String tags_name;
	 public String tags_color;
	 
	 public String logo;
	 public String logo_color;
	 
	 
	 public String piece_num;
	 
	 public int max_select;
	 
	 public String it_size;
	 public String it_color_pic;
	 
	 public int is_itno_main;
	 
	 public int it_saleqty;
	 
	 public int is_fresh_prod;
	 
	 /**
	  * Starts as a fixed multi-line notice split by \n, the same default text that
	  * NetMerchandiseMain uses.
	  */
	 public String fresh_desc="温馨提示：\n1、此商品不支持7天无理由退换货；\n2、配送范围：上海市区\n3、生鲜类商品运费独立核算；";
	 
	 /**
	  * Starts null, unlike tag_list.
	  */
	 public ArrayList<String> sm_pic_list;
	 
	 public int is_sys_keep=0; //是否是系统预留商品
	 
	 
	 /**
	  * isCheck and ableCheck both start at 0, unlike NetMerchandiseMain, where ableCheck starts at
	  * 1.
	  */
	 public int isCheck=0;
	 
	 public int ableCheck=0;
	 
	 public int priceType;
	 
	 public int ssm_type;
	 
	 public String ssm_price;
	 
	 public int ssm_limit_qty=0;
	 
	 public int is_sensitive=0; // 是否是敏感商品  0-不是 1-是
	 
	 /**
	 * 当{@link #ssm_type}为TEMAI时存储折扣如"5"，
	 * 为MAILI时存储活动名称如"套购限量"。
	 * 该字段由之前的格式字段扩展而来
	 */
	 public String ssm_discount="";
	
	public String disable_reason="";
	 
	
}
