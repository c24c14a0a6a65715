/*
 * Recommendation response whose helpers read the list from getBody(), not from this object's own
 * fields. getMerchandiseList and getKeyword look up one banner by its position and fall back to an
 * empty list or null when there is no body or the position is past the end.
 */
package com.calmebex.market.javasupport.response.main;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class NetRecommendList extends ApiResponse<NetRecommendList>{
	public ArrayList<NetRecommendInfo> recommendList = new ArrayList<>();
	public String type; // 推荐商品类型
	public String picUrlBase; // 推荐商品图片基地址
	
	/**
	 * Changes sm_pic in place, putting the body's picUrlBase in front of each path that is not an
	 * http or https address. For example, base "img/" with path "a.jpg" gives "img/a.jpg".
	 */
	private void assembleSm_pic() {
		if (getRecommendList() != null) {
			for (NetRecommendInfo netRecommendInfo : getRecommendList()) {
				for(NetMerchandise netMerchandise : netRecommendInfo.MerchandiseList){
					// 非完整http地址时拼接图片基地址
					if(!isHttpUrl(netMerchandise.sm_pic)){
						netMerchandise.sm_pic=String.format("%s%s", getBody().picUrlBase, netMerchandise.sm_pic);
					}
				}
				
			}
		}
	}
	private boolean isHttpUrl(String url){
		if(url==null) return false;
		if(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")){
			return true;
		}
		return false;
	}
	
	private List<NetRecommendInfo> getRecommendList() {
		return getBody() != null ? getBody().recommendList : null;
	}
	
	
	
	
	/**
	 * index must not be negative, since the guard only handles positions past the end. The list
	 * returned is the one the banner holds, while the empty fallback is a new list on each call.
	 */
	public List<NetMerchandise> getMerchandiseList(int index) {
		if(getRecommendList() == null || getRecommendList().size() <= index){
			return new ArrayList<>();
		}
		return getRecommendList().get(index).MerchandiseList;
	}
	
	public String getKeyword(int index) {
		if(getRecommendList() == null || getRecommendList().size() <= index){
			return null;
		}
		return getRecommendList().get(index).keyword;
	}
}
