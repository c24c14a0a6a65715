/*
 * Holds one merchandise entry (type, gift text, product detail) and turns its raw spec data into a
 * color → size tree of MerchandiseSpecVO nodes. setSpecificatList or setCombList feed the raw
 * lists through exchangeMerchandiseSpec, and getSpecVOList exposes the result as top-level groups.
 * applySelectedSpec reads the user's picks from merWrapterList and writes the chosen sm_seq into
 * productDetail. getSelectedSpecVO and applySelectedItem then look that sm_seq up in the tree and
 * copy the node's picture, prices, name and stock back onto the detail.
 */
package com.calmebex.market.detail.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import com.calmebex.market.detail.bean.detail.wrapper.MerSpecWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchandiseItem implements Parcelable,Serializable {
	
	/**
	 * Compared against 3 in applySelectedSpec, where type 3 skips spec matching entirely.
	 */
	private int itType;
	private String giftTips;
	private MerchandiseDetail productDetail;
	private ArrayList<MerchandiseSpecVO> merchandiseSpecList;
	
	public MerchandiseItem(){
	}
	
	/**
	 * Field initializers run before this body, so combList's default list is replaced by the
	 * deserialized one. origSpecList, specVOList, merWrapterList and isSelected are not in the
	 * parcel and keep their initial values.
	 */
	private MerchandiseItem(Parcel in) {
		super();
		itType = in.readInt();
		giftTips = in.readString();
		productDetail = in.readParcelable(MerchandiseDetail.class.getClassLoader());
		// Reads must follow the exact order of writeToParcel: int, string, parcelable, then two
		// serializables.
		merchandiseSpecList = (ArrayList<MerchandiseSpecVO>) in.readSerializable();
		combList = (ArrayList<MerchandiseSpecVO>) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itType);
		dest.writeString(giftTips);
		// writeParcelable also accepts null, and readParcelable in the constructor then gives back
		// null.
		dest.writeParcelable(productDetail, 0);
		dest.writeSerializable(merchandiseSpecList);
		dest.writeSerializable(combList);
	}
	
	public static final Parcelable.Creator<MerchandiseItem> CREATOR = new Creator<MerchandiseItem>() {  
        @Override
        public MerchandiseItem createFromParcel(Parcel source) {  
        	MerchandiseItem item = new MerchandiseItem(source);  
            return item;  
        }
        @Override
        public MerchandiseItem[] newArray(int size) {  
            return new MerchandiseItem[size];  
        }  
    };

	/**
	 * The same list object is kept for the item's lifetime. setCombList refills it in place, so a
	 * specVOList aliased to it by getSpecVOList sees the new contents.
	 */
	private ArrayList<MerchandiseSpecVO> combList = new ArrayList<MerchandiseSpecVO>();      	// 根据comb_list解析得到
	private ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> origSpecList = new ArrayList<ArrayList<ArrayList<MerchandiseSpec>>>(); // 原始comb_list或specificatList
	/**
	 * Null until getSpecVOList first runs. needSpec reads this field directly, so getSpecVOList
	 * must be called before needSpec.
	 */
	private ArrayList<MerchandiseSpecVO> specVOList = null;												// 型号VO，由combList或specificatList综合整理得到
	/**
	 * Each wrapper is paired with the group at the same index in getSpecVOList, which
	 * applySelectedSpec relies on.
	 */
	private ArrayList<MerWrapper> merWrapterList = new ArrayList<MerWrapper>();
	private boolean isSelected = false;										// 是否被选中
	
	/**
	 * Empties the chosen sm_seq so that needSpec can report true again and getSelectedSpecVO
	 * matches only a node whose sm_seq is empty.
	 */
	public void clearSpecSelected() {
		isSelected = false;
		if (productDetail != null) {
			productDetail.setSm_seqSpec("");
		}
	}
	
	/**
	 * For each wrapper, the first non-null selection is taken as color and the second as size. The
	 * color is matched against children of the same-index group, and the size against that color's
	 * children. Example: picks "Red" then "M" find the child labelled "Red", then its child
	 * labelled "M", whose sm_seq becomes the detail's sm_seqSpec.
	 */
	public void applySelectedSpec() {
		// Type 3 items use the product's own sm_seq as the selected spec.
		if (getItType() == 3) {
			getProductDetail().setSm_seqSpec(getProductDetail().getSm_seq());
			return;
		}
		for (MerWrapper merWrapper : merWrapterList) {
			String color = "";
			String size = "";
			for (MerSpecWrapper merSpecWrapper : merWrapper.getColorSizeList()) {
				MerSpec sp = merSpecWrapper.getSelected();
				// Wrappers with no selection are skipped, so the later non-null picks fill color
				// first, then size.
				if (sp == null) {
					continue;
				}
				if (Utils.isEmpty(color)) {
					color = sp.getName();
					continue;
				}
				if (Utils.isEmpty(size)) {
					size = sp.getName();
					break;
				}
			}
			
			int index = merWrapterList.indexOf(merWrapper);
			MerchandiseSpecVO specVO = getSpecVOList().get(index);
			for (MerchandiseSpecVO spe : specVO.getMerchandiseSpecList()) {
				if (!color.equals(spe.getLabelName())) {
					continue;
				}
				// With only a color chosen, the color node's own sm_seq (copied from its first
				// size entry) is used.
				if (Utils.isEmpty(size)) {
					getProductDetail().setSm_seqSpec(spe.getSm_seq());
					continue;
				}
				boolean matchSize = false;
				for (MerchandiseSpecVO colorSpec : spe.getMerchandiseSpecList()) {
					if (!size.equals(colorSpec.getLabelName())) {
						continue;
					}
					matchSize = true;
					getProductDetail().setSm_seqSpec(colorSpec.getSm_seq());
					break;
				}
				// If no size child matches, the selection falls back to the color node's sm_seq
				// and the search stops.
				if (!matchSize) {
					getProductDetail().setSm_seqSpec(spe.getSm_seq());
					break;
				}
			}
		}
	}
	
	/**
	 * Requires productDetail to be set. Within each group it checks each child, then that child's
	 * children, and only then the group itself. It returns the first node whose sm_seq equals the
	 * selected one, or null when nothing matches.
	 */
	public MerchandiseSpecVO getSelectedSpecVO() {
		String seqSpec = getProductDetail().getSm_seqSpec();
		MerchandiseSpecVO result = null;
		for (MerchandiseSpecVO group : getSpecVOList()) {
			for (MerchandiseSpecVO spec : group.getMerchandiseSpecList()) {
				if (seqSpec.equals(spec.getSm_seq())) {
					result = spec;
					break;
				}
				for (MerchandiseSpecVO vo : spec.getMerchandiseSpecList()) {
					if (seqSpec.equals(vo.getSm_seq())) {
						result = vo;
						break;
					}
				}
				if (result != null) {
					break;
				}
				continue;
			}
			if (result == null && seqSpec.equals(group.getSm_seq())) {
				result = group;
			}
			if (result != null) {
				break;
			}
		}
		return result;
	}
	
	/**
	 * Does nothing when no node matches the selected sm_seq, leaving the detail's values
	 * unchanged.
	 */
	public void applySelectedItem() {
		MerchandiseSpecVO vo = getSelectedSpecVO();
		if (vo != null) {
			MerchandiseDetail detail = getProductDetail();
			detail.setIt_pic(vo.getPicURL());
			detail.setSm_price(vo.getPrice());
			detail.setIt_mprice(vo.getReferencePrice());
			detail.setIt_name(vo.getName());
			detail.setIt_saleqty(vo.getIt_saleqty());
		}
	}
	
	/**
	 * A choice is needed when any group has more than one child, or any child has more than one
	 * grandchild. Example: a single color with sizes S and M gives true until sm_seqSpec is
	 * filled.
	 */
	public boolean needSpec() {
		boolean needSpec = false;
		for (MerchandiseSpecVO specVO: specVOList) {
			if (specVO.getMerchandiseSpecList().size() > 1) {
				needSpec = true;
				break;
			} else {
				for (MerchandiseSpecVO vo : specVO.getMerchandiseSpecList()) {
					if (vo.getMerchandiseSpecList().size() > 1) {
						needSpec = true;
						break;
					}
				}
			}
		}
		return needSpec && Utils.isEmpty(getProductDetail().getSm_seqSpec());
		
	}
	
	public String getGiftTips() {
		return giftTips;
	}
	public void setGiftTips(String giftTips) {
		this.giftTips = giftTips;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void select(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> getOrigSpecList() {
		return this.origSpecList;
	}
	/**
	 * Rebuilt on every call. A non-empty merchandiseSpecList is wrapped in a fresh parent node
	 * with default fields. Otherwise the field simply points at combList.
	 */
	public ArrayList<MerchandiseSpecVO> getSpecVOList() {
		if (specVOList == null) {
			specVOList = new ArrayList<MerchandiseSpecVO>();
		}
		if (merchandiseSpecList != null && merchandiseSpecList.size() > 0) {
			MerchandiseSpecVO vo = new MerchandiseSpecVO();
			vo.getMerchandiseSpecList().addAll(merchandiseSpecList);
			specVOList.clear();
			specVOList.add(vo);
		} else {
			// Aliasing, not copying, so later changes to combList show through this list.
			specVOList = combList;
		}
		return specVOList;
	}
	public ArrayList<MerWrapper> getMerWrapperList() {
		return merWrapterList;
	}
	public int getItType() {
		return itType;
	}
	public void setItType(int itType) {
		this.itType = itType;
	}
	public MerchandiseDetail getProductDetail() {
		return productDetail;
	}
	public void setProductDetail(MerchandiseDetail productDetail) {
		this.productDetail = productDetail;
	}
	
	/**
	 * A non-empty list replaces origSpecList with that single entry. A null list leaves both
	 * origSpecList and merchandiseSpecList unchanged.
	 */
	public void setSpecificatList(ArrayList<ArrayList<MerchandiseSpec>> specificatList) {
		if (specificatList != null && specificatList.size() > 0) {
			origSpecList.clear();
			origSpecList.add(specificatList);
		}
		setMerchandiseSpecList(specificatList);
	}
	
	/**
	 * Each combination is grouped by color, then wrapped in a parent node copying the first color
	 * group's fields. A null argument leaves combList and origSpecList untouched.
	 */
	public void setCombList(ArrayList<ArrayList<ArrayList<MerchandiseSpec>>> combList) {
		if (combList != null && combList.size() > 0) {
			origSpecList.clear();
			origSpecList.addAll(combList);
		}
    	if (combList != null) {
	    	ArrayList<MerchandiseSpecVO> merchandiseSpecVOs = new ArrayList<MerchandiseSpecVO>();
	    	int combCount = combList.size();
	    	for (int i = 0; i < combCount; ++i) {
	    		ArrayList<MerchandiseSpecVO> sourceSpecVOList = exchangeMerchandiseSpec(combList.get(i));
	    		// Stops at the first combination that yields no groups, so any later combinations
	    		// are dropped.
	    		if (Utils.isEmpty(sourceSpecVOList)) {
	    			break;
	    		}
	    		MerchandiseSpecVO specVO = new MerchandiseSpecVO();
	    		MerchandiseSpecVO sourceSpecVO = sourceSpecVOList.get(0);
	    		specVO.setSm_seq(sourceSpecVO.getSm_seq());
	    		specVO.setIt_saleqty(sourceSpecVO.getIt_saleqty());
	    		specVO.setItno(sourceSpecVO.getItno());
	    		specVO.setKind(sourceSpecVO.getKind());
	    		specVO.setName(sourceSpecVO.getName());
	    		specVO.setPicURL(sourceSpecVO.getPicURL());
	    		specVO.setPrice(sourceSpecVO.getPrice());
	    		specVO.setReferencePrice(sourceSpecVO.getReferencePrice());
	    		// Children are attached only when the first group has a non-empty color label.
	    		// Otherwise the parent node stays a leaf.
	    		if (!Utils.isEmpty(sourceSpecVO.getLabelName())) {
	    			specVO.setMerchandiseSpecList(sourceSpecVOList);
	    		}
	    		merchandiseSpecVOs.add(specVO);
	    	}
	    	// Refilled in place rather than reassigned, keeping any alias held by specVOList
	    	// valid.
	    	this.combList.clear();
	    	this.combList.addAll(merchandiseSpecVOs);
    	}
	}
	
	public ArrayList<MerchandiseSpecVO> getCombList() {
		return combList;
	}
	
	public ArrayList<MerchandiseSpecVO> getMerchandiseSpecList() {
		return merchandiseSpecList;
	}
	
	private void setMerchandiseSpecList(ArrayList<ArrayList<MerchandiseSpec>> specificatList) {
		if (specificatList != null) {
			merchandiseSpecList = exchangeMerchandiseSpec(specificatList);
		}
	}
	
	// 按颜色分组，组内每项以尺码为标签
	private ArrayList<MerchandiseSpecVO> exchangeMerchandiseSpec(ArrayList<ArrayList<MerchandiseSpec>> specificatList) {
		// Each raw spec becomes a node labelled with its size and is collected under its color
		// key. Each color then becomes a parent node labelled with the color. Example: (Red,S),
		// (Red,M), (Blue,S) give a Red group with children S and M, plus a Blue group with child
		// S.
		ArrayMap<String, ArrayList<MerchandiseSpecVO>> specVOMaps = new ArrayMap<String, ArrayList<MerchandiseSpecVO>>();
		int count = specificatList.size();
		for (int i = 0; i < count; ++i) {
			ArrayList<MerchandiseSpec> specList = specificatList.get(i);
			// A null inner list ends the scan, so specs in later inner lists are ignored.
			if (specList == null) {
				break;
			}
			int specCount = specList.size();
			for (int j = 0; j < specCount; ++j) {
				MerchandiseSpec instance = specList.get(j);
				ArrayList<MerchandiseSpecVO> specVOList = specVOMaps.get(instance.getColor());
				if (specVOList == null) {
					specVOList = new ArrayList<MerchandiseSpecVO>();
					specVOMaps.put(instance.getColor(), specVOList);
				}
	    		MerchandiseSpecVO specVO = new MerchandiseSpecVO();
	    		specVO.setSm_seq(instance.getSm_seq());
	    		specVO.setItno(instance.getItno());
	    		specVO.setIt_saleqty(instance.getIt_saleqty());
	    		specVO.setKind(instance.getKind());
	    		specVO.setName(instance.getIt_name());
	    		specVO.setLabelName(instance.getIt_size());
	    		specVO.setPicURL(instance.getIt_color_pic());
	    		specVO.setPrice(instance.getSm_price());
	    		specVO.setReferencePrice(instance.getIt_mprice());
	    		specVOList.add(specVO);
			}
		}
		ArrayList<MerchandiseSpecVO> merchandiseSpecVOs = new ArrayList<MerchandiseSpecVO>();
		// Groups come out in ArrayMap key order, which follows the sorted key hashes rather than
		// insertion order.
		for (String key: specVOMaps.keySet()) {
			String name = key;
			ArrayList<MerchandiseSpecVO> specVOList = specVOMaps.get(name);
			if (Utils.isEmpty(specVOList)) {
				continue;
			}
    		MerchandiseSpecVO specVO = new MerchandiseSpecVO();
    		// The parent copies its sm_seq, prices, picture and stock from the group's first size
    		// entry, so choosing only a color resolves to that entry.
    		MerchandiseSpecVO sourceSpecVO = specVOList.get(0);
    		specVO.setSm_seq(sourceSpecVO.getSm_seq());
    		specVO.setItno(sourceSpecVO.getItno());
    		specVO.setIt_saleqty(sourceSpecVO.getIt_saleqty());
    		specVO.setKind(sourceSpecVO.getKind());
    		specVO.setName(sourceSpecVO.getName());
    		specVO.setLabelName(name);
    		specVO.setPicURL(sourceSpecVO.getPicURL());
    		specVO.setPrice(sourceSpecVO.getPrice());
    		specVO.setReferencePrice(sourceSpecVO.getReferencePrice());
    		specVO.setMerchandiseSpecList(specVOList);
    		
    		merchandiseSpecVOs.add(specVO);
		}
		return merchandiseSpecVOs;
	}
	
}
