/*
 * Builds and sends a goods search request and gathers its paged results. searchType picks the
 * endpoint: 2 and any unlisted value use keyword search, 1 and 4 use category search and 3 uses
 * voucher goods. searchType also shapes buildParams: category types send a level and category seqs
 * that filter selections can override, while the rest send the voucher id and any selected
 * categories. Paging state lives in index. After each response updateSearchInfo merges the new
 * page into the held SearchInfo, and hasNextPage compares its page count with index.
 */
package com.rt.market.fresh.search.query;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.rt.market.fresh.search.bean.SortParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;

/**
 * 用于发起搜索，请求搜索商品数据
 */
public class SearchModel {


    public static final int PAGE_SIZE = 10;

    private FilterGroup filterGroup;
    private SearchInfo searchInfo;
    private SortParam sortParam;


    /**
     * The default of 2 is keyword search, and the constructor always overwrites it.
     */
    private int searchType = 2;
    private int level;
    private String keywords = null;
    private boolean onlyCamp = false;
    private String voucherId = null;
    private int index = 1;
    private String si_seq; // 一级分类id
    private String cp_seq; // 不为空则表示二级分类id
    private String gc_seq; // 三级分类id


    public SearchModel(int searchType)
    {
        this.searchType = searchType;
    }


    public void setSearchType(int type)
    {
        this.searchType = type;
    }


    public void setKeywords(String keywords)
    {
        this.keywords = keywords;
    }


    public void setOnlyCamp(boolean onlyCamp)
    {
        this.onlyCamp = onlyCamp;
    }


    public void setVoucherId(String voucherId)
    {
        this.voucherId = voucherId;
    }


    public void setCategoryParams(int level, String si_seq, String cp_seq, String gc_seq)
    {
        this.level = level;
        this.si_seq = si_seq;
        this.cp_seq = cp_seq;
        this.gc_seq = gc_seq;
    }


    /**
     * 设置排序条件
     */
    public void setSortParam(SortParam sortParam)
    {
        this.sortParam = sortParam;
    }


    /**
     * 设置筛选条件
     */
    public void setFilterGroup(FilterGroup group)
    {
        this.filterGroup = group;
    }


    public void search(SimpleHttpListener listener)
    {
        String requestUrl = null;
        switch (searchType) {
            case 2: // 关键字搜索
                requestUrl = ApiEnvironment.getInstance().wirelessAPI.merchandiseSearchByKey;
                break;
            case 1: // 分类搜索
            case 4:
                requestUrl = ApiEnvironment.getInstance().wirelessAPI.merchandiseSearchByCategory;
                break;
            case 3: // 优惠券商品列表
                requestUrl = ApiEnvironment.getInstance().wirelessAPI.merchandiseGetVoucherMerchandise;
                break;
            default:
                // An unlisted type gets the keyword endpoint, and buildParams still treats it as a
                // non-category search.
                requestUrl = ApiEnvironment.getInstance().wirelessAPI.merchandiseSearchByKey;
        }

        ImageLoader.ImageLoadRequest req = new ImageLoader.ImageLoadRequest(requestUrl);
        req.setParams(buildParams());
        req.setResponseClass(com.rt.market.fresh.search.bean.SearchInfo.class);
        req.setListener(listener);
        req.build().execute();
    }


