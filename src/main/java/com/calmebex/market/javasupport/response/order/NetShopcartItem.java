/*
 * A cart group: one main item plus several item lists, one per kind of entry. Every list starts
 * empty, while main has no initializer and starts null. All fields are private and the class
 * declares no methods.
 */
package com.calmebex.market.javasupport.response.order;

import java.util.ArrayList;

/**
 * 组别
 */
public class NetShopcartItem {

    /**
     * 组别的主商品信息
     */
    private NetMerchandiseMain main;

    /**
     * 购物车商品大类下的普通商品
     */
    private ArrayList<NetMerchandiseDetail> productMain = new ArrayList<NetMerchandiseDetail>();

    /**
     * 购物车商品大类下的赠品
     */
    private ArrayList<NetMerchandiseDetail> gift = new ArrayList<NetMerchandiseDetail>();

    /**
     * Kept separate from cart_suggested further down; the two lists never share items unless a
     * caller puts the same object in both.
     */
    private ArrayList<NetMerchandiseDetail> suggested = new ArrayList<NetMerchandiseDetail>();

    /**
     * 购物车商品大类下的附件
     */
    private ArrayList<NetMerchandiseDetail> accessories = new ArrayList<NetMerchandiseDetail>();

    /**
     * 购物车商品大类下的套装
     */
    private ArrayList<NetMerchandiseDetail> productCombo = new ArrayList<NetMerchandiseDetail>();

    /**
     * 购物车商品大类下的多选N元N件
     */
    private ArrayList<NetMerchandiseDetail> multiple = new ArrayList<NetMerchandiseDetail>();

    /**
     * 购物车商品大类下的固定搭配
     */
    private ArrayList<NetMerchandiseDetail> fixed_collocation = new ArrayList<NetMerchandiseDetail>();

    /**
     * 购物车商品大类下的多选搭配
     */
    private ArrayList<NetMerchandiseDetail> free_collocation = new ArrayList<NetMerchandiseDetail>();

    /**
     * 购物车商品大类下的推荐商品
     */
    private ArrayList<NetMerchandiseDetail> cart_suggested = new ArrayList<NetMerchandiseDetail>();

}
