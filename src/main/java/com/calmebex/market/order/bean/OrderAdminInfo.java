/*
 * Holds what the order-filling page shows, for both a normal order and one where goods or
 * campaigns failed checkout: consignee, payment amount, deadline and method, message texts,
 * ID-card upload flags, and lists describing the failures. Every field is filled through a plain
 * setter and read back through a plain getter, with no checks and no defaults beyond Java's 0 for
 * ints and null for objects. The only logic is convertToSkipType, which turns a numeric jump code
 * into a SkipType and attaches this object's ship_desc to it, so ship_desc has to be set before
 * that call.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.shopcart.bean.ErrorListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单填写信息展示，包括正常的订单封装和含异常商品的订单封装
 * 
 */
public class OrderAdminInfo implements Serializable{
    /**
     * Fixed so that serialized copies stay readable after compatible field changes; changing the
     * value makes copies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -9069129610353105157L;
    private Consignee consignee;                   // 省份城市信息
    private String ship_desc;                      // 承诺信息
    private String pay_deadline;                   // 支付时间
    /**
     * The amount is kept as text, so this class does no arithmetic or rounding on it and returns
     * exactly the string it was given.
     */
    private String total_pay;                      // 支付金额
    /**
     * An int, so an order whose payment method was never set reads 0 rather than null.
     */
    private int pay_code;                          // 支付方式
    private String seq;                            // 订单seq
    private String smSeqs;
    private String itemSeqs;
    /**
     * Only stored here; convertToSkipType takes its code as a parameter and does not read this
     * field, so a caller wanting the stored value must pass getSkip_type() itself.
     */
    private int skip_type;                         // 跳转类型 1:购物车 2:订单详情
    /**
     * Stays null until setErrorList is called, so a reader must handle null as well as an empty
     * list.
     */
    private ArrayList<ErrorListItem> errorList;    // 错误信息
    /**
     * Set independently of errorList; nothing here keeps it equal to that list's size.
     */
    private int count;
    private String orderId;
    private String orderErrorCode;
    private String errorMessage;

    
    private String pay_name ; //支付方式名称
    /**
     * Public and without accessors, unlike the other fields, so it is read and written directly as
     * a field.
     */
    public String deliver_msg; //配送品牌描述（新） 
    private String order_msg; //订单描述，配送时间+税费描述+赠送积分
    private String announcement; // 公告
    private String notice_msg;
    private String shipFree;   //跳转message信息
    private String reminderMsg; //默认消息
    private String gain_score;   //赠送积分
    /**
     * This flag and need_upload_idcard are separate fields whose comments use opposite 0 and 1
     * meanings; nothing in the class keeps the two in step, so each must be set on its own.
     */
    private int isIDCardUpload; //是否需要上传身份证   0 是    1 不是
    private String iDCardUploadMsg;
    private int need_upload_idcard;                // 是否需要上传身份证 0 不需要  1 要
    private int hasGoodsRemain;                  // 是否有商品秒杀活动活动剩余  1 有  0 无
    /**
     * Together with exceptionCampaignList, this field is stored by reference; it is null until
     * set, and the getter hands back the same list object, so changes made through either
     * reference are seen by both.
     */
    private ArrayList<ExceptionGoodsInfo> exceptionGoodsList; //商品异常列表
    private ArrayList<ExceptionCampaignInfo> exceptionCampaignList; //活动异常列表
    /**
     * A separate list of ids, not built from exceptionGoodsList; the class does not keep the two
     * consistent.
     */
    private ArrayList<String> exception_goods_ids;

    private String tuan_url; // 团购商品跳转链接
    private String alertNotice; //铂金会员优惠
    private String notice_msg_image;
    private String notice_msg_image_link;// 图片跳转url
    private int notice_msg_image_link_type;// 图片跳转类型
    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    public int getNotice_msg_image_link_type() {
        return notice_msg_image_link_type;
    }

    public void setNotice_msg_image_link_type(int notice_msg_image_link_type) {
        this.notice_msg_image_link_type = notice_msg_image_link_type;
    }

    public String getNotice_msg_image_link() {
        return notice_msg_image_link;
    }

    public void setNotice_msg_image_link(String notice_msg_image_link) {
        this.notice_msg_image_link = notice_msg_image_link;
    }

    public String getOrderErrorCode() {
        return orderErrorCode;
    }

