/*
 * Holds the data for adding an item to the cart: action, separate-payment type, the cart item and
 * the source type. It builds the product list the same way ShopcartAddApi.toProductList does and
 * decides whether the item has to go to merchandise detail first, and setSkipJudgeCombo can turn
 * that decision off.
 */
package com.calmebex.market.shopcart.bean.Request;

import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.ProductList;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.market.shopcart.bean.CartActionType;
import com.calmebex.market.shopcart.bean.SeperatePaymentType;

import java.util.ArrayList;

public class CartAddRequestData extends RequestData {
	
	private CartActionType action = CartActionType.ADD;
	/**
	 * Set to NO by default, but both constructors overwrite it, and the three-argument one stores
	 * whatever value is passed, including null.
	 */
	private SeperatePaymentType seperatePaymentType = SeperatePaymentType.NO;
	private ShopcartItem shopcartItem;
	private String fromType;
	/**
	 * Stays false unless setSkipJudgeCombo is called; while true, isComboNeedToMerchandiseDetail
	 * always returns false.
	 */
	private boolean skipJudgeCombo;
	
	public CartAddRequestData(SeperatePaymentType seperatePaymentType, ShopcartItem shopcartItem, String fromType) {
		super();
		this.seperatePaymentType = seperatePaymentType;
		this.shopcartItem = shopcartItem;
		this.fromType = fromType;
	}
	public CartAddRequestData(ShopcartItem shopcartItem, String fromType) {
		this(SeperatePaymentType.NO, shopcartItem, fromType);
	}
	public CartActionType getAction() {
		return action;
	}
	public void setAction(CartActionType action) {
		this.action = action;
	}
	public SeperatePaymentType getSeperatePaymentType() {
		return seperatePaymentType;
	}
	public void setSeperatePaymentType(SeperatePaymentType seperatePaymentType) {
		this.seperatePaymentType = seperatePaymentType;
	}
	public ShopcartItem getShopcartItem() {
		return shopcartItem;
	}

	public String getFromType() {
		return fromType;
	}
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	
	/**
	 * Builds a new list on each call: the main row at code 1, then combo rows at 6 and suggested
	 * rows at 3, each child row parented to the main sm_seq. A missing item or main yields an
	 * empty list.
	 */
	public ArrayList<ProductList> getProductList(){
		ArrayList<ProductList> productList = new ArrayList<>();
		if(shopcartItem != null && shopcartItem.getMain() != null){
			String mainSm_seq = shopcartItem.getMain().getSm_seq();
			int iIs_mall = (shopcartItem.getMain().getIs_mall() == 1) ? 1 : 0;
			int qty = shopcartItem.getMain().getQty();
			ProductList mainproduct = new ProductList(mainSm_seq, iIs_mall, qty, null, 1, null);
			productList.add(mainproduct);
			
			if(shopcartItem.getProductCombo() != null){
				for(MerchandiseDetail detail : shopcartItem.getProductCombo()) {
					ProductList product = new ProductList(detail.getItno(), iIs_mall, detail.getQty(), mainSm_seq, 6, null);
					productList.add(product);
				}
			}	
			if(shopcartItem.getSuggested() != null){
				for(MerchandiseDetail detail : shopcartItem.getSuggested()) {
					ProductList product = new ProductList(detail.getItno(), iIs_mall, detail.getQty(), mainSm_seq, 3, null);
					productList.add(product);
				}
			}
		}
		return productList;
	}

	/**
	 * True only for a main item with is_orgi_item 0 and no combo products, and only while
	 * skipJudgeCombo is false; a null item or null main gives false.
	 */
	public boolean isComboNeedToMerchandiseDetail(){
		if(skipJudgeCombo){
			return false;
		}
		if(shopcartItem != null && shopcartItem.getMain() != null){
			if(shopcartItem.getMain().getIs_orgi_item() == 0 ){
				if (shopcartItem.getProductCombo() != null && shopcartItem.getProductCombo().size() > 0) {
					return false;		//already has combo, do not need to merchandiseDetail
				}
				return true;
			}
		}
		return false;
	}
	public void setSkipJudgeCombo(boolean skipJudgeCombo) {
		this.skipJudgeCombo = skipJudgeCombo;
	}
}
