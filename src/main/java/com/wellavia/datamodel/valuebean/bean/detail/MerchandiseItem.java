/*
 * Models one product as a MerchandiseDetail plus its selectable specs, turning raw spec rows into
 * a two-level color-then-size tree of MerchandiseSpecVO. setSpecificatList groups plain rows by
 * color into merchandiseSpecList, and setCombList builds one entry per combination into combList;
 * both feed the raw rows into origSpecList. getSpecVOList then picks one of the two trees,
 * preferring the color tree, and caches the result. setSpecificatList must run with a non-null
 * list before getSpecVOList, and before setCombList because it clears origSpecList.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import com.wellavia.util.DbTableNames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 商品
 */
public class MerchandiseItem implements Serializable {
	
	private int itType;//商品类型 
	private boolean isSelected =false;
	/**
	 * 是否被选中
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void select(boolean isSelected_) {
		isSelected = isSelected_;
	}

	private ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> 
	           origSpecList = new ArrayList<ArrayList<ArrayList<MerchandiseSpec>>>();
	
	/**
	 * 原始数据
	 */
	public ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> getOrigSpecList() {
		return origSpecList;
	}

	private ArrayList<MerchandiseSpecVO> specVOList = null;
	/**
	 * 取得规格
	 */
	public ArrayList<MerchandiseSpecVO> getSpecVOList() {
		// The result is built on the first call and kept, so later calls to setSpecificatList or
		// setCombList do not change it. When merchandiseSpecList is empty, the cached value is the
		// combList instance itself, which is null if setCombList never ran.
		if(specVOList ==null) {
			specVOList =new ArrayList<MerchandiseSpecVO>();
			if(merchandiseSpecList.size()>0) {//颜色集合
				MerchandiseSpecVO bean =new MerchandiseSpecVO();
				bean.getMerchandiseSpecList().addAll(merchandiseSpecList);
				specVOList.add(bean);
			} else {
				specVOList =combList;//颜色+尺码集合
			}
		}
		return specVOList;
	}

	private ArrayList<MerWrapper> merWrapterList = 
			new ArrayList<MerWrapper>();
	public ArrayList<MerWrapper> getMerWrapperList() {
		return merWrapterList;
	}

	public int getItType() {
		return itType;
	}

	public void setItType(int itType) {
		this.itType = itType;
	}
	
