/*
 * Holds one delivery package of an order as a Serializable bean: its cart items, delivery method
 * fields, pre-order date and time choices, and sub-order status and message texts. The constructor
 * fixes the delivery region code and the split code, and getUniqueKey joins those two so packages
 * can be told apart. For pre-orders, setTimes holds the offered slots, while the selected index
 * fields and the selected date and time strings record the choice; no method keeps these in step.
 * Two int flags, is_fresh_prod and support_set_time, are read as booleans through the shared
 * JsonConverter; most other methods are plain getters and setters.
 */
package com.calmebex.market.order.bean;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.common.bean.newbean.ShipDetail;
import com.calmebex.market.common.bean.newbean.ShopcartItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 包裹对象
 */
public class PackageWithTimeInfo implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized before the
	 * change fail to deserialize.
	 */
	private static final long serialVersionUID = -3544491365896793409L;

	/**
	 * Package kind codes 1 to 4, compared by value wherever a package kind int is checked, so they
	 * must stay distinct.
	 */
	public static final int TYPE_FRESH_PACKAGE = 1;
	public static final int TYPE_SELF_SUPPORT_PACKAGE = 2;
	public static final int TYPE_OTHERS = 3;
	public static final int TYPE_FAST = 4;

	/**
	 * Display text meaning that no delivery time is specified.
	 */
	public static final String DATE_NOT_SET = "不指定时间";
	/**
	 * A single space rather than an empty string, so a check such as isEmpty() does not treat it
	 * as missing.
	 */
	public static final String TIME_NOT_SET = " ";

	/**
	 * Offline payment support details for this package; it has no default, so it is null until
	 * setPay_offline_tags is called.
	 */
	private PayOfflineTags pay_offline_tags;
	/**
	 * 标签墙
	 */
	private ArrayList<Commodity.FootTag> wrapTags;

	/**
	 * Starts as an empty list, so getItems returns a non-null list until setItems replaces it,
	 * possibly with null.
	 */
	private ArrayList<ShopCartInfo> items = new ArrayList<ShopCartInfo>();
	// 是否分开配送
	private int is_seperate;

	/**
	 * 下单到外包仓的 wh_seq
	 */
	private String wh_seq;

	/**
	 * 下单到外包仓的 whg_seq
	 */
	private String whg_seq;

	/**
	 * 标记商品是生鲜商品
	 * <p>
	 * {@code is_fresh_prod}
	 */
	private int is_fresh_prod;
	/**
	 * 支持预订单
	 * <p>
	 * {@code is_pre_ord}
	 */
	private int is_pre_ord;

	/**
	 * 参考配送日期
	 * <p>
	 * {@code ref_etd_dt}
	 */
	private String ref_etd_dt = "";

	/**
	 * 包裹按时按点到货截止日期
	 * <p>
	 * {@code deliver_deadline}
	 */
	private String deliver_deadline ;

	/**
	 * 结算包裹，用户选的配送方式
	 */
	private int package_type;

	/**
	 * 提示设置时间
	 */
	private String selectedDay;
	/**
	 * Chosen delivery date text; nothing here ties it to selectedDateIndex, so both have to be set
	 * together when a date is picked.
	 */
	private String selectedDate;
	private String selectedTime;
	/**
	 * Expanded state of this package's panel; its accessors are isPanelOpen and setPanelOpen.
	 */
	private boolean isPanelOpen;
	/**
	 * 标记包裹是否支持设置时间服务
	 * <p>
	 * {@code support_set_time} 0不支持，1支持
	 */
	private int support_set_time;

	/**
	 * 包裹列表总数
	 * <p>
	 * {@code packageTotalCount}
	 */
	private int packageTotalCount;

	/**
	 * 标记PackageWithTimeInfo初始生成顺序
	 */
	private int index;

	/**
	 * 选择的配送日期，预订单
	 * @see #setTimes
	 */
	private int selectedDateIndex;
	/**
	 * 选择的配送时间段，预订单
	 * @see #setTimes
	 */
	private int selectedTimeIndex;

	/**
	 * Offered delivery slots for a pre-order, empty by default; setSetTimes swaps the reference
	 * and does not reset selectedDateIndex or selectedTimeIndex, so those can point past the end
	 * of a shorter list.
	 */
	private List<SubmitOrderResponseInfo.DeliveryDateTime> setTimes = new ArrayList<SubmitOrderResponseInfo.DeliveryDateTime>();

	/**
	 * Boxed Long, so null means no deadline has been selected, which is distinct from 0.
	 */
	private Long selectedDeadline;

	/**
	 * 配送给国内哪个配送机构 {@code ds_desc}
	 */
	private String ds_desc = "";
	/**
	 * 配送给国内哪个配送机构,其中，海外购商品时，外包仓配送方式时间轴里限时达显示xxx xxx时之前配送至xxx{@code ds_desc}
	 */
	private String package_desc;

	/**
	 * Like several String fields here it starts as an empty string, so its getter returns ""
	 * rather than null until set otherwise.
	 */
	private String ds_name = "";

	/**配送编号，为了i标识当前配送方式*/
	private int ds_no;
	
	/**
	 * 配送 seq {@code ds_type}<br>
	 * 1:普通配送;2:大家电（三星）;3:大家电（菜鸟）;4:当日达<br>
	 */
	private int ds_type = 1;

	/**
	 * 取货seq {@code pick_seq}<br>
	 * 当日达专用
	 */
	private String pick_seq = "";

	/**
	 * Public and also reachable through getmList and setmList; it starts null, so check for null
	 * before iterating.
	 */
	public ArrayList<ShopcartItem> mList = null;

	/**
	 * 从dm带过来的商品总数 {@code ds_totalCount}
	 */
	private int ds_totalCount = 0;
	/**
	 * 单品数量,用于确认订单页
	 */
	private int ds_r_qty  = 0;

	/**
	 * 配送类型 {@code fdl_seq}<br>
	 * 1:中国大陆,2:中国港澳台,3:海外.<br>
	 */
	private String fdl_seq = "";

	/**
	 * 拆单标识 {@code freight_number}<br>
	 */
	private String freight_number = "";

	/**
	 * 配送提示信息<br>
	 */
	private String freight_name = "";

	/**
	 * 商品包裹信息<br>
	 */
	private List<ShipDetail> shipList;

	/**
	 * 是否大于一个订单 {@code isMoreShip}<br>
	 * 1:单个订单<br>
	 * 2:多个子订单<br>
	 */
	private int isMoreShip;

	/**
	 * 子订单号
	 */
	private String subOrdersId;

	/**
	 * 是否有查看物流的权限 {@code isConfirmReceived}<br>
	 * 0关闭1开启<br>
	 */
	private int isConfirmReceived;

	/**
	 * 海淘 {@code oversea}<br>
	 */
	private int oversea;

	/**
	 * 海淘图片 {@code oversea_icon}<br>
	 */
	private String oversea_icon;

	/**
	 * 点击去选购 {@code overseas_url}<br>
	 */
	private String overseas_url;

	/**
	 * 标记预售子订单的特殊显示状态 {@code status_name}<br>
	 */
	private String status_name;

	/**
	 * 标记预售子订单的状态
	 * <p>
	 * {@code status}:<br>
	 * 2：订单已取消
	 * <br>10：待付款
	 * <br>15：定金已付款
	 * <br>20：订单已付款
	 * <br>70：订单已完成
	 */
	private int status;

	/**
	 * 订单状态提示信息 {@code status_msg}<br>
	 */
	private String status_msg;

	/**
	 * 订单状态提示信息
	 * <p>
	 * {@code new_ship_msg}<br>
	 */
	private String new_ship_msg;


	/**
	 * {@link #new_ship_msg} 的时间
	 * <p>
	 * {@code new_ship_msg_dt}<br>
	 */
	private String new_ship_msg_dt;


	/**
	 * 配送给国内哪个配送机构
	 */
	private String deliver_msg = "";

	/** 预订单提示 */
	private String preord_msg = "";

	/**
	 * 跳出 "更多配送" 中包裹 {@code isReturnDetail}<br>
	 * 0关闭1开启<br>
	 */
	private int isReturnDetail;

    /**
     * 设置开结账单
     * {@code open_message}
     * 0结构体不存在
     * 1结构体存在
     */
    private int open_message;
    /**
     * 默认设置开结账单 {@code default_open_message}
     * 0不自动选择
     * 1自动选择
     */
    private String default_open_message;  
    /**
     * 1是允许修改商品数量
     * {@code open_modify_goods_amount}
     */
    private int open_modify_goods_amount;

    /**
     * 部分子订单待支付才可选 {@code split_package_prompt}<br>
     * eg.<br>
     * 部分子订单待支付才可选<br>
     * 分为：《订单商品数量》+ 一个包裹
     */
    private String split_package_prompt;

	/**
	 * 是否显示商品搭配消费满后提示提醒 pay_reminder_show  1表示显示
	 */
	private int pay_reminder_show = -1;


	/**
	 * Sets only the two parts of getUniqueKey, through their setters; every other field keeps its
	 * declared default, e.g. ds_type 1 and pay_reminder_show -1.
	 */
	public PackageWithTimeInfo(String fdlSeq, String freightNumber) {
		super();
		this.setFdl_seq(fdlSeq);
		this.setFreight_number(freightNumber);
	}

	/**
	 * 配送方式+拆单标识
	 * 
	 * @return 「配送方式+拆单标识」
	 */
	public String getUniqueKey() {
		// Joins the two codes with a plus sign, e.g. fdl_seq "1" and freight_number "A" give
		// "1+A"; a null part is written as the text "null" by string concatenation.
		return getFdl_seq() + "+" + getFreight_number();
	}

	/**
	 * Reads the creation order; setIndex stores any value without checking it.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Converts the int is_fresh_prod flag through the shared JsonConverter instance; there is no
	 * plain getter for is_fresh_prod, so this is the only way to read it.
	 */
	public boolean isFreshFood() {
		return JsonConverter.getInstance().parseBoolean(is_fresh_prod);
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this package.
	 */
	public ArrayList<ShopCartInfo> getItems() {
		return items;
	}

	/**
	 * Stores the given reference as is; passing null makes later getItems calls return null.
	 */
	public void setItems(ArrayList<ShopCartInfo> items) {
		this.items = items;
	}

	public void setIs_fresh_prod(int is_fresh_prod) {
		this.is_fresh_prod = is_fresh_prod;
	}

	/**
	 * Returns the live slot list, not a copy.
	 */
	public List<SubmitOrderResponseInfo.DeliveryDateTime> getSetTimes() {
		return setTimes;
	}

	public void setSetTimes(List<SubmitOrderResponseInfo.DeliveryDateTime> setTimes) {
		this.setTimes = setTimes;
	}

	public String getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}

	public String getSelectedTime() {
		return selectedTime;
	}

	public void setSelectedTime(String selectedTime) {
		this.selectedTime = selectedTime;
	}

	public boolean isPanelOpen() {
		return isPanelOpen;
	}

	public void setPanelOpen(boolean isPanelOpen) {
		this.isPanelOpen = isPanelOpen;
	}

	public void setSupport_set_time(int support_set_time) {
		this.support_set_time = support_set_time;
	}

	public int getSupport_set_time() {
		return support_set_time;
	}

	/**
	 * Same JsonConverter conversion as isFreshFood, applied to support_set_time;
	 * getSupport_set_time gives the raw int instead.
	 */
	public boolean isSupportSetTime() {
		return JsonConverter.getInstance().parseBoolean(support_set_time);
	}

	/**
	 * @see #packageTotalCount
	 */
	public int getPackageTotalCount() {
		return packageTotalCount;
	}

	/**
	 * @see #packageTotalCount
	 */
	public void setPackageTotalCount(int packageTotalCount) {
		this.packageTotalCount = packageTotalCount;
	}

	public int getSelectedDateIndex() {
		return selectedDateIndex;
	}

	/**
	 * Stores the index unchecked; it is not compared against the size of setTimes.
	 */
	public void setSelectedDateIndex(int selectedDateIndex) {
		this.selectedDateIndex = selectedDateIndex;
	}

	public int getSelectedTimeIndex() {
		return selectedTimeIndex;
	}

	/**
	 * Stores the index unchecked, like setSelectedDateIndex.
	 */
	public void setSelectedTimeIndex(int selectedTimeIndex) {
		this.selectedTimeIndex = selectedTimeIndex;
	}

	/**
	 * Returns null when no deadline has been set.
	 */
	public Long getSelectedDeadline() {
		return selectedDeadline;
	}

	public void setSelectedDeadline(Long selectedDeadline) {
		this.selectedDeadline = selectedDeadline;
	}

	public int getIs_pre_ord() {
		return is_pre_ord;
	}

	public void setIs_pre_ord(int is_pre_ord) {
		this.is_pre_ord = is_pre_ord;
	}

	public String getRef_etd_dt() {
		return ref_etd_dt;
	}

	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setRef_etd_dt(String ref_etd_dt) {
		this.ref_etd_dt = ref_etd_dt;
	}

	public String getDeliver_deadline() {
		return deliver_deadline;
	}

	public void setDeliver_deadline(String deliver_deadline) {
		this.deliver_deadline = deliver_deadline;
	}

	public String getSelectedDay() {
		return selectedDay;
	}

	public void setSelectedDay(String selectedDay) {
		this.selectedDay = selectedDay;
	}

	public String getDs_desc() {
		return ds_desc;
	}

	public void setDs_desc(String ds_desc) {
		this.ds_desc = ds_desc;
	}

	public String getPackage_desc() {
		return package_desc;
	}

	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
	}

	public String getFreight_name() {
		return freight_name;
	}

	public void setFreight_name(String freight_name) {
		this.freight_name = freight_name;
	}

	public String getDs_name() {
		return ds_name;
	}

	public void setDs_name(String ds_name) {
		this.ds_name = ds_name;
	}

	/**
	 * Returns 1 until set, because the field is initialised to 1 rather than 0.
	 */
	public int getDs_type() {
		return ds_type;
	}

	public void setDs_type(int ds_type) {
		this.ds_type = ds_type;
	}

	public String getPick_seq() {
		return pick_seq;
	}

	public void setPick_seq(String pick_seq) {
		this.pick_seq = pick_seq;
	}

	/**
	 * Bean accessor for the public mList field; both paths read and write the same list reference.
	 */
	public ArrayList<ShopcartItem> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ShopcartItem> mList) {
		this.mList = mList;
	}

	public List<ShipDetail> getShipList() {
		return shipList;
	}

	public void setShipList(List<ShipDetail> shipList) {
		this.shipList = shipList;
	}

	public int getDs_totalCount() {
		return ds_totalCount;
	}

	public void setDs_totalCount(int ds_totalCount) {
		this.ds_totalCount = ds_totalCount;
	}

	public int getDs_r_qty() {
		return ds_r_qty;
	}

	public void setDs_r_qty(int ds_r_qty) {
		this.ds_r_qty = ds_r_qty;
	}

	public String getFdl_seq() {
		return fdl_seq;
	}

	public void setFdl_seq(String fdl_seq) {
		this.fdl_seq = fdl_seq;
	}

	public String getFreight_number() {
		return freight_number;
	}

	public void setFreight_number(String freight_number) {
		this.freight_number = freight_number;
	}

	public String getPreord_msg() {
		return preord_msg;
	}

	public void setPreord_msg(String preord_msg) {
		this.preord_msg = preord_msg;
	}

	public String getDeliver_msg() {
		return deliver_msg;
	}

	public void setDeliver_msg(String deliver_msg) {
		this.deliver_msg = deliver_msg;
	}

	/**
	 * Returns 0 until set, which is neither of the documented values 1 and 2.
	 */
	public int getIsMoreShip() {
		return isMoreShip;
	}

	public void setIsMoreShip(int isMoreShip) {
		this.isMoreShip = isMoreShip;
	}

	public int getIsConfirmReceived() {
		return isConfirmReceived;
	}

	public void setIsConfirmReceived(int isConfirmReceived) {
		this.isConfirmReceived = isConfirmReceived;
	}

	public int getOversea() {
		return oversea;
	}

	public void setOversea(int oversea) {
		this.oversea = oversea;
	}

	public String getOversea_icon() {
		return oversea_icon;
	}

	public void setOversea_icon(String oversea_icon) {
		this.oversea_icon = oversea_icon;
	}

	public String getOverseas_url() {
		return overseas_url;
	}

	public void setOverseas_url(String overseas_url) {
		this.overseas_url = overseas_url;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	/**
	 * Returns 0 until set, which is none of the documented status codes 2, 10, 15, 20 and 70.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_msg() {
		return status_msg;
	}

	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}

	public int getDs_no() {
		return ds_no;
	}

	public void setDs_no(int ds_no) {
		this.ds_no = ds_no;
	}



	public String getNew_ship_msg() {
		return new_ship_msg;
	}

	public void setNew_ship_msg(String new_ship_msg) {
		this.new_ship_msg = new_ship_msg;
	}

	public String getSubOrdersId() {
		return subOrdersId;
	}

	public void setSubOrdersId(String subOrdersId) {
		this.subOrdersId = subOrdersId;
	}

	public String getNew_ship_msg_dt() {
		return new_ship_msg_dt;
	}

	public void setNew_ship_msg_dt(String new_ship_msg_dt) {
		this.new_ship_msg_dt = new_ship_msg_dt;
	}
	
	public int getIsReturnDetail() {
		return isReturnDetail;
	}

	public void setIsReturnDetail(int isReturnDetail) {
		this.isReturnDetail = isReturnDetail;
	}

	public int getOpen_message() {
		return open_message;
	}

	public void setOpen_message(int open_message) {
		this.open_message = open_message;
	}

	public String getDefault_open_message() {
		return default_open_message;
	}

	public void setDefault_open_message(String default_open_message) {
		this.default_open_message = default_open_message;
	}

	public int getPackage_type() {
		return package_type;
	}

	public void setPackage_type(int package_type) {
		this.package_type = package_type;
	}

	public int getOpen_modify_goods_amount() {
		return open_modify_goods_amount;
	}

	public void setOpen_modify_goods_amount(int open_modify_goods_amount) {
		this.open_modify_goods_amount = open_modify_goods_amount;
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

	public ArrayList<Commodity.FootTag> getWrapTags() {
		return wrapTags;
	}

	public void setWrapTags(ArrayList<Commodity.FootTag> wrapTags) {
		this.wrapTags = wrapTags;
	}

	public PayOfflineTags getPay_offline_tags() {
		return pay_offline_tags;
	}

	public void setPay_offline_tags(PayOfflineTags pay_offline_tags) {
		this.pay_offline_tags = pay_offline_tags;
	}

	/**
	 * Map from a key to a list of strings; it has no default, so its getter returns null until it
	 * is set.
	 */
	private  Map<String, ArrayList<String>> package_estimate_delivery_time ;

	/**
	 * Returns the stored map reference, not a copy.
	 */
	public Map<String, ArrayList<String>> getPackage_estimate_delivery_time() {
		return package_estimate_delivery_time;
	}

	public void setPackage_estimate_delivery_time(Map<String, ArrayList<String>> package_estimate_delivery_time) {
		this.package_estimate_delivery_time = package_estimate_delivery_time;
	}

	public int getIs_seperate() {
		return is_seperate;
	}

	public void setIs_seperate(int is_seperate) {
		this.is_seperate = is_seperate;
	}

	/**
	 * Defaults to -1 so an unset value differs from an explicit 0.
	 */
	public int getPay_reminder_show() {
		return pay_reminder_show;
	}

	public void setPay_reminder_show(int pay_reminder_show) {
		this.pay_reminder_show = pay_reminder_show;
	}
}