    private ArrayMap buildParams()
    {
        ArrayMap params = new ArrayMap<>();
        params.put("store_id", AppSession.getInstance().loadShopInfo().shopId);
        // keywords is left out entirely when empty.
        if (!StringUtils2.isEmpty(keywords)) {
            params.put("keywords", keywords);
        }
        params.put("one_page_size", PAGE_SIZE);
        params.put("only_camp", onlyCamp? 1 : 0);
        params.put("page_index", index);

        // 根据入口调整参数
        if (searchType == 1 || searchType == 4) {
            // level starts as the caller's value and may be overwritten below: 2 when a selected
            // sub-category group is found, then 3 when confirmed options exist.
            params.put("level", level);
            params.put("type", 1);

            // 筛选项中的子分类
            FilterGroup selectedSiGroup = null;
            // Only type 1 looks for a selected group in the filter tree; type 4 always uses the
            // category parameters passed in.
            if (searchType == 1) {
                selectedSiGroup = findSelectedSiGroup();
            }

            if (selectedSiGroup != null) {
                // 含有选中的子分类时
                params.put("si_seq", selectedSiGroup.getSiSeq());
                // The group's si_seq and seq are sent as si_seq and cp_seq, and gcSeq is not sent
                // in this branch.
                params.put("cp_seq", selectedSiGroup.getSeq());
                params.put("level", 2); // 子分类不为空时,表示二级查询
            } else {
                // 子分类不存在时,使用传入的分类参数
                params.put("si_seq", si_seq);
                if (!StringUtils2.isEmpty(cp_seq)) {
                    params.put("cp_seq", cp_seq);
                }
                // Sent under the key gcSeq, even when gc_seq is null.
                params.put("gcSeq", gc_seq);
            }


            // 有选中的分类项时
            List<String> tmp = new ArrayList<>();
            // This local si_seq shadows the field and holds the comma-joined si_seq of the
            // confirmed options, for example "a,b".
            String si_seq = collectSelectedCategories(tmp);
            if (!StringUtils2.isEmpty(tmp)) {
                // Confirmed options set level to 3, overriding the 2 set above.
                params.put("level", 3); // 表示三级查询
                params.put("cate", tmp); // 选中的多个三级分类id
                if (searchType == 1) {
                    // Type 1 replaces si_seq with the options' joined value; type 4 keeps the
                    // si_seq set above.
                    params.put("si_seq", si_seq); // 重置si_seq
                }
            } else if (searchType == 4 && !StringUtils2.isEmpty(gc_seq)) {
                // 未选择时默认使用当前的三级分类
                tmp.add(gc_seq);
                // With no confirmed option, type 4 sends its own gc_seq as the only cate entry.
                params.put("cate", tmp);
            }

        } else {

            if (!StringUtils2.isEmpty(voucherId)) {
                // The voucher id is sent only when it is non-empty; it applies to the voucher and
                // keyword types.
                params.put("voucher_id", voucherId);
            }

            List<String> tmp = new ArrayList<>();
            String si_seq = collectSelectedCategories(tmp);
            if (!StringUtils2.isEmpty(tmp)) { // 有选中的筛选项
                params.put("level", 3);
                params.put("cate", tmp);
                params.put("si_seq", si_seq); // 重置一级id
            }

        }

        // 加筛选和排序
        params.put("search_price", getPriceFilter());

        if (sortParam != null) {
            params.put("sort_type", sortParam.sort_type);
            if (sortParam.is_sort_order == 1) {
                // sort_order is added only when is_sort_order equals 1.
                params.put("sort_order", sortParam.currentOrder);
            }
        }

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
     * 回退上一页
     */
    public void previousPage()
    {
        index -= 1;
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
     */
    public Map<String, String> getPriceFilter()
    {
        // Returns the first price child's pending range, or null when there is no tree or no price
        // child.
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
     * Returns the first select group whose temporary flag is set; it reads isSelectedTmp, not the
     * confirmed flag.
     */
    private FilterGroup findSelectedSiGroup()
    {
        if (filterGroup == null) return null;

        for (FilterGroup group : filterGroup.getChildren()) {
            if (group.getType() == FilterGroup.TYPE_SELECT && group.isSelectedTmp()) {
                return group;
            }
        }
        return null;
    }


    /**
     * 获得选择的分类id
     */
    public List<String> getSelectedCategories()
    {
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


    /**
     * 获得选择分类的id, 收集(点击确认时的)选择的同级筛选项的id,
     * @param seqResult 保存条件
     * @return 子分类si_seq
     */
    public String collectSelectedCategories(List<String> seqResult)
    {
        // Joins each select group's comma-joined si_seq with commas, so a group giving "a,b"
        // followed by a group giving "c" yields "a,b,c". Groups with no confirmed option add
        // nothing, and seqResult is appended to, not cleared.
        StringBuilder sb = new StringBuilder();
        if (filterGroup == null) return sb.toString();

        for (FilterGroup group : filterGroup.getChildren()) {
            if (group.getType() == FilterGroup.TYPE_SELECT) {
                List<String> tmp = new ArrayList<>();
                String r = group.collectSelected(tmp);
                if (!StringUtils2.isEmpty(tmp)) {
                    seqResult.addAll(tmp);
                    if (sb.length() == 0) {
                        sb.append(r);
                    } else {
                        sb.append(",").append(r);
                    }
                }
            }
        }

        return sb.toString();
    }


    public void updateSearchInfo(boolean reload, SearchInfo newSearchInfo)
    {
        // While nothing is held, the new object is stored by reference and reload is ignored; a
        // null keeps the state empty for the next call.
        if (searchInfo == null) {
            searchInfo = newSearchInfo;
        } else {

            // A missing list is created empty; otherwise reload true clears it, so the new page
            // replaces the old goods instead of being appended.
            if (searchInfo.MerchandiseList == null) {
                searchInfo.MerchandiseList = new ArrayList<>();
            } else if (reload) {
                searchInfo.MerchandiseList.clear();
            }


            if (newSearchInfo != null) {
                // 更新商品数据列表
                if (newSearchInfo.MerchandiseList != null) {
                    searchInfo.MerchandiseList.addAll(newSearchInfo.MerchandiseList);
                }

                // 更新总商品数量
                searchInfo.total = newSearchInfo.total;

                // 更新分页数量
                searchInfo.totalPageCount = newSearchInfo.totalPageCount;
            }
        }
    }


    public SearchInfo getSearchInfo()
    {
        return searchInfo;
    }


    public int getIndex()
    {
        return index;
    }


    public int getTotal()
    {
        // Returns 0 until a response is held.
        return searchInfo == null? 0 : searchInfo.total;
    }


    public int getTotalPageCount()
    {
        return searchInfo == null? 0 : searchInfo.totalPageCount;
    }


    public boolean hasNextPage()
    {
        // For example, totalPageCount 3 gives true at index 2 and false at index 3; it is false
        // when nothing is held.
        return searchInfo != null && searchInfo.totalPageCount > index;
    }

}
