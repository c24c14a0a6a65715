/*
 * Plain parameter holder that, unlike CreateOrderBean, is not Serializable; it adds location,
 * revoke_default_voucher and is_remove_changed, but has no pay_pwd.
 */
package com.rt.market.fresh.order.bean;

import java.util.ArrayList;

/** The parameters of the checkout-details call. */
public class SubmitOrderBean {
    public String lat;
    public String lng;
    public String store_id;
    public String addrId;
    public String account_balance_used;
    public String shopping_card_used;
    public int pay_code;
    public String revoke_default_voucher;
    public String is_remove_changed;
    public SubmitDeliveryTime delivery_time;
    public ArrayList<String> vouchers;
}
