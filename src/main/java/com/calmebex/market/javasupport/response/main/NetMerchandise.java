package com.calmebex.market.javasupport.response.main;

import com.calmebex.market.common.bean.newbean.MTag;

import java.util.ArrayList;

/**
 * Product list item. SALE_ADD and SALE_OK share 0, so a 0 value cannot tell the two apart.
 */
public class NetMerchandise {
	
	public static final int SALE_OK = 0; // 開售
	public static final int SALE_ORDER = 1; // 預購
	public static final int SALE_LIMIT = 2; // 限售
	public static final int SALE_REDUCE = 3; // 減銷
	public static final int SALE_SELLOUT = 4; // 補貨
	public static final int SALE_READY = 5; // 未開售
	public static final int SALE_ORDER_END = 6; // 預購截止
	public static final int SALE_LIMIT_SELLOUT = 7; // 售罄
	public static final int SALE_ADD = 0; // 可加入商品
	public static final int SALE_ADD_DISABLE = 8; //不可加入商品
	
	public static final int SM_ITEM_ORIG = 1;
	public static final int SM_ITEM_SPEC = 2;
	public static final int SM_ITEM_COMBO = 3;
	
	/**
	 * This class does not implement Serializable, so this constant has no effect on Java
	 * serialization.
	 */
	public static final long serialVersionUID = 1L;
	
	public ArrayList<MTag> type_tags=new ArrayList<>();
	public ArrayList<MTag> tags=new ArrayList<>();
	public String sm_seq; // 商品唯一编码
	public int min_select;
	public String sm_url; // 商品详情页地址
	public String sm_name; // 商品名称
	public String sm_pic; // 商品主图地址
	public String discount;
	public String sm_price; // 推荐价格
	/**
	 * Defaults to 1, SM_ITEM_ORIG.
	 */
	public int sm_item_type=1; // 商品类型，见SM_ITEM_*
	public String tip="";
	public int saleqty; //  商品的销量
	public String it_mprice; //成本价
	public String saleTypeName; //活动类型名
	public int is_fresh_prod;//是否是生鲜商品 1-是  0-否 
	public int is_orgi_item; // 是否是设备卡商品
	public int is_large_volume; // 是否是大件商品  1-是  0-否 
	
	public int is_spec; // 是否又是规格     0-不是  1-是
	public int countNum;
	public int leftTime;
	public int shipType;

	public int saleType;
	/**
	 * Null when absent, even though the field comment marks it required.
	 */
	public NetShopInfo shop_info; // 商家信息，手机app 必须
	public int is_pop; // 是否为pop商品  又是规格也得返回  0-不是  1-是
	/**
	 * Null when absent.
	 */
	public NetTips distribution_tips; // 商品的配送信息，如果商品本身已有配送信息则不返回该信息    手机app 必须
	/**
	 * 飛牛精選
	 * 0-否
	 * 1-是
	 */
	public int is_color; // 是否是飛牛精選  0-否  1-是
	public int isSensitive=0;//是否是敏感商品的标记位  0-非敏感商品    1-敏感商品
	public int isLimited=0;//是否是限制条件 配送标记位   0-正常    1-限制
	public int is_mall=0; // 是否是商城商品   0-不是   1-是的  手机app专用
	public int is_global=0;//是否是全球购 0-否,1-是 
	
	public String favorite_id;//收藏id
	public boolean off;

	public int dtState; // 配送状态
}
