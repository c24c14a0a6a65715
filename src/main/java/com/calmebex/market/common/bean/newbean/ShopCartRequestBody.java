/*
 * Collects the parameters of a cart request as fields and turns them into a key-value map through
 * getKVmap. Several fields have non-zero defaults, so a new instance already asks for full data
 * (isGet 1), split orders (requestVer 2) and type 1 handling. A caller sets the fields it needs,
 * then reads the map.
 */
package com.calmebex.market.common.bean.newbean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description  购物车再次刷新后一步下单需要提交的数据的实体
 */
public class ShopCartRequestBody {
    private long order_flag;
    private String cityCode;
    private int action;
    private String rowid;
    private int qty;
    private ShopcartItem shopcartItem;
    private int isCouponUsed;
    private String pointId;
    private int isCardUsed;
    private int isSeperate;
    /**
     * Because this default is 1, a new body asks for full cart data unless a caller explicitly
     * sets it to 0.
     */
    private int isGet = 1;//表示购物车获取数据的请求，0表示希望仅仅返回表示改变信息的follow字段。
    private String ticket;		// 不是购物卡会传空字符串
    private String pcash;
    private int requestVer = 2; // 是否请求拆单或合单，1表示合单，2表示拆单
    /**
     * These constants are static, so they belong to no instance and never appear in the map built
     * by getKVmap.
     */
    public static final int MODIFY_QTY = 1;// 购物车数量改变
    public static final int MODIFY_CHECK = 2;// 购物车选中不选中
    private int type = 1;// 1 表示 post的 ShopcartRequestItem
    private int isCheck = 0; // 表示要修改本来数据的isCheck 状态
    /**
     * Stays null until set, and getKVmap then puts a null value under "row_list".
     */
    private ArrayList<ShopcartRow> row_list = null;//type=1处理修改的类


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
     * Builds a new HashMap on each call with seventeen entries, each keyed by its field's name.
     * Primitive fields are boxed, so order_flag becomes a Long and the rest become Integers. Null
     * fields are kept as null values, which HashMap allows. shopcartItem and row_list go in as
     * object references, not copies, so later changes to them show through the map. For example, a
     * new body with only cityCode set yields isGet 1, requestVer 2, type 1, isCheck 0, action 0,
     * qty 0 and null for rowid, ticket, pcash and pointId.
     */
    public HashMap<String, Object> getKVmap(){
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("isGet",isGet);
        maps.put("cityCode",cityCode);
        maps.put("action",action);
        maps.put("shopcartItem",shopcartItem);
        maps.put("rowid",rowid);
        maps.put("qty",qty);
        maps.put("isCouponUsed",isCouponUsed);
        maps.put("pointId",pointId);
        maps.put("ticket",ticket);
        maps.put("pcash",pcash);
        maps.put("isCardUsed", isCardUsed);
        maps.put("isSeperate",isSeperate);
        maps.put("requestVer",requestVer);
        maps.put("type",type);
        maps.put("isCheck",isCheck);
        maps.put("row_list",row_list);
        maps.put("order_flag",order_flag);
        return maps;
    }

}