    public void setOrderErrorCode(String orderErrorCode) {
        this.orderErrorCode = orderErrorCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public String getTotal_pay() {
        return total_pay;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }

    public String getPay_deadline() {
        return pay_deadline;
    }

    public void setPay_deadline(String pay_deadline) {
        this.pay_deadline = pay_deadline;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, with no copy, so a caller that adds or removes items changes
     * this object's state.
     */
    public ArrayList<ErrorListItem> getErrorList() {
        return errorList;
    }

    public void setErrorList(ArrayList<ErrorListItem> errorList) {
        this.errorList = errorList;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public void setNotice_msg(String notice_msg) {
        this.notice_msg = notice_msg;
    }

    public String getGain_score() {
        return gain_score;
    }

    public void setGain_score(String gain_score) {
        this.gain_score = gain_score;
    }

    public String getShipFree() {
        return shipFree;
    }

    public void setShipFree(String shipFree) {
        this.shipFree = shipFree;
    }

    public int getSkip_type() {
        return skip_type;
    }

    public void setSkip_type(int skip_type) {
        this.skip_type = skip_type;
    }

    public String getShip_desc() {
        return ship_desc;
    }

    public void setShip_desc(String ship_desc) {
        this.ship_desc = ship_desc;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getOrder_msg() {
        return order_msg;
    }

    public void setOrder_msg(String order_msg) {
        this.order_msg = order_msg;
    }

    public String getReminderMsg() {
        return reminderMsg;
    }

    public void setReminderMsg(String reminderMsg) {
        this.reminderMsg = reminderMsg;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }
    

    public String getNotice_msg_image() {
		return notice_msg_image;
	}

	public void setNotice_msg_image(String notice_msg_image) {
		this.notice_msg_image = notice_msg_image;
	}

	public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getSmSeqs() {
        return smSeqs;
    }

    public void setSmSeqs(String smSeqs) {
        this.smSeqs = smSeqs;
    }

    public String getItemSeqs() {
        return itemSeqs;
    }

    public void setItemSeqs(String itemSeqs) {
        this.itemSeqs = itemSeqs;
    }

    public int getIsIDCardUpload() {
        return isIDCardUpload;
    }

    public void setIsIDCardUpload(int isIDCardUpload) {
        this.isIDCardUpload = isIDCardUpload;
    }

    public int getNeed_upload_idcard() {
        return need_upload_idcard;
    }

    public void setNeed_upload_idcard(int need_upload_idcard) {
        this.need_upload_idcard = need_upload_idcard;
    }

    public String getiDCardUploadMsg() {
        return iDCardUploadMsg;
    }

    public void setiDCardUploadMsg(String iDCardUploadMsg) {
        this.iDCardUploadMsg = iDCardUploadMsg;
    }

    public String getTuan_url() {
        return tuan_url;
    }

    public void setTuan_url(String tuan_url) {
        this.tuan_url = tuan_url;
    }

    public int getHasGoodsRemain() {
        return hasGoodsRemain;
    }

    public void setHasGoodsRemain(int hasGoodsRemain) {
        this.hasGoodsRemain = hasGoodsRemain;
    }

    public ArrayList<ExceptionGoodsInfo> getExceptionGoodsList() {
        return exceptionGoodsList;
    }

    public void setExceptionGoodsList(ArrayList<ExceptionGoodsInfo> exceptionGoodsList) {
        this.exceptionGoodsList = exceptionGoodsList;
    }

    public ArrayList<ExceptionCampaignInfo> getExceptionCampaignList() {
        return exceptionCampaignList;
    }

    public void setExceptionCampaignList(ArrayList<ExceptionCampaignInfo> exceptionCampaignList) {
        this.exceptionCampaignList = exceptionCampaignList;
    }

    /**
     * Stores the given reference as it is, so later changes to that list show through
     * getException_goods_ids.
     */
    public void setException_goods_ids(ArrayList<String> exception_goods_ids) {
        this.exception_goods_ids = exception_goods_ids;
    }
    
    public ArrayList<String> getException_goods_ids() {
        return exception_goods_ids;
    }
    
    public String getAlertNotice() {
        return alertNotice;
    }
    
    public void setAlertNotice(String alertNotice) {
        this.alertNotice = alertNotice;
    }


    /**
     * Maps a jump code to a SkipType constant: 1 gives SHOP_CART, 2 gives ORDER_DETAIL, and any
     * other value, such as 0 from an unset skip_type or 3, falls through to MAIN_PAGE. The switch
     * has a default branch, so skipType is always assigned before it is used.
     */
    public SkipType convertToSkipType(int skipTypeCode) {
        SkipType skipType;
        switch (skipTypeCode) {
            case 1:
                skipType = SkipType.SHOP_CART;
                break;

            case 2:
                skipType = SkipType.ORDER_DETAIL;
                break;

            default:
                skipType = SkipType.MAIN_PAGE;
                break;
        }

        // setDesc receives ship_desc, which is null if it was never set, after the constant is
        // chosen and before it is returned, so the description on the result is whatever ship_desc
        // held at the moment of the call.
        skipType.setDesc(getShip_desc());
        return skipType;
    }
}
