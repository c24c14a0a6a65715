/*
 * Serializable cart entry made of one MerchandiseMain and nine separate MerchandiseDetail lists,
 * each reached through its own getter and setter. The lists are created empty with the object,
 * while main starts as null.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车项目
 *
 */
public class ShopcartItem implements Serializable {

	// 商品的属性名称、属性值集合。为空表示无购物车项。
	private ArrayList<MerchandiseDetail> productMain = new ArrayList<MerchandiseDetail>();
	/**
	 * This list and the seven below start empty, so getters return a list that can be iterated or
	 * filled in place until a setter replaces it.
	 */
	private ArrayList<MerchandiseDetail> gift= new ArrayList<MerchandiseDetail>();
	private ArrayList<MerchandiseDetail> suggested= new ArrayList<MerchandiseDetail>();
	private ArrayList<MerchandiseDetail> accessories= new ArrayList<MerchandiseDetail>();
	private ArrayList<MerchandiseDetail> productCombo= new ArrayList<MerchandiseDetail>();
	private ArrayList<MerchandiseDetail> multiple= new ArrayList<MerchandiseDetail>();
	private ArrayList<MerchandiseDetail> fixed_collocation= new ArrayList<MerchandiseDetail>();
	private ArrayList<MerchandiseDetail> free_collocation= new ArrayList<MerchandiseDetail>();
	private ArrayList<MerchandiseDetail> cart_suggested= new ArrayList<MerchandiseDetail>();
	/**
	 * Not initialized, so getMain returns null until setMain runs.
	 */
	private MerchandiseMain main;

	/**
	 * Returns the stored list, not a copy; adding to it changes this item.
	 */
	public ArrayList<MerchandiseDetail> getProductMain() {
		return productMain;
	}

	/**
	 * Replaces the list outright, and a null argument makes the later getter return null instead
	 * of an empty list.
	 */
	public void setProductMain(ArrayList<MerchandiseDetail> productMain) {
		this.productMain = productMain;
	}
	public ArrayList<MerchandiseDetail> getMultiple() {
		return multiple;
	}

	public void setMultiple(ArrayList<MerchandiseDetail> multiple) {
		this.multiple = multiple;
	}

	/**
	 * Callers reading fields of the result must handle null for an item built without setMain.
	 */
	public MerchandiseMain getMain() {
		return main;
	}

	public void setMain(MerchandiseMain main) {
		this.main = main;
	}

	public ArrayList<MerchandiseDetail> getGift() {
		return gift;
	}

	public void setGift(ArrayList<MerchandiseDetail> gift) {
		this.gift = gift;
	}

	public ArrayList<MerchandiseDetail> getSuggested() {
		return suggested;
	}

	public void setSuggested(ArrayList<MerchandiseDetail> suggested) {
		this.suggested = suggested;
	}

	public ArrayList<MerchandiseDetail> getAccessories() {
		return accessories;
	}

	public void setAccessories(ArrayList<MerchandiseDetail> accessories) {
		this.accessories = accessories;
	}

	public ArrayList<MerchandiseDetail> getProductCombo() {
		return productCombo;
	}

	public void setProductCombo(ArrayList<MerchandiseDetail> productCombo) {
		this.productCombo = productCombo;
	}

	/**
	 * Getters and setters for the two collocation lists follow the same rules as the others: live
	 * list out, reference stored in.
	 */
	public ArrayList<MerchandiseDetail> getFixed_collocation() {
		return fixed_collocation;
	}

	public void setFixed_collocation(ArrayList<MerchandiseDetail> fixed_collocation) {
		this.fixed_collocation = fixed_collocation;
	}

	public ArrayList<MerchandiseDetail> getFree_collocation() {
		return free_collocation;
	}

	public void setFree_collocation(ArrayList<MerchandiseDetail> free_collocation) {
		this.free_collocation = free_collocation;
	}

	public ArrayList<MerchandiseDetail> getCart_suggested() {
		return cart_suggested;
	}

	public void setCart_suggested(ArrayList<MerchandiseDetail> cart_suggested) {
		this.cart_suggested = cart_suggested;
	}
}
