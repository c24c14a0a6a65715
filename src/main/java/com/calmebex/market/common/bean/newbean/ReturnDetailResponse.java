/*
 * Pairs an order ID with its list of ReturnDetail records. The list is null until set, and the
 * setter stores the given reference.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReturnDetailResponse implements Serializable{
    private String orderId;
    private ArrayList<ReturnDetail> returnDetailList;

 public String getOrderId() {
        return orderId;
  }

  public void setOrderId(String orderId) {
        this.orderId = orderId;
  }

public ArrayList<ReturnDetail> getReturnDetailList() {
        return returnDetailList;
   }

public void setReturnDetailList(ArrayList<ReturnDetail> returnDetailList) {
        this.returnDetailList = returnDetailList;
  }

}
