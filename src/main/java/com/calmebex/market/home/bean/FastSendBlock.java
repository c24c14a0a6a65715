/*
 * Plain holder for a delivery banner's text, icon and time window, plus the text and icon of its
 * floating layer.
 */
package com.calmebex.market.home.bean;

public class FastSendBlock {
    public String notice;//免费送达文案，如：限时全城30分钟免费送达
    public String fastPic;//图标
    public String fastHour;//配送时间，如11:00-14:00
    public String floatingLayerTips;//浮层文案，如：限时全城30分钟免费送达
    public String floatingLayerPic;//浮层图标
}
