/*
 * Plain bean for one package in a whole-order comment submission:
 * CommentRequest.submitOrderComments takes these from a map and sends them as the packages array.
 * It holds a shop id, package id, three int shop scores and the per-item comments, each behind a
 * getter and setter.
 */
package com.calmebex.market.account.comment.bean;

import java.util.List;

public class PackageBean {

    private String shop_id;
    private String package_id;
    private int shop_service;
    private int shop_speed;
    private int shop_goods;
    /**
     * Starts null until setComments is called.
     */
    private List<CommentsBean> comments;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public int getShop_service() {
        return shop_service;
    }

    public void setShop_service(int shop_service) {
        this.shop_service = shop_service;
    }

    public int getShop_speed() {
        return shop_speed;
    }

    public void setShop_speed(int shop_speed) {
        this.shop_speed = shop_speed;
    }

    public int getShop_goods() {
        return shop_goods;
    }

    public void setShop_goods(int shop_goods) {
        this.shop_goods = shop_goods;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }
}
