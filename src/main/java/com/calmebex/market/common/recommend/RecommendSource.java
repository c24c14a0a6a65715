/*
 * Contract for a recommendation source. The fetch methods load a reply and notify a
 * RecommendListener, after which the getters read the type, the picture base, and the keyword and
 * merchandise list of each recommendation index from that reply.
 */
package com.calmebex.market.common.recommend;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.HashMap;
import java.util.List;

/**
 * recommend 源
 */

public interface RecommendSource {

    String getType();

    String getPicUrlBase();

    int getRecommendCount();

    String getKeyword(int index);

    List<Merchandise> getMerchandiseList(int index);

    void fetchByPath(String url, RecommendListener listener);

    void fetchByItemIds(String[] ids, RecommendListener listener);

    void fetchBuyAgain(String ids, RecommendListener listener);

    void fetchByItemAndPm(String itemId, String url, RecommendListener listener);

    void fetchByParams(HashMap<String,Object> params, RecommendListener listener);
}
