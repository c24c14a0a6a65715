/*
 * One cart node: a main Commodity plus eight lists of related commodities, namely suggested,
 * combo, gifts, accessories, multiple, fixed and free pairings, and cart suggestions. Every list
 * starts null and each setter stores the passed reference, so callers must check for null and
 * edits to a passed list show up here.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车商品节点
 */
public class ShopCartInfo implements Serializable{

	/**
	 * Fixed version id for Java serialization; serializing a node also serializes each Commodity
	 * it holds, so Commodity has to be Serializable too.
	 */
	private static final long serialVersionUID = -2677170088433362231L;

	/**
	 * 主商品
	 */
	private Commodity main;
	/**
	 * 推荐商品
	 */
	private ArrayList<Commodity> suggested;
	/**
	 * 组合商品
	 */
	private ArrayList<Commodity> productCombo;
	/**
	 * 赠品
	 */
	private ArrayList<Commodity> gift;
	/**
	 * 配件
	 */
	private ArrayList<Commodity> accessories;
	/**
	 * 多推荐商品
	 */
	private ArrayList<Commodity> multiple;
	/**
	 * 固定搭配
	 */
	private ArrayList<Commodity> fixed_collocation;
	/**
	 * 自由搭配
	 */
	private ArrayList<Commodity> free_collocation;
	/**
	 * 购物车猜你喜欢
	 */
	private ArrayList<Commodity> cart_suggested;



	public Commodity getMain() {
		return main;
	}

	public void setMain(Commodity main) {
		this.main = main;
	}

	public ArrayList<Commodity> getSuggested() {
		return suggested;
	}

	public void setSuggested(ArrayList<Commodity> suggested) {
		this.suggested = suggested;
	}

	public ArrayList<Commodity> getProductCombo() {
		return productCombo;
	}

	public void setProductCombo(ArrayList<Commodity> productCombo) {
		this.productCombo = productCombo;
	}

	public ArrayList<Commodity> getGift() {
		return gift;
	}

	public void setGift(ArrayList<Commodity> gift) {
		this.gift = gift;
	}

	public ArrayList<Commodity> getAccessories() {
		return accessories;
	}

	public void setAccessories(ArrayList<Commodity> accessories) {
		this.accessories = accessories;
	}

	public ArrayList<Commodity> getMultiple() {
		return multiple;
	}

	public void setMultiple(ArrayList<Commodity> multiple) {
		this.multiple = multiple;
	}

	public ArrayList<Commodity> getFixed_collocation() {
		return fixed_collocation;
	}

	public void setFixed_collocation(ArrayList<Commodity> fixed_collocation) {
		this.fixed_collocation = fixed_collocation;
	}

	public ArrayList<Commodity> getFree_collocation() {
		return free_collocation;
	}

	public void setFree_collocation(ArrayList<Commodity> free_collocation) {
		this.free_collocation = free_collocation;
	}

	public ArrayList<Commodity> getCart_suggested() {
		return cart_suggested;
	}

	public void setCart_suggested(ArrayList<Commodity> cart_suggested) {
		this.cart_suggested = cart_suggested;
	}
}
