/*
 * Builds and sends the two campaign requests: one for campaign info and one for a page of the
 * campaign's goods. Callers set the campaign seq, and optionally a sort and a filter tree, then
 * call loadCampInfo or searchCampList. Each of those builds a fresh parameter map from the current
 * state and executes a request with the given listener. The page number is held in index, starting
 * at 1, advanced by nextPage and reset by resetIndex, so it must be set before searchCampList
 * runs. Only the root filter group's direct children are inspected: a price child gives the range
 * and select children give their confirmed option seqs.
 */
package com.rt.market.fresh.search.query;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.search.bean.MarketingSearchInfo;
import com.rt.market.fresh.search.bean.RespGetCampInfo;
import com.rt.market.fresh.search.bean.SortParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;

/**
 * 活动信息及活动商品列表请求
 */
public class CampaignQuery {

    /**
     * Number of goods per page, sent as one_page_size.
     */
    public static final int PAGE_SIZE = 10;


    private FilterGroup filterGroup;
    private SortParam sortParam;

    /**
     * One-based page number, sent as page_index.
     */
    private int index = 1;
    private int searchType = 2;
    private String campSeq = null;


    private int level;
    private String si_seq;
    private String cp_seq;


    public void setCampSeq(String seq)
    {
        this.campSeq = seq;
    }


    public void setParams(int level, String si_seq, String cp_seq)
    {
        this.level = level;
        this.si_seq = si_seq;
        this.cp_seq = cp_seq;
    }


    /**
     * 设置排序条件
     */
    public void setSortParam(SortParam param)
    {
        this.sortParam = param;
    }


    /**
     * 设置筛选条件
     */
    public void setFilterGroup(FilterGroup group)
    {
        this.filterGroup = group;
    }


    public void loadCampInfo(SimpleHttpListener listener)
    {
        ImageLoader.ImageLoadRequest req = new ImageLoader.ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.merchandiseGetCampInfo);
        req.setParams(buildCampInfoParams());
        req.setResponseClass(RespGetCampInfo.class);
        req.setListener(listener);
        req.build().execute();
    }


    private ArrayMap<String, Object> buildCampInfoParams()
    {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("is_login", AppSession.getInstance().isLogin());
        params.put("camp_seq", campSeq);
        params.put("cart_type", 9);
        // The store id is read from the session's shop info each time the map is built, so a shop
        // change affects the next request.
        params.put("store_id", com.rt.market.fresh.common.AppSession.getInstance().loadShopInfo().shopId);
        return params;
    }



    /**
     * 请求活动商品列表
     */
    public void searchCampList(SimpleHttpListener listener)
    {
        ImageLoader.ImageLoadRequest req = new ImageLoader.ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.merchandiseSearchCampList);
        req.setParams(buildCampListParams());
        req.setResponseClass(MarketingSearchInfo.class);
        req.setListener(listener);
        req.build().execute();
    }


    private ArrayMap<String, Object> buildCampListParams()
    {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("store_id", com.rt.market.fresh.common.AppSession.getInstance().loadShopInfo().shopId);
        params.put("camp_seq", campSeq);
        params.put("one_page_size", PAGE_SIZE);
        params.put("only_camp", 1);
        params.put("page_index", index);

        // 加筛选和排序
        params.put("search_price", getPriceFilter());
        if (sortParam != null) {
            params.put("sort_type", sortParam.sort_type);
            // sort_order is sent only when is_sort_order equals 1; otherwise only sort_type is
            // sent.
            if (sortParam.is_sort_order == 1) {
                params.put("sort_order", sortParam.currentOrder);
            }
        }

        // Always a list, and empty when no option is confirmed.
        params.put("cate", getSelectedCategories());

        return params;
    }


    /**
     * 获取下一页
     */
    public void nextPage()
    {
        index += 1;
    }


    /**
     * 重置页码
     */
    public void resetIndex()
    {
        index = 1;
    }


    /**
     * 获得选择的价格区间
     *
     * @return null:表示用户未选择
     */
    private Map<String, String> getPriceFilter()
    {
        // Returns the first price child's pending range and ignores any later price child. It is
        // null when there is no tree or no price child, and it can be an empty map after
        // FilterGroup.reset.
        Map<String, String> priceRange = null;
        if (filterGroup == null) return priceRange;

        for (FilterGroup group : filterGroup.getChildren()) {
            if (group.getType() == FilterGroup.TYPE_PRICE) {
                priceRange = group.getPendingRange();
                break;
            }
        }
        return priceRange;
    }


    /**
     * 获得选择的分类
     */
    private List<String> getSelectedCategories()
    {
        // Concatenates, in tree order, the confirmed option seqs of every select group; duplicates
        // across groups are kept.
        List<String> result = new ArrayList<>();
        if (filterGroup == null) return result;

        for (FilterGroup group : filterGroup.getChildren()) {
            if (group.getType() == FilterGroup.TYPE_SELECT) {
                List<String> selectedSeqs = group.getSelectedSeqs();
                if (!StringUtils2.isEmpty(selectedSeqs)) {
                    result.addAll(selectedSeqs);
                }
            }
        }


        return result;
    }

}
