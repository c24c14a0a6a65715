/*
 * Groups a cart item's merchandise into one MerchandiseMain and nine lists of MerchandiseDetail.
 * The constructor gives every list an empty instance up front, so code that fills the item can add
 * to any list at once. Getters return the live lists and setters swap them out. The whole object
 * is serializable, as long as its contents are.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description  拷贝下单的bean
 */


public class ShopcartItem implements Serializable {

	private ArrayList<MerchandiseDetail> productMain;
	private ArrayList<MerchandiseDetail> gift;
	private ArrayList<MerchandiseDetail> suggested;
	/**
	 * The only field the constructor does not create, so it stays null until setMain is called.
	 */
	private MerchandiseMain main;
	private ArrayList<MerchandiseDetail> accessories;
	private ArrayList<MerchandiseDetail> productCombo;
	private ArrayList<MerchandiseDetail> multiple;
	private ArrayList<MerchandiseDetail> fixed_collocation;
	private ArrayList<MerchandiseDetail> free_collocation;
	private ArrayList<MerchandiseDetail> cart_suggested;

	/**
	 * Creates all nine lists empty. Without this, every getter on a new item would return null,
	 * and code that adds to a list would throw NullPointerException.
	 */
	public ShopcartItem() {
		productMain = new ArrayList<MerchandiseDetail>();
		gift = new  ArrayList<MerchandiseDetail>();
		suggested = new ArrayList<MerchandiseDetail>();
		accessories = new ArrayList<MerchandiseDetail>();
		productCombo = new ArrayList<MerchandiseDetail>();
		multiple = new ArrayList<MerchandiseDetail>();
		fixed_collocation = new ArrayList<MerchandiseDetail>();
		free_collocation = new ArrayList<MerchandiseDetail>();
		cart_suggested = new ArrayList<MerchandiseDetail>();
	}


	public ArrayList<MerchandiseDetail> getProductMain() {
		return productMain;
	}
	/**
	 * Each setter replaces the list reference outright, including with null. Once any setter has
	 * run, the non-null state set up by the constructor holds only for the lists that were not
	 * replaced.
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
