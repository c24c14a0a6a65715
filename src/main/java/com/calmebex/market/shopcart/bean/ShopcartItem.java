/*
 * Groups one main merchandise entry with seven lists of related entries for a single cart line.
 * The suggested and cart_suggested lists hold ShopcartMerchandiseMain, and the other five lists
 * hold ShopcartMerchandiseOther. All fields start null, and the accessors store and return
 * references without copying.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape. Adding,
 * removing or retyping a member changes it, and streams written before the change will not
 * deserialize.
 */
public class ShopcartItem implements Serializable {

    /**
     * May be null until set, even when the lists below hold entries. Nothing here ties the lists
     * to having a main entry.
     */
    private ShopcartMerchandiseMain main; // 主品
    private List<ShopcartMerchandiseOther> gift; // 赠品
    /**
     * Uses the richer ShopcartMerchandiseMain type, unlike gift and accessories, so its entries
     * carry quantities, prices and flags.
     */
    private List<ShopcartMerchandiseMain> suggested; // 辅品
    private List<ShopcartMerchandiseOther> accessories; //配件
    private List<ShopcartMerchandiseOther> productCombo; //套餐组合
    private List<ShopcartMerchandiseOther> fixed_collocation; //固定搭配
    private List<ShopcartMerchandiseOther> free_collocation; //自由搭配
    private List<ShopcartMerchandiseMain> cart_suggested; //购物车推荐

    public ShopcartMerchandiseMain getMain() {
        return main;
    }

    public void setMain(ShopcartMerchandiseMain main) {
        this.main = main;
    }

    /**
     * Returns the stored list, or null if none was set, so callers must null-check it. Changes
     * made through the result affect this item.
     */
    public List<ShopcartMerchandiseOther> getGift() {
        return gift;
    }

    public void setGift(List<ShopcartMerchandiseOther> gift) {
        this.gift = gift;
    }

    public List<ShopcartMerchandiseMain> getSuggested() {
        return suggested;
    }

    public void setSuggested(List<ShopcartMerchandiseMain> suggested) {
        this.suggested = suggested;
    }

    public List<ShopcartMerchandiseOther> getAccessories() {
        return accessories;
    }

    public void setAccessories(List<ShopcartMerchandiseOther> accessories) {
        this.accessories = accessories;
    }

    public List<ShopcartMerchandiseOther> getProductCombo() {
        return productCombo;
    }

    public void setProductCombo(List<ShopcartMerchandiseOther> productCombo) {
        this.productCombo = productCombo;
    }

    public List<ShopcartMerchandiseOther> getFixed_collocation() {
        return fixed_collocation;
    }

    public void setFixed_collocation(List<ShopcartMerchandiseOther> fixed_collocation) {
        this.fixed_collocation = fixed_collocation;
    }

    public List<ShopcartMerchandiseOther> getFree_collocation() {
        return free_collocation;
    }

    public void setFree_collocation(List<ShopcartMerchandiseOther> free_collocation) {
        this.free_collocation = free_collocation;
    }

    public List<ShopcartMerchandiseMain> getCart_suggested() {
        return cart_suggested;
    }

    public void setCart_suggested(List<ShopcartMerchandiseMain> cart_suggested) {
        this.cart_suggested = cart_suggested;
    }
}
