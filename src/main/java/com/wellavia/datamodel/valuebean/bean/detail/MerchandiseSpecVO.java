/*
 * Serves as one node of the spec tree MerchandiseItem builds: an entry with children stands for a
 * color or a combination, and an entry without children stands for a size. The setters for text
 * fields turn null into empty text, except setItno, so only getItno can return null. The selection
 * getters combine the selected flag with whether children exist.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 调用系统组装的商品sku
 */
public class MerchandiseSpecVO implements Serializable {
	
	private String sm_seq = "";//商品序列
	private String itno = "";// item_no
	private String name = "";//名称
	private String price = "0";//价格new price
	private String referencePrice = "0";//参考价格
	private String labelName = "";//尺码或颜色
	private String labeldesc = "";//描述
	private String picURL = "";//图片地址
	private int it_saleqty = 0; //库存数量
	private int kind;//商品组合款式

	/**
	 * Changed only through setSelected; while it is false, both selection getters return empty
	 * text.
	 */
	private boolean selected = false;
	private ArrayList<MerchandiseSpecVO> merchandiseSpecList =new ArrayList<MerchandiseSpecVO>();

	/**
	 * 选中的颜色
	 */
	public String getSelectedColor() {
		String result ="";
		// A selected entry with children, such as a color group, reports its label as the color,
		// and the same entry gives empty text from getSelectedSize, so at most one of the two is
		// non-empty.
		if(isSelected()&&merchandiseSpecList.size()>0) {//合并的商品也可能有颜色
			result =getLabelName();
		}
		return result;
	}
	/**
	 * 选中的尺寸
	 */
	public String getSelectedSize() {
		String result ="";
		if(isSelected()&&merchandiseSpecList.size()==0) {//一个组合只有一个尺寸
			result =getLabelName();
		}
		return result;
	}

	public String getSm_seq() {
		return sm_seq;
	}
	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq==null?"":sm_seq;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name==null?"":name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price==null?"":price;
	}
	public String getReferencePrice() {
		return referencePrice;
	}
	public void setReferencePrice(String referencePrice) {
		this.referencePrice = referencePrice==null?"":referencePrice;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName==null?"":labelName;
	}
	public String getPicURL() {
		return picURL;
	}
	public void setPicURL(String picURL) {
		this.picURL = picURL==null?"":picURL;
	}
	
	public String getLabeldesc() {
		return labeldesc;
	}
	public void setLabeldesc(String labeldesc) {
		this.labeldesc = labeldesc==null?"":labeldesc;
	}
	public ArrayList<MerchandiseSpecVO> getMerchandiseSpecList() {
		return merchandiseSpecList;
	}
	/**
	 * Copies the elements into this entry's own list, so later changes to the caller's list do not
	 * show here. A null list throws from addAll after the old children have already been cleared.
	 */
	public void setMerchandiseSpecList(ArrayList<MerchandiseSpecVO> list) {
		merchandiseSpecList.clear();
		merchandiseSpecList.addAll(list);
	}

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getItno() {
		return itno;
	}
	public void setItno(String itno) {
		this.itno = itno;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getIt_saleqty() {
		return it_saleqty;
	}

	public void setIt_saleqty(int it_saleqty) {
		this.it_saleqty = it_saleqty;
	}
}
