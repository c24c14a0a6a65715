/*
 * Collects everything shown for one item's detail view: channel and type codes, a price range,
 * spec and combo tables, detail links, the main product detail, promotions, coupons, gifts,
 * service information and seller. It extends BaseMerchandise, so it also carries the is_mall flag.
 * Getters return the stored objects themselves and setters replace the reference, so lists edited
 * through a getter change this object directly. No method validates codes, colors or prices; each
 * value passes through unchanged.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import com.calmebex.market.detail.bean.coupon.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class Merchandise extends BaseMerchandise implements Serializable {

	public static final int CHANNEL_CALMEBEX = 0;
	public static final int CHANNEL_SHOP = 1;
	public static final int CHANNEL_CALMEBEX_FRESH = 2;

	/**
	 * Item type codes run from 1 to 5; itType starts at IT_TYPE_DEFAULT, so an unset instance
	 * reads as type 1, while setItType accepts any int, in range or not.
	 */
	public static final int IT_TYPE_DEFAULT = 1;
	public static final int IT_TYPE_SPEC = 2;
	public static final int IT_TYPE_COMBO = 3;
	public static final int IT_TYPE_1_N = 4;
	public static final int IT_TYPE_DIY = 5;

	/**
	 * CHANNEL_SHOP equals TYPE_SHOP and CHANNEL_CALMEBEX_FRESH equals TYPE_FRESH, so a check on
	 * channelType written with either set of constants gives the same result.
	 */
	public static final int TYPE_SELF = 0;
	public static final int TYPE_SHOP = 1;
	public static final int TYPE_FRESH = 2;

	/** 查询当前时间 */
	private String currentTime = "";

	/** 商品类型(pid类型) */
	private int itType = IT_TYPE_DEFAULT;

	/** 渠道类型 0：直销, 1：实体店,2:生鲜区 */
	private int channelType;

	/** 渠道类型标题 */
	private String channelTitle = "";

	/** 渠道类型颜色 */
	private String channelColor = "#ffffff";

	/** 商品价格范围-最小 */
	private String ssm_price_min = "0";

	/** 商品价格范围-最大 */
	private String ssm_price_max = "0";

	/** 商品规格列表 */
	private ArrayList<ArrayList<MerchandiseSpec>> specificatList = new ArrayList<ArrayList<MerchandiseSpec>>();

	/** 套餐商品详细 */
	private ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> combList = new ArrayList<ArrayList<ArrayList<MerchandiseSpec>>>();

	/** 商品详情URL */
	private String itDetailsUrl = "";

	/** 商品规格参数URL */
	private String itSpecificatUrl = "";

	/** 服务配送URL */
	private String itServiceUrl = "";

	/** 商品基本信息-主商品 */
	private MerchandiseDetail productDetail;

	/** 商品下促销信息 */
	private ArrayList<Promotion> campList = new ArrayList<Promotion>();

	/** 商品下优惠券列表 */
	private ArrayList<Coupon> couponList = new ArrayList<Coupon>();

	/** 商品赠品 */
	private ArrayList<MerchandiseItem> giftList = new ArrayList<MerchandiseItem>();

	/** 服务/配送信息 */
	private MarketService service;

	/** 商家信息 */
	private Shop seller;

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public int getItType() {
		return itType;
	}

	public void setItType(int itType) {
		this.itType = itType;
	}

	public int getChannelType() {
		return channelType;
	}

	/**
	 * Defaults to 0, the same value as CHANNEL_CALMEBEX and TYPE_SELF.
	 */
	public void setChannelType(int channelType) {
		// Stores any int, not only the three channel codes.
		this.channelType = channelType;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		// channelTitle starts as empty text and is stored as given, so a null argument makes
		// getChannelTitle return null.
		this.channelTitle = channelTitle;
	}

	public String getChannelColor() {
		return channelColor;
	}

	/**
	 * channelColor starts as "#ffffff"; nothing checks that the stored text is a valid color.
	 */
	public void setChannelColor(String channelColor) {
		this.channelColor = channelColor;
	}

	public String getSsm_price_min() {
		return ssm_price_min;
	}

	public void setSsm_price_min(String ssm_price_min) {
		// Price bounds are text defaulting to "0"; unlike MerWrapper.setPrice, these setters keep
		// null or empty input as is, so readers of the price range may get null or empty text.
		this.ssm_price_min = ssm_price_min;
	}

	public String getSsm_price_max() {
		return ssm_price_max;
	}

	public void setSsm_price_max(String ssm_price_max) {
		this.ssm_price_max = ssm_price_max;
	}

	/**
	 * Returns the live nested list, so adding or removing a row through it changes this object.
	 */
	public ArrayList<ArrayList<MerchandiseSpec>> getSpecificatList() {
		return specificatList;
	}

	public void setSpecificatList(
			ArrayList<ArrayList<MerchandiseSpec>> specificatList) {
		// Replaces the reference outright; passing null makes getSpecificatList return null even
		// though the field starts as an empty list.
		this.specificatList = specificatList;
	}

	public ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> getCombList() {
		return combList;
	}

	public void setCombList(
			ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> combList) {
		// combList nests one level deeper than specificatList and follows the same rule: the
		// argument, including null, is stored as is.
		this.combList = combList;
	}

	public String getItDetailsUrl() {
		return itDetailsUrl;
	}

	public void setItDetailsUrl(String itDetailsUrl) {
		this.itDetailsUrl = itDetailsUrl;
	}

	public String getItSpecificatUrl() {
		return itSpecificatUrl;
	}

	public void setItSpecificatUrl(String itSpecificatUrl) {
		this.itSpecificatUrl = itSpecificatUrl;
	}

	public String getItServiceUrl() {
		return itServiceUrl;
	}

	public void setItServiceUrl(String itServiceUrl) {
		this.itServiceUrl = itServiceUrl;
	}

	/**
	 * productDetail, service and seller have no initializer, so their getters return null until
	 * set.
	 */
	public MerchandiseDetail getProductDetail() {
		return productDetail;
	}

	public void setProductDetail(MerchandiseDetail productDetail) {
		this.productDetail = productDetail;
	}

	public ArrayList<Promotion> getCampList() {
		return campList;
	}

	public void setCampList(ArrayList<Promotion> campList) {
		// campList, couponList and giftList start as empty lists, but their setters store whatever
		// reference they get, null included.
		this.campList = campList;
	}

	public ArrayList<Coupon> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<Coupon> couponList) {
		this.couponList = couponList;
	}

	public ArrayList<MerchandiseItem> getGiftList() {
		return giftList;
	}

	public void setGiftList(ArrayList<MerchandiseItem> giftList) {
		this.giftList = giftList;
	}

	public MarketService getService() {
		return service;
	}

	public void setService(MarketService service) {
		this.service = service;
	}

	public Shop getSeller() {
		return seller;
	}

	public void setSeller(Shop seller) {
		this.seller = seller;
	}
}
