/*
 * Holds one option of a promotion, such as a combination set, with its price range texts, its
 * products and a selection flag. Selecting it forwards the flag to its products and notifies any
 * registered observers. Its parent Promotion is set by Promotion.setCampCombList.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;

/**
 * 营销活动明细
 */
public class PromotionDetail extends Observable implements Serializable {
	
	private String name = "";// 活动名称
	private String combineId="";// 组合套装ID
	private String total_price_min ="";//组合套装价格区间
	private String total_price_max ="";
	private String total_it_mprice ="";//商品总的参考价格
	private ArrayList<MerchandiseItem> merchandiseList =new ArrayList<MerchandiseItem> ();
	private Promotion  parent;
	/**
	 * Starts at 1 and changes only through setQtyMax; Promotion.getQtyMax works out its limit from
	 * stock and does not read this.
	 */
	private int qtyMax=1;

	public Promotion getParent() {
		return parent;
	}
	public void setParent(Promotion parent) {
		this.parent = parent;
	}
	public boolean isAllSelected() {
		boolean allSelected =true;
		for(MerchandiseItem bean:getMerchandiseList()) {
			if(!bean.isSelected()){
				allSelected =false;
				break;
			}
		}
		return allSelected;
	}
	private MerchandiseItem currItem;
	public MerchandiseItem getCurrItem() {
		return currItem;
	}

	/**
	 * Items not already in merchandiseList are ignored, and the old current item is kept.
	 */
	public void setCurrItem(MerchandiseItem item_) {
		if( getMerchandiseList().contains( item_ ) ) {
			this.currItem  =item_;
		} 
		

	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name==null?"":name;
	}
	public String getTotal_price_min() {
		return total_price_min;
	}
	public void setTotal_price_min(String total_price_min) {
		this.total_price_min = total_price_min;
	}
	public String getTotal_price_max() {
		return total_price_max;
	}
	public void setTotal_price_max(String total_price_max) {
		this.total_price_max = total_price_max;
	}
	public String getTotal_it_mprice() {
		return total_it_mprice;
	}
	public void setTotal_it_mprice(String total_it_mprice) {
		this.total_it_mprice = total_it_mprice;
	}
	public ArrayList<MerchandiseItem> getMerchandiseList() {
		return merchandiseList;
	}

	public void setMerchandiseList(ArrayList<MerchandiseItem> merchandiseList) {
		this.merchandiseList.clear();
		this.merchandiseList.addAll(merchandiseList);
	}
   private boolean isSelected =false;
	/**
	 * 是否被选中
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Every item gets the new flag except the first one when the parent is a DIY activity; that
	 * item keeps its own state. getParent must be set before this runs on a non-empty list,
	 * because its type is read for each item. indexOf finds the first equal element, so under DIY
	 * an item equal to the first one is skipped too. Observers are notified on every call, even
	 * when the flag did not change.
	 */
	public void select(boolean isSelected_) {
		isSelected = isSelected_; 
		
		
					// 搭配活动的第一个商品（主商品）不随之改变选中状态
					for( MerchandiseItem item_ : merchandiseList ) {
						if(merchandiseList.indexOf( item_ ) == 0 && getParent().getType() == Promotion.DIY  ) {
							continue;
						}
						item_.select(  isSelected );  
					}
				 
		
		
					this.setChanged();
					this.notifyObservers();
				 
		
	}
	
	//活动id
	public String getCombineId() {
		return combineId;
	}

	public void setCombineId(String combineId) {
		this.combineId = combineId;
	}
	public int getQtyMax() {
		return qtyMax;
	}

	public void setQtyMax(int qtyMax) {
		this.qtyMax = qtyMax;
	}
	
	
	
/**
 * With the flag false, the result is always true. With the flag true, more than one item must be
 * selected: one selected item gives false and two give true.
 */
public boolean able2AddShopCart(boolean isCanBeSelectMultipleItem) {
		boolean able2Add = true;
					if(isCanBeSelectMultipleItem) {
						
						int eCnt = 0;
						for(MerchandiseItem item_ : getMerchandiseList() ) {
							eCnt = item_.isSelected() ? eCnt + 1 : eCnt;
						}
						able2Add = isCanBeSelectMultipleItem ? eCnt > 1 : eCnt > 0;
					}
			
		return able2Add;
	}
	 
	
	
}
