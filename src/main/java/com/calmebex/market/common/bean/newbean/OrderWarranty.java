/*
 * Holds a warranty-check flag for an order item, together with the label text, label color and
 * icon URL used to show it. It is a plain Serializable value with no logic.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class OrderWarranty implements Serializable {
    /**
     * The int flag defaults to 0, so an object that was never filled reads as not flagged.
     */
    private int isYanBao;//是否是验保，1：是，0：不是
    private String yanBaoMark;//验保标示
    /**
     * The color is kept as the raw string given. Nothing here parses or validates it.
     */
    private String yanBaoMarkColor;

    private String yanBaoUrl;//验保的图标

    public String getYanBaoUrl() {
        return yanBaoUrl;
    }

    public void setYanBaoUrl(String yanBaoUrl) {
        this.yanBaoUrl = yanBaoUrl;
    }

    public int getIsYanBao() {
        return isYanBao;
    }

    public void setIsYanBao(int isYanBao) {
        this.isYanBao = isYanBao;
    }

    public String getYanBaoMark() {
        return yanBaoMark;
    }

    public void setYanBaoMark(String yanBaoMark) {
        this.yanBaoMark = yanBaoMark;
    }

    public String getYanBaoMarkColor() {
        return yanBaoMarkColor;
    }

    public void setYanBaoMarkColor(String yanBaoMarkColor) {
        this.yanBaoMarkColor = yanBaoMarkColor;
    }
}
