package com.calmebex.market.model;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for a recommendation source. The async getRec* calls load a response and report through
 * RecCallBack, after which the index-based getters read each group's keyword and merchandise list.
 */
public interface IMerchRecModel {

	/**
	 * 推荐手段
	 */
	public String getType();

	/**
	 * 推荐数量
	 */
	public int getRecommendCount();

	/**
	 * 获取搜索词
	 */
	public String getKeyword(int idx);

	/**
	 * 获取指定的推荐商品列表
	 */
	public List<Merchandise> getMerchandiseList(int idx);

	public String getPicUrlBase();

	public void getRecShopCart(String[] ids, RecCallBack cb);

	public void getRecGuessYouLike(RecCallBack cb);

	public void getRecHotSale(RecCallBack cb);

	public void getRecBuyAgain(String id, RecCallBack cb);

	public void getRecLookAgain(String id, RecCallBack cb);

	public void getRecKeywordSearch(HashMap<String, Object> paramsMap,
									RecCallBack cb);

	/**
	 * Takes no callback, so callers learn nothing about the result.
	 */
	public void getRecReportToServer(String item_id);
}
