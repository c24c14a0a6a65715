/*
 * Serializable parameter holder that repeats most of SubmitOrderBean's fields, adding pay_pwd but
 * lacking lat, lng, revoke_default_voucher and is_remove_changed.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The parameters of the create-order call. */
public class CreateOrderBean implements Serializable {
    public String store_id;
    public String addrId;
    public String account_balance_used;
    public String shopping_card_used;
    public int pay_code;
    public String pay_pwd;
    public SubmitDeliveryTime delivery_time;
    public ArrayList<String> vouchers;
}
