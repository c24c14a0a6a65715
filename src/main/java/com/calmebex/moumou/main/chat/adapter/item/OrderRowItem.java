/*
 * A row item of type ORDER built from four display strings rather than a message bean, so its
 * inherited message stays null unless it is set later.
 */
package com.calmebex.moumou.main.chat.adapter.item;

import com.calmebex.moumou.main.chat.adapter.row.MMChatRow;
import com.calmebex.moumou.main.chat.callback.ChatCallback;

/**
 * 聊天行的Item,订单卡片
 */
public class OrderRowItem extends ChatRowItem {
    /**
     * All four values are kept as given strings; nothing here parses or checks the date, status or
     * amount.
     */
    private String orderTitle;
    private String orderDate;
    private String orderStatus;
    private String orderAmount;

    /**
     * The argument order is callback, title, date, status, amount. The order of the setter calls
     * inside does not matter, since each one sets a separate field.
     */
    public OrderRowItem(ChatCallback chatActions, String orderTitle, String orderDate, String orderStatus, String orderAmount) {
        super(MMChatRow.Type.ORDER, chatActions);
        setOrderDate(orderDate);
        setOrderTitle(orderTitle);
        setOrderStatus(orderStatus);
        setOrderAmount(orderAmount);
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }
}
