/*
 * Holds the parameters a client sets before posting an order, and flattens them into a
 * string-keyed map with getKVmap. Each field has a getter and setter pair with no checks. getKVmap
 * copies the current values of eighteen fields into a new HashMap, using keys spelled exactly like
 * the field names. Renaming a key therefore changes what the receiver of the map sees. The object
 * imposes no call order, but a map reflects only the setters called before getKVmap ran.
 */
package com.calmebex.market.common.bean.newbean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注释： 订单post的参数实体类
 */

public class OrderRequestBody {
    /**
     * String fields without an initializer stay null until set. getKVmap still stores their keys,
     * with null values.
     */
    private String cityCode;
    /**
     * Int fields default to 0 when never set. getKVmap puts a boxed 0 under the key rather than
     * leaving the key out.
     */
    private int action;
    /**
     * The consignee is held by reference, so later changes to that AddressItem show up here and in
     * any map built afterwards.
     */
    private AddressItem consignee;
    private int pay_code;
    private String pointId;
    private String ticket;
    private String pcash;
    private int isCardUsed;
    private int invoiceType;
    private String invoiceTitle;
    private int isSeperate;
    private String orderId;
    private int osType;
    private int is_sensitive;
    private String order_flag;

    public String getOrder_flag() {
        return order_flag;
    }

    public void setOrder_flag(String order_flag) {
        this.order_flag = order_flag;
    }

    public int getIs_sensitive() {
        return is_sensitive;
    }

    public void setIs_sensitive(int is_sensitive) {
        this.is_sensitive = is_sensitive;
    }

    /**
     * These two fields start as empty strings rather than null. They reach the map as null only if
     * a caller sets null explicitly.
     */
    private String app_version = "";
    private String phone_model = "";

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public AddressItem getConsignee() {
        return consignee;
    }

    public void setConsignee(AddressItem consignee) {
        this.consignee = consignee;
    }

    /**
     * 取货点信息
     *
     * @return
     */
    public String getPointId() {

        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public int getIsCardUsed() {
        return isCardUsed;
    }

    public void setIsCardUsed(int isCardUsed) {
        this.isCardUsed = isCardUsed;
    }

    /**
     * 增票传1 不传0
     *
     * @return
     */
    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * 发票抬头
     *
     * @return
     */
    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * This list starts empty, so getShopcartItem returns a list callers can add to directly.
     * setShopcartItem replaces it by reference and accepts null. This list is not one of the
     * values getKVmap puts into the map.
     */
    private ArrayList<ShopcartItem> shopcartItem = new ArrayList<>();

    public ArrayList<ShopcartItem> getShopcartItem() {
        return shopcartItem;
    }

    public void setShopcartItem(ArrayList<ShopcartItem> shopcartItem) {
        this.shopcartItem = shopcartItem;
    }

    /**
     * 是否分单，0代表不分单，1代表分单
     *
     * @return
     */
    public int getIsSeperate() {

        return isSeperate;
    }

    public void setIsSeperate(int isSeperate) {
        this.isSeperate = isSeperate;
    }

    /**
     * use_score is declared down here but is handled like the other int fields and goes into the
     * map under "use_score".
     */
    private int use_score;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getPcash() {
        return pcash;
    }

    public void setPcash(String pcash) {
        this.pcash = pcash;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    /**
     * 订单号
     *
     * @return
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 支付方式
     *
     * @return
     */
    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public int getUse_score() {
        return use_score;
    }

    public void setUse_score(int use_score) {
        this.use_score = use_score;
    }

    /**
     * Builds a fresh map on every call, so callers can change it without touching this object. Int
     * fields are boxed, so an action of 2 is stored as Integer 2. consignee is stored as the
     * AddressItem object itself, not split into its own fields.
     */
    public HashMap<String, Object> getKVmap() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("cityCode", cityCode);
        data.put("action", action);
        data.put("consignee", consignee);
        data.put("pointId", pointId);
        data.put("ticket", ticket);
        data.put("pcash", pcash);
        data.put("isCardUsed", isCardUsed);
        data.put("invoiceType", invoiceType);
        data.put("invoiceTitle", invoiceTitle);
        data.put("isSeperate", isSeperate);
        data.put("use_score", use_score);
        data.put("osType", osType);
        data.put("orderId", orderId);
        data.put("pay_code", pay_code);
        data.put("is_sensitive", is_sensitive);
        data.put("order_flag", order_flag);
        data.put("app_version", app_version);
        data.put("phone_model", phone_model);
        return data;
    }
}
