/*
 * Checkout payment sources, each in its own nested holder; every amount, flag and type is a
 * string.
 */
package com.rt.market.fresh.order.bean;

import java.util.ArrayList;

/** Coupons, gift card and balance of the checkout page. */
public class SubmitAmount {
    public CouponInfo coupon;
    public CardInfo shopping_card;
    public BalanceInfo account_balance;
    public String total_pay_amount;
    public static class CouponInfo {
        public String coupon_type;
        public String coupon_desc;
        public ArrayList<String> vouchers;
    }
    public static class CardInfo {
        public String shopping_card_type;
        public String shopping_card_desc;
        public String shopping_card_can_use;
        /**
         * The used values share their names with the account_balance_used and shopping_card_used
         * fields of the order parameter beans.
         */
        public String shopping_card_used;
    }
    public static class BalanceInfo {
        public String account_balance_type;
        public String account_balance_desc;
        public String account_balance_can_use;
        public String account_balance_used;
        /**
         * is_active is a string paired with no_active_desc; of the three sources, only the balance
         * carries such a flag.
         */
        public String is_active;
        public String no_active_desc;
    }
}
