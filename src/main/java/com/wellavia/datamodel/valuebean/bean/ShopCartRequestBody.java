/*
 * Request parameters for a cart call, kept as fields with defaults and turned into a key-value map
 * by getKVmap. Callers set what a given action needs through setters, then read the map; fields
 * left unset go into the map as null or their default.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopCartRequestBody {
    /**
     * Single-bit values, so both can be combined with |: 0x01 | 0x02 gives 3 and each bit can be
     * tested alone.
     */
    public static final int MODIFY_QTY = 0x01;
    public static final int MODIFY_CHECK = 0x02;
    private String rowid;
    private int action;
    private int qty;
    private String cityCode;// 城市码 如：杭州--城市码为：3301
    private int isCouponUsed;// 使用优惠券标识 0：不使用 1：使用
    private int isCardUsed;// 使用储值卡标识 0：不使用 1：使用
    private int isSeperate;// 是否单独计算立减标识 0：不单独计算 1：单独计算
    private String pointId;// 积分ID
    private String pcash;// 输入的充值金
    private ShopcartItem shopcartItem;
    /**
     * A long, so getKVmap stores it as a Long, not an Integer.
     */
    private long order_flag;
    /**
     * Null until set; getKVmap then puts null under "row_list".
     */
    private ArrayList<ShopcartRow> row_list = null;
    /**
     * 请求数据版本号：0是初始版本； 1是白名单版本；2是白名单+新推荐
     */
    private int requestVer = 2;
    /**
     * 结算后获取的广告类型0是清空广告，1是修改广告为加载前的广告 默认传1
     */
    private int type = 1;

    /**
     * 全选购物车 1全选 0不全选
     */
    private int isCheck = 0;
    /**
     * H5加载参数 true
     */
    private int isGet = 1;
    private String ticket;

    public long getOrder_flag() {
        return order_flag;
    }

    public void setOrder_flag(long order_flag) {
        this.order_flag = order_flag;
    }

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

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public ShopcartItem getShopcartItem() {
        return shopcartItem;
    }

    public void setShopcartItem(ShopcartItem shopcartItem) {
        this.shopcartItem = shopcartItem;
    }

    public int getIsCouponUsed() {
        return isCouponUsed;
    }

    public void setIsCouponUsed(int isCouponUsed) {
        this.isCouponUsed = isCouponUsed;
    }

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

    public int getIsSeperate() {
        return isSeperate;
    }

    public void setIsSeperate(int isSeperate) {
        this.isSeperate = isSeperate;
    }

    public int getIsGet() {
        return isGet;
    }

    public void setIsGet(int isGet) {
        this.isGet = isGet;
    }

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

    public int getRequestVer() {
        return requestVer;
    }

    public void setRequestVer(int requestVer) {
        this.requestVer = requestVer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public ArrayList<ShopcartRow> getRow_list() {
        return row_list;
    }

    public void setRow_list(ArrayList<ShopcartRow> row_list) {
        this.row_list = row_list;
    }

    /**
     * Builds a new HashMap on every call with one entry per instance field, 17 in all, keyed by
     * the field name; ints and the long are boxed and null fields become null values, which
     * HashMap accepts. For a fresh object after setQty(3) alone, the map holds qty=3,
     * requestVer=2, type=1, isGet=1, isCheck=0, the other ints 0 and the strings and lists null.
     */
    public HashMap<String, Object> getKVmap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("isGet", isGet);
        map.put("cityCode", cityCode);
        map.put("action", action);
        // The map holds the same ShopcartItem and row list objects as this request, so changing
        // them after this call also changes what the map shows.
        map.put("shopcartItem", shopcartItem);
        map.put("rowid", rowid);
        map.put("qty", qty);
        map.put("isCouponUsed", isCouponUsed);
        map.put("pointId", pointId);
        map.put("ticket", ticket);
        map.put("pcash", pcash);
        map.put("isCardUsed", isCardUsed);
        map.put("isSeperate", isSeperate);
        map.put("requestVer", requestVer);
        map.put("type", type);
        map.put("isCheck", isCheck);
        map.put("row_list", row_list);
        // Readers casting this value to Integer would fail with ClassCastException because it is
        // boxed as Long.
        map.put("order_flag", order_flag);
        return map;
    }
}
