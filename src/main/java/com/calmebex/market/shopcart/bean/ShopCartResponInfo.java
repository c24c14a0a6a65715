/*
 * Holds a shopping-cart response as one serializable bean: package and error lists, counts, price
 * and message texts, int flags and several nested objects. Each field has a plain getter and
 * setter that store or return the value as given, with no checks, copying or derived values. Only
 * package_list starts as an empty list. The other object fields start null and the ints start at 0
 * until a setter runs.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCartResponInfo implements Serializable{
    /**
     * Fixed at 1, so Java serialization still reads streams written before fields were added, and
     * such added fields come back as 0 or null. A field whose type changes still fails to read.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The only field given a starting value, so getPackage_list on a new instance returns an empty
     * list instead of null. Calling setPackage_list(null) removes that guarantee.
     */
    private List<PackageListItem> package_list = new ArrayList<>();
    /**
     * Not derived from package_list. A bean holding three packages still reports 0 here until
     * setTotal_items is called.
     */
    private int total_items;
    /**
     * Like the other int flags, its setter accepts any int. Nothing here limits it to 0 or 1.
     */
    private int is_seperate;
    private int is_pop;
    /**
     * Starts null, unlike package_list, so readers must null-check it before iterating.
     */
    private List<ErrorListItem> error_list;
    private PopInfo pop_info;
    /**
     * Kept apart from the max_select field of ShopcartMerchandiseMain. Nothing copies one to the
     * other.
     */
    private int max_select;
    private AmountInfo amount;
    /**
     * Typed as a concrete HashMap of ArrayList, so the setter rejects a plain Map or a List value
     * at compile time.
     */
    private HashMap<String, ArrayList<ExtendedWarrantyList>> extended_warranty_list;
    /**
     * Held as text, so totals are not computed from amount or from the packages. Changing either
     * leaves this string as it was.
     */
    private String total_price;
    private String pop_desc_part_buy;
    private ArrayList<String> unable_buy_product_list;
    private int skip_type;
    private String more_store_reason;
    private String vvip_desc;
    private String vvip_total_price_desc;
    /**
     * Separate from the per-item is_overseas in ShopcartMerchandiseMain. Nothing in either bean
     * keeps the two in step.
     */
    private int is_overseas;
    private String unable_buy_pop_desc;
    private String unable_buy_pop_desc_other;
    private int returnCode;
    private String message;
    private String total_price_info;
    private String freight_free_info;
    private int is_freight_free;
    private int is_all_selected;
    private String ticket_fix_rowid;
    private String pop_msg;
    private ReducePrice reduce_price;
    /**
     * This field and quick_cart_announcement share the Announcement type but are set and read
     * independently.
     */
    private Announcement cart_announcement;
    private Announcement quick_cart_announcement;
    private AccountJump account_jump;
    /**
     * Distinct from the pop_up field of ShopCartResponse. No code here copies a value between the
     * two classes.
     */
    private String pop_up;

    public AccountJump getAccount_jump() {
        return account_jump;
    }

    public void setAccount_jump(AccountJump account_jump) {
        this.account_jump = account_jump;
    }

    public String getPop_msg() {
        return pop_msg;
    }

    public void setPop_msg(String pop_msg) {
        this.pop_msg = pop_msg;
    }

    public ReducePrice getReduce_price() {
        return reduce_price;
    }

    public void setReduce_price(ReducePrice reduce_price) {
        this.reduce_price = reduce_price;
    }

    public Announcement getCart_announcement() {
        return cart_announcement;
    }

    public void setCart_announcement(Announcement cart_announcement) {
        this.cart_announcement = cart_announcement;
    }

    public HashMap<String, ArrayList<ExtendedWarrantyList>>getExtended_warranty_list() {
        return extended_warranty_list;
    }

    public String getPop_up() {
        return pop_up;
    }

    public void setPop_up(String pop_up) {
        this.pop_up = pop_up;
    }
    public void setExtended_warranty_list(HashMap<String, ArrayList<ExtendedWarrantyList>> extended_warranty_list) {
        this.extended_warranty_list = extended_warranty_list;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getPop_desc_part_buy() {
        return pop_desc_part_buy;
    }

    public void setPop_desc_part_buy(String pop_desc_part_buy) {
        this.pop_desc_part_buy = pop_desc_part_buy;
    }

    public ArrayList<String> getUnable_buy_product_list() {
        return unable_buy_product_list;
    }

    public void setUnable_buy_product_list(ArrayList<String> unable_buy_product_list) {
        this.unable_buy_product_list = unable_buy_product_list;
    }
    public AmountInfo getAmount() {
        return amount;
    }

    public void setAmount(AmountInfo amount) {
        this.amount = amount;
    }

    public int getTotal_items() {
        return total_items;
    }

    public void setTotal_items(int total_items) {
        this.total_items = total_items;
    }

    public int getIs_seperate() {
        return is_seperate;
    }

    public void setIs_seperate(int is_seperate) {
        this.is_seperate = is_seperate;
    }

    public int getIs_pop() {
        return is_pop;
    }

    public void setIs_pop(int is_pop) {
        this.is_pop = is_pop;
    }

    public PopInfo getPop_info() {
        return pop_info;
    }

    public void setPop_info(PopInfo pop_info) {
        this.pop_info = pop_info;
    }

    public List<ErrorListItem> getError_list() {
        return error_list;
    }

    public void setError_list(List<ErrorListItem> error_list) {
        this.error_list = error_list;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * response.
     */
    public List<PackageListItem> getPackage_list() {
        return package_list;
    }

    /**
     * Stores the caller's list by reference. Later changes the caller makes to that list show up
     * in this bean.
     */
    public void setPackage_list(List<PackageListItem> package_list) {
        this.package_list = package_list;
    }

    public int getMax_select() {
        return max_select;
    }

    public void setMax_select(int max_select) {
        this.max_select = max_select;
    }

    public int getSkip_type() {
        return skip_type;
    }

    public void setSkip_type(int skip_type) {
        this.skip_type = skip_type;
    }

    public String getMore_store_reason() {
        return more_store_reason;
    }

    public void setMore_store_reason(String more_store_reason) {
        this.more_store_reason = more_store_reason;
    }

    public String getVvip_desc() {
        return vvip_desc;
    }

    public void setVvip_desc(String vvip_desc) {
        this.vvip_desc = vvip_desc;
    }

    public String getVvip_total_price_desc() {
        return vvip_total_price_desc;
    }

    public void setVvip_total_price_desc(String vvip_total_price_desc) {
        this.vvip_total_price_desc = vvip_total_price_desc;
    }

    public int getIs_overseas() {
        return is_overseas;
    }

    public void setIs_overseas(int is_overseas) {
        this.is_overseas = is_overseas;
    }

    public String getUnable_buy_pop_desc() {
        return unable_buy_pop_desc;
    }

    public void setUnable_buy_pop_desc(String unable_buy_pop_desc) {
        this.unable_buy_pop_desc = unable_buy_pop_desc;
    }

    public String getUnable_buy_pop_desc_other() {
        return unable_buy_pop_desc_other;
    }

    public void setUnable_buy_pop_desc_other(String unable_buy_pop_desc_other) {
        this.unable_buy_pop_desc_other = unable_buy_pop_desc_other;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal_price_info() {
        return total_price_info;
    }

    public void setTotal_price_info(String total_price_info) {
        this.total_price_info = total_price_info;
    }

    public String getFreight_free_info() {
        return freight_free_info;
    }

    public void setFreight_free_info(String freight_free_info) {
        this.freight_free_info = freight_free_info;
    }

    public int getIs_freight_free() {
        return is_freight_free;
    }

    public void setIs_freight_free(int is_freight_free) {
        this.is_freight_free = is_freight_free;
    }

    public String getTicket_fix_rowid() {
        return ticket_fix_rowid;
    }

    public void setTicket_fix_rowid(String ticket_fix_rowid) {
        this.ticket_fix_rowid = ticket_fix_rowid;
    }

    public int getIs_all_selected() {
        return is_all_selected;
    }

    public void setIs_all_selected(int is_all_selected) {
        this.is_all_selected = is_all_selected;
    }

    public Announcement getQuick_cart_announcement() {
        return quick_cart_announcement;
    }

    public void setQuick_cart_announcement(Announcement quick_cart_announcement) {
        this.quick_cart_announcement = quick_cart_announcement;
    }
}
