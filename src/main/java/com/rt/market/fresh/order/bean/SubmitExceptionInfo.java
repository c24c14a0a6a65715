package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** Why an order could not be checked out; the goods that changed. */
public class SubmitExceptionInfo implements Serializable {
    public String ex_msg;
    public String hasGoodsRemain;
    public ArrayList<String> exception_goods_list;
}
