/*
 * Serializable record of one cart campaign: whether it is selected and has reached its threshold,
 * its seq, name, image and discount, its tag and gift lists, and several int flags that choose how
 * it is shown or opened. The class only stores and returns these values, and the constants give
 * the codes that callers compare them against.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.common.bean.newbean.MTag;

import java.io.Serializable;
import java.util.List;

public class CampDataInfo implements Serializable { //清单活动
    /**
     * setReach stores any int; nothing here limits it to these two values.
     */
    public static final int CAMP_REACH      = 1; //达线
    public static final int CAMP_NOT_REACH  = 0; //未达线

    /**
     * The type codes are not consecutive: decrease is 0 and giving is 2, so code comparing against
     * them must not assume a run of values.
     */
    public static final int CAMP_TYPE_DECREASE = 0; //满那减
    public static final int CAMP_TYPE_GIVING   = 2; //赠品赠送


    /**
     * An int rather than a boolean, so an unset value reads as 0.
     */
    private int     selected;   // 是否选中
    private int     reach;      // 达线情况

    private String  camp_seq;   // 活动seq

    private int     qty;        // 数量

    private String 	camp_name; //活动名称
    private String  camp_url;  //图片地址
    /**
     * A whole int amount, whereas ActivityInfo keeps its discount as a String.
     */
    private int     discount; //满减优惠
    private int     has_gift;                           // 是否有赠品，1-有，0-无，赠送显示
    /**
     * type_tags and camp_gift_list start as null, not as empty lists, so readers must check for
     * null before iterating them.
     */
    private List<MTag> type_tags;
    private List<CampGiftItem>  camp_gift_list;
    private int         is_camp_gift;                   // 赠品规则倍送
    /**
     * Only 1 and 0 are described, but setJump_camp_native stores any other int unchanged.
     */
    private int         jump_camp_native;               // 清单活动本地跳转，1=本地跳转，0=活动池跳转,异形商品
    private int         has_redemption;              // 用于区别时候有存在：达线就可以兑换->选赠品型，清单活动seq
    private String      camp_collect_desc;                 // 换购达线文案（尚欠xx)

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getCamp_url() {
        return camp_url;
    }

    public void setCamp_url(String camp_url) {
        this.camp_url = camp_url;
    }

    public String getCamp_name() {
        return camp_name;
    }

    public void setCamp_name(String camp_name) {
        this.camp_name = camp_name;
    }

    public int getReach() {
        return reach;
    }

    public void setReach(int reach) {
        this.reach = reach;
    }

    public List<MTag> getType_tags() {
        return type_tags;
    }

    public void setType_tags(List<MTag> type_tags) {
        this.type_tags = type_tags;
    }

    public String getCamp_seq() {
        return camp_seq;
    }

    public void setCamp_seq(String camp_seq) {
        this.camp_seq = camp_seq;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this object.
     */
    public List<CampGiftItem> getCamp_gift_list() {
        return camp_gift_list;
    }

    public void setCamp_gift_list(List<CampGiftItem> camp_gift_list) {
        this.camp_gift_list = camp_gift_list;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getHas_gift() {
        return has_gift;
    }

    public void setHas_gift(int has_gift) {
        this.has_gift = has_gift;
    }

    public int getIs_camp_gift() {
        return is_camp_gift;
    }

    public void setIs_camp_gift(int is_camp_gift) {
        this.is_camp_gift = is_camp_gift;
    }

    public int getJump_camp_native() {
        return jump_camp_native;
    }

    public void setJump_camp_native(int jump_camp_native) {
        this.jump_camp_native = jump_camp_native;
    }

    public int getHas_redemption() {
        return has_redemption;
    }

    public void setHas_redemption(int has_redemption) {
        this.has_redemption = has_redemption;
    }

    public String getCamp_collect_desc() {
        return camp_collect_desc;
    }

    public void setCamp_collect_desc(String camp_collect_desc) {
        this.camp_collect_desc = camp_collect_desc;
    }
}
