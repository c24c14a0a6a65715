/*
 * Describes one marketing activity and the selection state of its parts: a Promotion owns
 * PromotionDetail entries, and each of those owns MerchandiseItem entries. setCampCombList links
 * each detail back to this promotion, which PromotionDetail.select needs in order to check the
 * activity type. select pushes selection down to details and from there to items, and getQtyMax
 * reads that selection to find the stock limit.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 营销活动
 */
public class Promotion implements Serializable {
	
	public static final int NONE = 0; //正价
	public static final int LIMIT = 1;//限购
	public static final int REDUCE = 2;//满减
	public static final int DISCOUNT = 3;//折扣
	public static final int CASH = 4;//满赠
	public static final int GIFT = 5;//满礼
	public static final int DIY = 6;//搭配
	public static final int SET = 7;//套装
	/**
	 * Starts as NONE, and since setType is its only writer, it always holds one of the eight
	 * constants above.
	 */
	private int type = 0;// 活动类型(1.限购,2.满减,3.折扣,4.现金,5.满礼,6.自由搭配,7.套装)
	private String tagColor = "#d6253b";//活动 tag color
	private String tagTitle = "";// 活动标签
	private String promote ="";//活动规则
	private String actUrl = "";// 活动 url
	private float tprice =0;// 特色商品最低价
	private float dis_price = 0;// 闪购折后价格
	private ArrayList<MerchandiseItem> campGiftList =new ArrayList<MerchandiseItem> ();//赠品
	
	private ArrayList<PromotionDetail> campCombList =new ArrayList<PromotionDetail> ();
	
	private PromotionDetail currDetail;
	public PromotionDetail getCurrDetail() {
		return currDetail;
	}

	/**
	 * A detail not already in campCombList is ignored and the previous current detail is kept;
	 * contains compares with equals.
	 */
	public void setCurrDetail(PromotionDetail currDetail_) {
		if( getCampCombList().contains( currDetail_ ) ) { 
			currDetail = currDetail_;
		}
	}

	/**
	 * 取得活动类型
	 */
	public int getType() {
		return type;
	}
	/**
	 * 设置真实的活动类型, 未知类型记为 NONE
	 * @param type_
	 */
	public void setType(int type_) {
		switch (type_) {
		case LIMIT:
		case REDUCE:
		case DISCOUNT:
		case CASH:
		case GIFT:
		case DIY:
		case SET: type =type_; break;
		default: type =NONE;
		}
	}
	/**
	 * @return 标签颜色
	 */
	public String getTagColor() {
		return tagColor;
	}
	public void setTagColor(String tagColor_) {
		this.tagColor= tagColor_==null?"":tagColor_;
	}
	/**
	 * @return 名称
	 */
	public String getTagTitle() {
		return tagTitle;
	}
	public void setTagTitle(String tagTitle_) {
		tagTitle= tagTitle_==null?"":tagTitle_;
	}
	/**
	 * @return 活动规则[原 tag_rule]
	 */
	public String getPromote() {
		return promote;
	}
	public void setPromote(String promote_) {
		promote= promote_==null?"":promote_;
	}
	public String getActUrl() {
		return actUrl;
	}
	public void setActUrl(String actUrl_) {
		actUrl= actUrl_==null?"":actUrl_;
	}
	public float getTprice() {
		return tprice;
	}
	public void setTprice(float price) {
		tprice= price;
	}
	public float getDis_price() {
		return dis_price;
	}
	public void setDis_price(float dis_price_) {
		dis_price= dis_price_;
	}
	public ArrayList<MerchandiseItem> getMerchandiseList() {
		return campGiftList;
	}
	public void setMerchandiseList(ArrayList<MerchandiseItem> merchandiseList_) {
		// Replaces the old gifts with a copy of the given items, while the list object itself
		// stays the same; a null argument throws from addAll.
		if( campGiftList!=null) {
			campGiftList.clear();
			campGiftList.addAll(merchandiseList_);
		}
		
	}
	public ArrayList<PromotionDetail> getCampCombList() {
		return campCombList;
	}
	/**
	 * Each stored detail gets this promotion as its parent. PromotionDetail.select reads the
	 * parent's type, so details must pass through here before they are selected.
	 */
	public void setCampCombList(ArrayList<PromotionDetail> list) {
		campCombList.clear();
		campCombList.addAll(list);
		for(PromotionDetail bean:campCombList) {
			bean.setParent(this);
		}
		
	}
	/**
	 * Returns true for an empty list, since no unselected detail is found.
	 */
	public boolean isAllSelected() {
		boolean allSelected = true;
		for(PromotionDetail bean:getCampCombList()) {
			if(!bean.isSelected()) {
				allSelected = false;
				break;
			}
		}
		return allSelected;
	}

	/**
	 * The argument is not read. The result is true once at least one detail is selected: 0
	 * selected gives false, and 2 selected gives true.
	 */
	public boolean able2AddShopCart(boolean isCanBeSelectMultipleItem) {
					
					int eCnt = 0;
					for(PromotionDetail detail : getCampCombList() ) {
						eCnt = detail.isSelected() ? eCnt + 1 : eCnt;
					}
					return eCnt >= 1;
	}
	
	/**
	 * Finds the smallest stock among selected items inside selected details. The first loop seeds
	 * qtyMax from the first such item and the second loop lowers it, so stocks 5, 3 and 8 give 5
	 * and then 3. With no selected item the result is 0, and each selected item must have a
	 * product detail set.
	 */
	public int getQtyMax() {
		int qtyMax = 0;
		 
		 ArrayList<PromotionDetail> campCombList_ = getCampCombList();
		 boolean isInitialed = false;
		 for(PromotionDetail campComb_ : campCombList_ ) { 
				if( campComb_.isSelected() ) {
					
					for( MerchandiseItem item_ : campComb_.getMerchandiseList() ) {
						if(item_.isSelected() ) { 
							qtyMax = item_.getProductDetail().getIt_saleqty();
							isInitialed = true; 
							break;
						} 
					} 
					if(isInitialed){break;} 
				} 
		 } 
		 for(PromotionDetail campComb_ : campCombList_ ) {
			  
			 if( campComb_.isSelected() ) {
					
					for( MerchandiseItem item_ : campComb_.getMerchandiseList() ) {
					 
						if(item_.isSelected() ) {
					
							if( qtyMax > item_.getProductDetail().getIt_saleqty()) {
								 qtyMax = item_.getProductDetail().getIt_saleqty(); 
					
								}  
					
						} 
					} 
					 
				} 
			 
		 }
		 return qtyMax;
	}
	private boolean isSelected =false;
	/**
	 * 是否被选中
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Also sets the same flag on every detail, which in turn updates that detail's items and
	 * notifies its observers.
	 */
	public void select(boolean isSelected_) {
		isSelected = isSelected_;
		for(PromotionDetail pdetail : getCampCombList() ) {
			pdetail.select(isSelected);
		}
	}

}
