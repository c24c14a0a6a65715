/*
 * Data for the store pre-selection prompt: an int state for the prompt bar and the warehouse code,
 * name and delivery type.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;

/**
 * 门店预选提示框数据
 */
public class FastShopInfo implements Serializable{

    public int state;//预选提示条状态
    public String warehouseCode;
    public String warehouseName;
    public String deliveryType;

}
