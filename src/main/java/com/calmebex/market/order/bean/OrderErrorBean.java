/*
 * Wraps the single prompt text shown when an order has an error, with one getter and one setter.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class OrderErrorBean implements Serializable{

    private static final long serialVersionUID = -2398930351164551002L;
    private String prompt_info;  //订单异常提示信息
    public String getPrompt_info() {
        return prompt_info;
    }

    public void setPrompt_info(String prompt_info) {
        this.prompt_info = prompt_info;
    }
    
}