	private MerchandiseDetail productDetail;
	public MerchandiseDetail getProductDetail() {
		return productDetail;
	}
	public void setProductDetail(MerchandiseDetail productDetail_) {
		productDetail = productDetail_;
	}
	/**
	 * A non-empty list replaces everything in origSpecList, including combination rows already
	 * appended by setCombList. A null list leaves both origSpecList and merchandiseSpecList as
	 * they were.
	 */
	public void setSpecificatList(ArrayList<ArrayList<MerchandiseSpec>> list) {
		if(list!=null&&list.size()>0) {
			origSpecList.clear();
			origSpecList.add(list);
		}
		setMerchandiseSpecList(list);
	}
	/**
	 * Appends to origSpecList instead of replacing it. Each combination's rows are grouped by
	 * color, and the combination entry copies identity, stock, name, picture and prices from its
	 * first color group, keeps all color groups as children and leaves its label empty. Processing
	 * stops at the first combination that yields no color group, so the combinations after it are
	 * dropped.
	 */
	public void setCombList(ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> list) {
		if(list!=null&&list.size()>0) {
			origSpecList.addAll(list);
		}
		if(list!=null) {
			
			ArrayList<MerchandiseSpecVO> allCombList =new ArrayList<MerchandiseSpecVO>();
			MerchandiseSpecVO bean = null;
			ArrayList<MerchandiseSpecVO> msList = null;
			MerchandiseSpecVO msvo =null;
			for(int x=0,xLen=list.size();x<xLen;x++) {
				msList = exchangeMerchandiseSpec(list.get(x));
				if(DbTableNames.isEmpty(msList)) break;
				bean = new MerchandiseSpecVO();
				msvo =msList.get(0);
				bean.setSm_seq(msvo.getSm_seq());
				bean.setItno(msvo.getItno());
				bean.setIt_saleqty(msvo.getIt_saleqty());
				bean.setKind(msvo.getKind());
				bean.setName(msvo.getName());
				bean.setPicURL(msvo.getPicURL());
				bean.setPrice(msvo.getPrice());
				bean.setReferencePrice(msvo.getReferencePrice());
				bean.setMerchandiseSpecList(msList);
				allCombList.add(bean);
			}
			combList = allCombList;
		}
	}
	private ArrayList<MerchandiseSpecVO> combList;
	public ArrayList<MerchandiseSpecVO> getCombList() {
		return combList;
	}
	public ArrayList<MerchandiseSpecVO> getMerchandiseSpecList() {
		return merchandiseSpecList;
	}
	private ArrayList<MerchandiseSpecVO> merchandiseSpecList;
	private void setMerchandiseSpecList(ArrayList<ArrayList<MerchandiseSpec>> list) {
		if(list !=null) {
			merchandiseSpecList = exchangeMerchandiseSpec(list);
		}
	}
	/**
	 * Groups rows by color: rows (red,S), (red,M), (blue,S) give a red entry with children S and M
	 * and a blue entry with child S. Each child takes its label from the size and its picture from
	 * the color picture. Each color entry copies its other fields from its first child and takes
	 * the color as its label. Colors come out in HashMap order, not input order, and a null inner
	 * list ends the scan, so the inner lists after it are ignored.
	 */
	private ArrayList<MerchandiseSpecVO> exchangeMerchandiseSpec(ArrayList<ArrayList<MerchandiseSpec>> list){
		Map<String, ArrayList<MerchandiseSpecVO>> map =new HashMap<String, ArrayList<MerchandiseSpecVO>>();
		ArrayList<MerchandiseSpec> mslist = null;
		MerchandiseSpecVO bean = null;
		MerchandiseSpecVO msvo =null;
		MerchandiseSpec msc =null;
		ArrayList<MerchandiseSpecVO> mscolorlist =null;
		for(int x=0,xLen=list.size();x<xLen;x++) {
			mslist = list.get(x);
			if(mslist== null) break;
			for(int y=0,yLen=mslist.size();y<yLen;y++) {
				msc= mslist.get(y);
				mscolorlist = map.get(msc.getColor());
				if(mscolorlist ==null) {
					mscolorlist =new ArrayList<MerchandiseSpecVO>();
					map.put(msc.getColor(), mscolorlist);
				}
				bean =new MerchandiseSpecVO();
				bean.setSm_seq(msc.getSm_seq());
				bean.setItno(msc.getItno());
				bean.setIt_saleqty(msc.getIt_saleqty());
				bean.setKind(msc.getKind());
				bean.setName(msc.getIt_name());
				bean.setLabelName(msc.getIt_size());
				bean.setPicURL(msc.getIt_color_pic());
				bean.setPrice(msc.getSm_price());
				bean.setReferencePrice(msc.getIt_mprice());
				mscolorlist.add(bean);
			}
		}
		ArrayList<MerchandiseSpecVO> msVOList =new ArrayList<MerchandiseSpecVO>();  
		if(map.size()!=0) {
			 
			 Set<String> mapKeys = map.keySet();
			 String key1 ="";
			 for(Object key : mapKeys) {
				 key1 =(String) key;
				 mscolorlist =map.get(key1);
				 if(DbTableNames.isEmpty(mscolorlist)) continue;
				 bean = new MerchandiseSpecVO();
				 msvo =mscolorlist.get(0);
				 bean.setSm_seq(msvo.getSm_seq());
				 bean.setItno(msvo.getItno());
				 bean.setIt_saleqty(msvo.getIt_saleqty());
				 bean.setKind(msvo.getKind());
				 bean.setName(msvo.getName());
				 bean.setLabelName(key1);
				 bean.setPicURL(msvo.getPicURL());
				 bean.setPrice(msvo.getPrice());
				 bean.setReferencePrice(msvo.getReferencePrice());
				 bean.setMerchandiseSpecList(mscolorlist);
				 msVOList.add(bean);
			 }
		 }
		 return msVOList;
	}
}
