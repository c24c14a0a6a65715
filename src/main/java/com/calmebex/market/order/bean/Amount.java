/*
 * Holds the money summary of one order as a serializable bean: goods and payable totals, tax,
 * account balance, score, card, shop point and vvip figures, voucher counts and voucher lists, and
 * campaign discounts. Amounts are kept as text exactly as set and counts as ints, and no method
 * here parses, checks or recomputes any of them, so each getter returns what its setter last
 * stored. The nested VoucherDiscount gives each voucher an identity by voucher_id alone and a sort
 * order by type and then id. The nested Camp holds one campaign's sequence, discount and name.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Amount implements Serializable {
    /**
     * Fixing this id keeps previously serialized instances readable after changes that Java
     * serialization treats as compatible, such as adding a field; changing it makes reading old
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8543987589190468159L;

    /**
     * goods_total          商品总金额      "123120.00"
     * total_price          商城总计       "584.00"
     * price_show           应付金额       "584.00"
     * total_taxfee         税费金额       "0.00"
     */
    private String goods_total;
    /**
     * Each amount is a String holding decimal text like the samples above, so callers must parse
     * it before any arithmetic, and it stays null until its setter is called.
     */
    private String total_price;
    private String price_show;
    private String total_taxfee;

    /**
     *   "account_balance_able_used": "",
     *  "account_balance_used": "",
     *   "account_balance_remain": "",
     *   "account_balance_used_desc": "",
     */
    private String account_balance_able_used;
    /**
     * The sample values above are empty strings, so code that parses these balances must handle
     * empty text as well as null.
     */
    private String account_balance_used;
    private String account_balance_remain;
    private String account_balance_used_desc;

    /**
     * "score_market_discount": "",
     */
    private String score_market_discount;

    //"use_score": 0,
    //"total_score": 0,
    //"use_score_discount": "0.00",
    //"gain_score": 0
    private int use_score;
    /**
     * The score counts are primitive ints, so an unset count reads as 0 and cannot be told apart
     * from a real zero, while use_score_discount is text like the other amounts.
     */
    private int total_score;
    private String use_score_discount;
    private int gain_score;

    /**
     * "vouchers_count": 14,
     * "total_vouchers_count": 14,
     * "voucher_total_discount": "6.00",
     * "discount": "",
     */
    private int vouchers_count ;
    /**
     * These counts are independent ints; nothing here derives them from the sizes of the two
     * voucher lists below, so setting a list does not update a count, or the reverse.
     */
    private int total_vouchers_count;
    private String voucher_total_discount;
    private String discount;

    /**
     * "voucher_discount_info": [券列表可用],
     * "all_voucher_discount_info": [券列表],
     */
    private ArrayList<VoucherDiscount> voucher_discount_info;
    /**
     * Both getters return the stored list itself, not a copy, and because VoucherDiscount equality
     * uses voucher_id alone, contains, indexOf or remove on either list matches any entry with
     * that id whatever its other fields hold.
     */
    private ArrayList<VoucherDiscount> all_voucher_discount_info;

    /**
     * 是否有代理商品
      */
    private Boolean has_agent_bundle;

    /**
     * Returns a Boolean object that is null until set, so assigning it straight to a boolean
     * throws NullPointerException on unboxing; Boolean.TRUE.equals(getHas_agent_bundle()) reads it
     * without that risk.
     */
    public Boolean getHas_agent_bundle() {
        return has_agent_bundle;
    }

    public void setHas_agent_bundle(Boolean has_agent_bundle) {
        this.has_agent_bundle = has_agent_bundle;
    }

    public int getTotal_vouchers_count() {
        return total_vouchers_count;
    }

    public void setTotal_vouchers_count(int total_vouchers_count) {
        this.total_vouchers_count = total_vouchers_count;
    }

    /**
     * One voucher with its amount, validity window, display text and usability flags; equals and
     * hashCode read only voucher_id, and compareTo reads type and then voucher_id, ignoring every
     * other field.
     */
    public static class VoucherDiscount implements Serializable,Comparable<VoucherDiscount> {
        /**
         * Separate from the outer class's id, since Java serialization versions each serializable
         * class on its own.
         */
        private static final long serialVersionUID = 8683885416252105251L;

        /**
         * "voucher_id": "vo_2688011_6",
         * "voucher_name": "电子券6",
         * "discount": 3,
         * "canUse": 1,
         * "effectdt": "2016-02-18 20:42:01",
         * "deadline": "2016-05-04 20:42:01"
         */
         private String voucher_id;
         private String voucher_name;
         /**
          * discount and canUse are Strings even though the sample above shows bare numbers, so
          * canUse must be compared as text, for example against "1", not as an int.
          */
         private String discount;
         private String canUse;
         /**
          * effectdt and deadline are date-time text as in the sample; nothing here parses or
          * compares them, so a voucher past its deadline is stored, sorted and compared like any
          * other.
          */
         private String effectdt;
         private String deadline;
         private String desc;
         private int type;   // 1 代表电子券
         /**
          * voucherType is a separate field from type; compareTo and toString read only type, so
          * setting voucherType changes neither the sort order nor the printed voucherType label.
          */
         private int voucherType;
         private String voucher_range;
         private String typeName;

         private String noUseReason;  // 不可用优惠券原因
         private String merchantName; // 商户名

         /**
          * 新版接口加增可用优惠券参数
          */
         private String value;  // 可用的  优惠券 参数
         private String threshold; //可用的 优惠券门槛

         /**
          * 新版接口的数据结构：展示状态（逗号分割）  skip_shopcar：跳过购物车  used：已使用
          * NOTE1
          *    对应位置第一位为： skip_shopcar表示不需要显示优惠券在购物车里
          *    对应位置第二位为： used 表示由于店铺下满减活动导致或者商品不参数，导致了此优惠券在“下单”页实际可用状态，原状态为可用
          */
         private String display_status;

         /**
          * 券详细的使用范围说明，会标识出红色
          */
         private String suitableRange;

         /**
          * 券文案
          */
         private String slogan;

         /**
          * 展示相关
          */
         private String voucherColor;

         public String getVoucherColor() {
             return voucherColor;
         }

         public void setVoucherColor(String voucherColor) {
             this.voucherColor = voucherColor;
         }

         public String getSuitableRange() {
             return suitableRange;
         }

         public void setSuitableRange(String suitableRange) {
             this.suitableRange = suitableRange;
         }

         public String getSlogan() {
             return slogan;
         }

         public void setSlogan(String slogan) {
             this.slogan = slogan;
         }

         public String getThreshold() {
             return threshold;
         }

         public void setThreshold(String threshold) {
             this.threshold = threshold;
         }

         private String scope_description;

         public String getDisplay_status() {
             return display_status;
         }

         public void setDisplay_status(String display_status) {
             this.display_status = display_status;
         }

         public String getScope_description() {
             return scope_description;
         }

         public void setScope_description(String scope_description) {
             this.scope_description = scope_description;
         }

         public int getVoucherType() {
            return voucherType;
        }

        public void setVoucherType(int voucherType) {
            this.voucherType = voucherType;
        }

        public String getVoucher_range() {
            return voucher_range;
        }

        public void setVoucher_range(String voucher_range) {
            this.voucher_range = voucher_range;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getNoUseReason() {
            return noUseReason;
        }

        public void setNoUseReason(String noUseReason) {
            this.noUseReason = noUseReason;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }


         public String getDiscount() {
             return discount;
         }

         public void setDiscount(String discount) {
             this.discount = discount;
         }

         public String getValue() {
             return value;
         }

         public void setValue(String value) {
             this.value = value;
         }

         public String getCanUse() {
            return canUse;
        }

        public void setCanUse(String canUse) {
            this.canUse = canUse;
        }

        public String getEffectdt() {
             return effectdt;
         }

         public void setEffectdt(String effectdt) {
             this.effectdt = effectdt;
         }

         public String getDeadline() {
             return deadline;
         }

         public void setDeadline(String deadline) {
             this.deadline = deadline;
         }

         public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWill_expire() {
            return will_expire;
        }

        public void setWill_expire(int will_expire) {
            this.will_expire = will_expire;
        }

        public int getMulti_select() {
            return multi_select;
        }

        public void setMulti_select(int multi_select) {
            this.multi_select = multi_select;
        }

        private int will_expire; // 即将过期的电子券 0:false  1:true
         private int multi_select; //1:false 2 :true 2时表示可以和所有券（包含非电子券）同用


         /** "voucher_id": "vo_4458237_1", 优惠券id */
        public String getVoucher_id() {
            return voucher_id;
        }
        /**
         * voucher_id is the only field equals and hashCode read, so changing it on a voucher
         * already held in a HashSet or used as a HashMap key leaves that entry filed under its old
         * hash.
         */
        public void setVoucher_id(String voucher_id) {
            this.voucher_id = voucher_id;
        }

        /** "voucher_name": "comment_act_voucher_8", 优惠券名称 */
        public String getVoucher_name() {
            return voucher_name;
        }
        public void setVoucher_name(String voucher_name) {
            this.voucher_name = voucher_name;
        }

        /** desc */
        public String getDesc() {
            return desc;
        }
        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public int hashCode() {
            // Equal ids always give equal hashes, which keeps hashCode consistent with equals; a
            // null id contributes 0, so every voucher without an id hashes to 16337.
            int hash = 0;
            hash += (voucher_id == null) ? 0 : voucher_id.hashCode();
            // Adding one constant shifts every hash by the same amount, so it never changes which
            // vouchers collide; any int overflow wraps and still yields the same result for equal
            // ids.
            hash += 16337;
            return hash;
        }

        @Override
        public int compareTo(VoucherDiscount another) {
            // The same object always compares as 0 without reading any field.
            if (another == this)
                return 0;
            // null, or an object whose runtime class differs, including a subclass, yields -1,
            // which places this voucher before it.
            if (another == null || another.getClass() != getClass())
                return -1;
            // type decides first, so a type 1 voucher sorts before a type 3 voucher with -1 here
            // before any id is read; ids only matter when the types are equal.
            if (type < another.type)
                return -1;
            if (type > another.type)
                return 1;

            // Within one type, ids compare character by character, so "vo_10" sorts before "vo_9".
            // A voucher without an id sorts before one that has an id.
            if (voucher_id == null || another.getVoucher_id() == null)
                return voucher_id == another.getVoucher_id() ? 0 : (voucher_id == null ? -1 : 1);
            // The raw String.compareTo value is returned, which can be any int rather than only
            // -1, 0 or 1: "ab" against "ac" gives -1, and "a" against "abc" gives -2.
            int rs = voucher_id.compareTo(another.getVoucher_id());
            return rs;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            // Comparing getClass rather than using instanceof means a subclass instance is never
            // equal to a plain VoucherDiscount, which keeps equals symmetric.
            if (obj == null || obj.getClass() != getClass())
                return false;

            VoucherDiscount couponInfo = (VoucherDiscount) obj;

            // Only voucher_id is compared: two vouchers with null ids are equal, and two with the
            // same id but different discounts, dates or flags are equal as well.
            if (voucher_id == null ? couponInfo.getVoucher_id() != null : !voucher_id.equals(couponInfo.getVoucher_id()))
                return false;
            return true;
        }

        @Override
        public String toString() {
            // The labels do not all match field names: voucherType prints the type field,
            // pointName prints voucher_name and value prints discount, so read the output by
            // position rather than by label.
            return String.format("voucherType = %s, voucherId = %s , pointName = %s , value = %s, canUse = %s, effectdt = %s , deadline = %s",
                    type,voucher_id,voucher_name,discount,canUse,effectdt,deadline);
        }
     }

    public String getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(String goods_total) {
        this.goods_total = goods_total;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getPrice_show() {
        return price_show;
    }

    public void setPrice_show(String price_show) {
        this.price_show = price_show;
    }

    public String getTotal_taxfee() {
        return total_taxfee;
    }

    public void setTotal_taxfee(String total_taxfee) {
        this.total_taxfee = total_taxfee;
    }

    public int getUse_score() {
        return use_score;
    }

    public void setUse_score(int use_score) {
        this.use_score = use_score;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public String getUse_score_discount() {
        return use_score_discount;
    }

    public void setUse_score_discount(String use_score_discount) {
        this.use_score_discount = use_score_discount;
    }

    public int getGain_score() {
        return gain_score;
    }

    public void setGain_score(int gain_score) {
        this.gain_score = gain_score;
    }

    public int getVouchers_count() {
        return vouchers_count;
    }

    public void setVouchers_count(int vouchers_count) {
        this.vouchers_count = vouchers_count;
    }

    public String getVoucher_total_discount() {
        return voucher_total_discount;
    }

    public void setVoucher_total_discount(String voucher_total_discount) {
        this.voucher_total_discount = voucher_total_discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public ArrayList<VoucherDiscount> getVoucher_discount_info() {
        return voucher_discount_info;
    }

    public void setVoucher_discount_info(ArrayList<VoucherDiscount> voucher_discount_info) {
        this.voucher_discount_info = voucher_discount_info;
    }

    public ArrayList<VoucherDiscount> getAll_voucher_discount_info() {
        return all_voucher_discount_info;
    }

    public void setAll_voucher_discount_info(ArrayList<VoucherDiscount> all_voucher_discount_info) {
        this.all_voucher_discount_info = all_voucher_discount_info;
    }

    /**
     * One campaign entry of total_camp; the sample shows discount as signed text such as "-6". No
     * equals or hashCode is defined, so two Camp objects with identical fields remain distinct in
     * lists and sets.
     */
    public static class Camp implements Serializable {
    /**
     * "camp_seq": "vo_1669039",
     * "discount": "-6",
     * "camp_name": "6休翻牌3.0包邮专场"
     */
    private static final long serialVersionUID = 6764536247079698100L;

        public String getCamp_seq() {
        return camp_seq;
    }
        public void setCamp_seq(String camp_seq) {
        this.camp_seq = camp_seq;
    }

        public String getDiscount() {
        return discount;
    }

        public void setDiscount(String discount) {
        this.discount = discount;
    }

        public String getCamp_name() {
        return camp_name;
    }

        public void setCamp_name(String camp_name) {
        this.camp_name = camp_name;
    }

        private String camp_seq;
        private String discount;
        private String camp_name;
}

    /**
     * null until set; getTotal_camp returns this list itself, so a caller that adds or removes
     * entries changes this Amount.
     */
    private ArrayList<Camp> total_camp;

    public ArrayList<Camp> getTotal_camp() {
        return total_camp;
    }

    public void setTotal_camp(ArrayList<Camp> total_camp) {
        this.total_camp = total_camp;
    }

    public String getAccount_balance_used_desc() {
        return account_balance_used_desc;
    }

    public void setAccount_balance_used_desc(String account_balance_used_desc) {
        this.account_balance_used_desc = account_balance_used_desc;
    }

    public String getAccount_balance_able_used() {
        return account_balance_able_used;
    }

    public void setAccount_balance_able_used(String account_balance_able_used) {
        this.account_balance_able_used = account_balance_able_used;
    }

    public String getAccount_balance_used() {
        return account_balance_used;
    }

    public void setAccount_balance_used(String account_balance_used) {
        this.account_balance_used = account_balance_used;
    }

    public String getAccount_balance_remain() {
        return account_balance_remain;
    }

    public void setAccount_balance_remain(String account_balance_remain) {
        this.account_balance_remain = account_balance_remain;
    }

    public String getScore_market_discount() {
        return score_market_discount;
    }

    public void setScore_market_discount(String score_market_discount) {
        this.score_market_discount = score_market_discount;
    }

    /**
     *   卡余额
     */
    private String card_pay;
    /**
     * Card figures are text like the other amounts; card_remain is declared further down and
     * card_real_remain is a separate value, and nothing here relates the two.
     */
    private String card_used;
    private String card_used_desc;


    private String card_real_remain;

    public String getCard_remain() {
        return card_remain;
    }

    public void setCard_remain(String card_remain) {
        this.card_remain = card_remain;
    }

    public String getCard_real_remain() {
        return card_real_remain;
    }

    public void setCard_real_remain(String card_real_remain) {
        this.card_real_remain = card_real_remain;
    }

    private String card_remain;


    public String getCard_pay() {
        return card_pay;
    }

    public void setCard_pay(String card_pay) {
        this.card_pay = card_pay;
    }

    public String getCard_used() {
        return card_used;
    }

    public void setCard_used(String card_used) {
        this.card_used = card_used;
    }

     /**
     *   跨境商品提醒信息：
     */
    private String pay_reminder_message;
    /**
     * Each discount has a matching _desc text field that is set on its own; no setter fills a
     * description from its amount, so the two can disagree if only one is updated.
     */
    private String shop_point_discount;
    private String shop_point;
    private String shop_point_desc;
    private String vvip_discount;
    private String vvip_discount_desc;
    private String shop_point_discount_desc;
    private String voucher_desc;
    private String use_score_desc;

    public String getTotal_weight() {
        return total_weight;
    }

    public void setTotal_weight(String total_weight) {
        this.total_weight = total_weight;
    }

    /**
     * Weight is kept as text, not as a number, and is declared after its accessors.
     */
    private String total_weight;

    public String getPay_reminder_message() {
        return pay_reminder_message;
    }

    public void setPay_reminder_message(String pay_reminder_message) {
        this.pay_reminder_message = pay_reminder_message;
    }
    public String getShop_point_discount_desc() {
        return shop_point_discount_desc;
    }

    public void setShop_point_discount_desc(String shop_point_discount_desc) {
        this.shop_point_discount_desc = shop_point_discount_desc;
    }

    public String getVoucher_desc() {
        return voucher_desc;
    }

    public void setVoucher_desc(String voucher_desc) {
        this.voucher_desc = voucher_desc;
    }

    public String getUse_score_desc() {
        return use_score_desc;
    }

    public void setUse_score_desc(String use_score_desc) {
        this.use_score_desc = use_score_desc;
    }

    public String getCard_used_desc() {
        return card_used_desc;
    }

    public void setCard_used_desc(String card_used_desc) {
        this.card_used_desc = card_used_desc;
    }

    public String getVvip_discount() {
        return vvip_discount;
    }

    public void setVvip_discount(String vvip_discount) {
        this.vvip_discount = vvip_discount;
    }

    public String getVvip_discount_desc() {
        return vvip_discount_desc;
    }

    public void setVvip_discount_desc(String vvip_discount_desc) {
        this.vvip_discount_desc = vvip_discount_desc;
    }

    public String getShop_point() {
        return shop_point;
    }

    public void setShop_point(String shop_point) {
        this.shop_point = shop_point;
    }

    public String getShop_point_desc() {
        return shop_point_desc;
    }

    public void setShop_point_desc(String shop_point_desc) {
        this.shop_point_desc = shop_point_desc;
    }



    public String getShop_point_discount() {
        return shop_point_discount;
    }

    public void setShop_point_discount(String shop_point_discount) {
        this.shop_point_discount = shop_point_discount;
    }

        /**
         * A list of freight-detail strings, null until set and returned by reference, so edits
         * through the getter change this object.
         */
        private ArrayList<String> fast_delivery_freight_detail;

        public ArrayList<String> getFast_delivery_freight_detail() {
            return fast_delivery_freight_detail;
        }

        public void setFast_delivery_freight_detail(ArrayList<String> fast_delivery_freight_detail) {
            this.fast_delivery_freight_detail = fast_delivery_freight_detail;
        }
}
