package com.wellavia.datamodel.valuebean.bean;

import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.util.ArrayList;

/**
 * Holds one colour option of an item, together with its size entries and pictures.
 */
public class MerColorInfo {
	
	private String color;
	private String color_pic;
	/**
	 * Each entry is one size under this colour. The list may be null until it is set.
	 */
	private ArrayList<MerchandiseDetail> size_list;
	private String it_pic;
	private String itno;
	private int saleqty;
	private String sm_seq;
	/**
	 * Any of these fields may stay null when the source omits them, because nothing here provides
	 * a default.
	 */
	private ArrayList<String> sm_pic_list;
	/**商品是否在团购中 **/
	private GroupBuying groupBuy;

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * @return the color_pic
	 */
	public String getColor_pic() {
		return color_pic;
	}
	/**
	 * @param color_pic the color_pic to set
	 */
	public void setColor_pic(String color_pic) {
		this.color_pic = color_pic;
	}
	/**
	 * @return the size_list
	 */
	public ArrayList<MerchandiseDetail> getSize_list() {
		return size_list;
	}
	/**
	 * @param size_list the size_list to set
	 */
	public void setSize_list(ArrayList<MerchandiseDetail> size_list) {
		this.size_list = size_list;
	}
	/**
	 * @return the it_pic
	 */
	public String getIt_pic() {
		return it_pic;
	}
	/**
	 * @param it_pic the it_pic to set
	 */
	public void setIt_pic(String it_pic) {
		this.it_pic = it_pic;
	}
	/**
	 * @return the itno
	 */
	public String getItno() {
		return itno;
	}
	/**
	 * @param itno the itno to set
	 */
	public void setItno(String itno) {
		this.itno = itno;
	}
	/**
	 * @return the saleqty
	 */
	public int getSaleqty() {
		return saleqty;
	}
	/**
	 * @param saleqty the saleqty to set
	 */
	public void setSaleqty(int saleqty) {
		this.saleqty = saleqty;
	}
	/**
	 * @return the sm_seq
	 */
	public String getSm_seq() {
		return sm_seq;
	}
	/**
	 * @param sm_seq the sm_seq to set
	 */
	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}
	/**
	 * @return the sm_pic_list
	 */
	public ArrayList<String> getSm_pic_list() {
		return sm_pic_list;
	}
	/**
	 * @param sm_pic_list the sm_pic_list to set
	 */
	public void setSm_pic_list(ArrayList<String> sm_pic_list) {
		this.sm_pic_list = sm_pic_list;
	}
	public GroupBuying getGroupBuy() {
		return groupBuy;
	}

	public void setGroupBuy(GroupBuying groupBuy) {
		this.groupBuy = groupBuy;
	}
}
