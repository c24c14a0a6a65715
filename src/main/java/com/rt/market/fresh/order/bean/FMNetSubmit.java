/*
 * Response typed on itself that gathers each section of the checkout page into one object.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** The checkout page's data. */
public class FMNetSubmit extends FMResponse<FMNetSubmit> {
    public SubmitConsigneeInfo consignee_info;
    public SubmitAmount amount;
    public SubmitPayInfo order_pay;
    public SubmitGoodsInfo goods_list;
    public ArrayList<SubmitSetTime> set_time_list;
    /**
     * An int flag; delivery_time_expire_desc holds the text that goes with it.
     */
    public int is_delivery_time_expire;
    public String delivery_time_expire_desc;
    public SubmitExceptionInfo exception_info;
}
