/*
 * Holds one shared merchandise list for a coupon or voucher context and builds paged request
 * bodies from the search keywords, coupon parameters, sort choice and the user's filter tree. A
 * caller starts with asyncSearchByKey, which clears earlier state, and then calls
 * asyncSortAndFilter or asyncNextPage, which reuse the current body. feedBody either replaces or
 * appends the item list, depending on the action. buildFilter turns the response's raw filter
 * groups into a BaseFilter tree for the UI. Once that tree is passed back through
 * asyncSortAndFilter, the prepareRequest helpers read it back into request fields, and
 * buildSortParamList prepares the response's sort entries in the same way.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.City;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.search.bean.Distribution;
import com.calmebex.market.search.bean.Filter;
import com.calmebex.market.search.bean.FilterArray;
import com.calmebex.market.search.bean.FilterNode;
import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.CateFilter;
import com.calmebex.market.search.model.PriceFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.model.SortParamList;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 享用商品列表model
 */
public class ApplicableMerList extends BaseModel<RespGetSMbyKeyOrCategory>
{
    /**
     * Number of items per request, and also the divisor that turns the loaded item count into the
     * next pageIndex.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * UPDATE_CONTENT has the same value as ACTION_SORT_FILTER, and UPDATE_PAGE the same as
     * ACTION_NEXT_PAGE, so notifyDataChanged maps those two request actions onto these observer
     * codes.
     */
    public static final int UPDATE_CONTENT = 2; // 更新内容
    public static final int UPDATE_PAGE = 3; // 更新页面

    /**
     * Request actions handed to postRequest; prepareRequestBody and feedBody branch on them.
     */
    private static final int ACTION_SEARCH = 1; // 搜索
    private static final int ACTION_SORT_FILTER = 2; // 排序或筛选
    private static final int ACTION_NEXT_PAGE = 3; // 加载下一页

    /**
     * Created eagerly and shared, so every field below outlives a single screen; callers reset it
     * through clear and clearUserData.
     */
    private static ApplicableMerList mInstance = new ApplicableMerList();

    private int onSale; // 0,所有商品;1,仅显示促销商品
    private BaseFilter filter = null; // 筛选项
    private SortParam sortParam = null; // 排序项
    private String keywords = null; // 关键词
    private String couponID = null;
    private String doorsill = null; // 到某条件可用
    private String cates = null;
    private List<Object> brandIds = null;
    private String vtypeId;
    /**
     * isSelf and isTransfer only change the endpoint chosen in prepareRequestUrl, and
     * clearUserData resets both.
     */
    private boolean isSelf = false; // 是否属于自营商品列表
    private boolean isTransfer = false; // 是否是转单生成的优惠券
    private String fdlSeq = null; // 根据指定fdl_seq获取商品列表

    public static ApplicableMerList oneInstance()
    {
        return mInstance;
    }

    @Override
    public String prepareRequestUrl(int action)
    {
        // isSelf is checked first, so it wins when both flags are set; the action is not consulted
        // at all.
        if (isSelf)
        {
            return FNConstants.ApiConfig.getInstance().wirelessAPI.miscGetvoucheritem;
        }

        if (isTransfer)
        {
            return FNConstants.ApiConfig.getInstance().wirelessAPI.transferList;
        }

        return FNConstants.ApiConfig.getInstance().wirelessAPI.merchandiseList;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int action)
    {
        ArrayMap<String, Object> mData = new ArrayMap<String, Object>();
        ArrayList<Merchandise> merchandiseList = getMerchandiseList();

        // Only a next-page request counts the loaded items; search and sort/filter requests start
        // from zero, which gives pageIndex 1.
        int dataCount = merchandiseList != null ? (action == ACTION_NEXT_PAGE ? merchandiseList.size() : 0) : 0;
        // With 20 loaded items, 20 / 10 + 1 + 0 gives 3; a nonzero remainder adds one more, so 15
        // items also give 3.
        int pageIndex = (dataCount / PAGE_SIZE) + 1 + (dataCount % PAGE_SIZE > 0 ? 1 : 0);

        // The area code is read from the account info each time, so every request carries the
        // current value.
        mData.put("areaCode", FNApplication.getInstance().getAccountInfo().areaCode);
        mData.put("pageIndex", pageIndex);
        mData.put("onePageSize", PAGE_SIZE);

        // Each optional parameter below is left out of the body while unset, rather than being
        // sent as null.
        if (!Utils.isEmpty(keywords))
        {
            mData.put("keywords", keywords); // 搜索关键字
        }
        // 优惠券
        if (couponID != null)
        {
            mData.put("coupon", couponID);
        }
        // 到某条件可用
        if (doorsill != null)
        {
            mData.put("doorsill", doorsill);
        }
        if (cates != null)
        {
            mData.put("cates", cates);
        }
        // 品牌id
        if (brandIds != null)
        {
            mData.put("brandIds", brandIds);
        }
        if (vtypeId != null)
        {
            mData.put("vtypeId", vtypeId);
        }
        if (fdlSeq != null)
        {
            mData.put("fdlSeq", fdlSeq);
        }

        // The next entries come from the filter tree the caller handed to asyncSortAndFilter,
        // except is_category, which reads the last response's raw filter groups.
        mData.put("cate", prepareRequestCate());
        mData.put("terms", prepareRequestButtonsFilter());
        mData.put("filters", prepareRequestFilters()); // 筛选项
        // This is 0 once a response has carried a filter list and 1 before that, so it depends on
        // the response, not on the user's tree.
        mData.put("is_attribute", getFilter() != null ? 0 : 1);
        mData.put("is_category", prepareRequestIsCategory());
        // Without a sort choice, neither sort key is sent.
        if (sortParam != null)
        {
            mData.put("sortType", sortParam.getSortType());
            mData.put("sortOrder", sortParam.getSortOrder().getValue());
        }
        mData.put("onlycamp", onSale); // 仅显示促销商品：onlycamp = 1
        // search_price is always present; it holds empty min and max strings when there is no
        // price filter.
        mData.put("search_price", prepareRequestPrice());

        return mData;
    }

    @Override
    protected void notifyDataChanged(int action)
    {
        // Action 2 (sort/filter) and action 3 (next page) reach observers as their own codes; the
        // search action and any other value go through the base notification.
        if (UPDATE_CONTENT == action)
        {
            notifyObservers(UPDATE_CONTENT); // 更新内容
        }
        else if (UPDATE_PAGE == action)
        {
            notifyObservers(UPDATE_PAGE); // 分页加载
        }
        else
        {
            super.notifyDataChanged(action);
        }
    }

    /**
     * 商品分类
     */
    public String prepareRequestCate()
    {
        // Walks the children of each category group and returns the seq of the first getSelected()
        // entry that is itself selected. It returns null when there is no tree or no such entry,
        // and that null is still put into the request.
        if (filter != null)
        {
            for (BaseFilter baseFilter : filter.getChildren())
            {
                if (baseFilter instanceof CateFilter)
                {
                    for (BaseFilter subFilter : baseFilter.getChildren())
                    {
                        BaseFilter select = subFilter.getSelected();
                        if (select != null && select.isSelected())
                        {
                            return select.getSeq();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 按钮筛选
     */
    private Map<String, Object> prepareRequestButtonsFilter()
    {
        // Returns an empty map, not null, when there is no filter tree.
        Map<String, Object> map = new ArrayMap<String, Object>();
        if (filter != null)
        {
            for (BaseFilter baseFilter : filter.getChildren())
            {
                // Only the first form-4 button group is read, and the break stops the search after
                // it. Each selected PropFilter in that group contributes its key, copied from
                // FilterArray.getKey in buildPropFilter, mapped to 1.
                if (baseFilter.getForm() == 4)
                {
                    for (BaseFilter subFilter : baseFilter.getChildren())
                    {
                        if (subFilter.isSelected() && subFilter instanceof PropFilter)
                        {
                            PropFilter propChildFilter = (PropFilter) subFilter;
                            map.put(propChildFilter.getKey(), 1);
                        }
                    }

                    break;
                }
            }
        }
        return map;
    }

    /**
     * 属性筛选项
     */
    public List<String> prepareRequestFilters()
    {
        // Returns null when there is no tree, but an empty list when a tree exists and nothing in
        // it is selected.
        if (filter == null)
        {
            return null;
        }
        else
        {
            List<String> list = new ArrayList<String>();
            for (BaseFilter baseFilter : filter.getChildren())
            {
                // Delivery (form 3), button (form 4) and price (subform 2) groups go out through
                // their own request fields, so they are skipped here.
                if (baseFilter.getForm() == 3 || baseFilter.getForm() == 4 || baseFilter.getSubform() == 2)
                {
                    continue;
                }

                for (BaseFilter subFilter : baseFilter.getChildren())
                {
                    // Only selected PropChildFilter entries are sent, and only when Utils.isEmpty
                    // rejects neither their seq.
                    if (subFilter.isSelected() && subFilter instanceof PropChildFilter)
                    {
                        String seq = subFilter.getSeq();
                        if (!Utils.isEmpty(seq))
                        {
                            list.add(seq);
                        }
                    }
                }
            }
            return list;
        }
    }

    /**
     * 价格筛选
     */
    public ArrayMap<String, String> prepareRequestPrice()
    {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        if (filter != null)
        {
            for (BaseFilter baseFilter : filter.getChildren())
            {
                // Only the first PriceFilter is used, and its min and max are returned exactly as
                // stored.
                if (baseFilter instanceof PriceFilter)
                {
                    map.put("min", baseFilter.getMin());
                    map.put("max", baseFilter.getMax());
                    return map;
                }
            }
        }

        map.put("min", "");
        map.put("max", "");
        return map;
    }

    // 获取是否返回分类
    private int prepareRequestIsCategory()
    {
        // Reads the raw response groups, not the caller's tree. In each group with children, only
        // the first subform-3 entry is examined: it returns 0 when that entry has child nodes,
        // otherwise the loop moves on to the next group. It returns 1 when nothing matches or
        // there is no response.
        List<Filter> ret = getFilter();
        if (ret != null)
        {
            for (Filter filter : ret)
            {
                if (filter.getChildren() != null && filter.getChildren().size() > 0)
                {
                    // 只看第一个分类项
                    for (FilterArray filterArray : filter.getChildren())
                    {
                        if (filterArray.getSubform() == 3)
                        {
                            if (filterArray.getChild() != null && filterArray.getChild().size() > 0)
                            {
                                return 0;
                            }
                            break;
                        }
                    }
                }
            }

            return 1;
        }

        return 1;
    }

    @Override
    public int getUpdateAction(Object arg)
    {
        // Observer arguments are the numeric update codes. A non-numeric argument prints the parse
        // failure and falls back to the base mapping.
        if (arg != null)
        {
            try
            {
                return Integer.parseInt(String.valueOf(arg));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return super.getUpdateAction(arg);
    }

    /**
     * Converts the response's raw filter groups into the BaseFilter groups the filter UI shows.
     * Form-3 groups without a distribution are dropped, and so are groups that fit none of the
     * three branches.
     */
    private ArrayList<BaseFilter> buildPropFilter(ArrayList<Filter> filterList)
    {
        ArrayList<BaseFilter> filterArrayList = new ArrayList<BaseFilter>();

        if (Utils.isEmpty(filterList))
            return filterArrayList;

        for (Filter strFilter : filterList)
        {
            // A form-3 group is the delivery area; it becomes a single PropFilter titled 配送至 whose
            // key holds the display text of the address.
            if (strFilter.getForm() == 3)
            {
                BaseFilter baseFilter;
                Distribution strategy = strFilter.getDistribution();
                if (strategy != null)
                {
                    // A full address detail supplies the seq (its areaCode), the display text, the
                    // province and the address id directly.
                    if (strategy.addressDetail != null)
                    {
                        baseFilter = new PropFilter(strategy.addressDetail.areaCode, "配送至");
                        baseFilter.setForm(3);

                        PropFilter propChildFilter = (PropFilter) baseFilter;
                        propChildFilter.setKey(Utils.formatHomeAddress(strategy.addressDetail));
                        propChildFilter.setProvince(strategy.addressDetail.province);
                        String provinceCode = Utils.extractCityCode(strategy.addressDetail.areaCode);
                        propChildFilter.setProvinceCode(provinceCode);
                        propChildFilter.setAddrId(strategy.addressDetail.addrId);
                        propChildFilter.setArea(strategy.addressDetail.area);
                    }
                    else
                    {
                        // Without a detail, the seq is the dash-joined codes of province, city,
                        // area and town, and the key is their names concatenated with no
                        // separator, leaving out the town. For province P1 and city C1 with no
                        // area or town, the seq is "P1-C1". A missing province leaves a leading
                        // dash.
                        StringBuilder builder = new StringBuilder();
                        StringBuilder desc = new StringBuilder();
                        String provinceName = "";
                        String provinceCode = "";
                        String areaName = "";
                        City city = strategy.getProvince();
                        if (city != null)
                        {
                            provinceName = city.getName();
                            provinceCode = city.getCode();
                            builder.append(provinceCode);
                            desc.append(provinceName);
                        }

                        city = strategy.getCity();
                        if (city != null)
                        {
                            builder.append("-").append(city.getCode());
                            desc.append(city.getName());
                        }

                        city = strategy.getArea();
                        if (city != null)
                        {
                            areaName = city.getName();
                            builder.append("-").append(city.getCode());
                            desc.append(areaName);
                        }

                        city = strategy.getTown();
                        if (city != null)
                        {
                            builder.append("-").append(city.getCode());
                        }

                        baseFilter = new PropFilter(builder.toString(), "配送至");
                        baseFilter.setForm(3);

                        PropFilter propChildFilter = (PropFilter) baseFilter;
                        propChildFilter.setKey(desc.toString());
                        propChildFilter.setProvince(provinceName);
                        propChildFilter.setProvinceCode(provinceCode);
                        propChildFilter.setArea(areaName);
                    }

                    filterArrayList.add(baseFilter);

                    // This may clear and replace the app's current address, depending on the
                    // response's changeSet flag.
                    checkAddressChange(strategy);
                }
            }
            else if (strFilter.getForm() == 4)
            {
                // Form 4 becomes one unnamed group of button PropFilters; each keeps the
                // FilterArray key that prepareRequestButtonsFilter later sends.
                BaseFilter baseFilter = new PropFilter("", "");
                baseFilter.setForm(4);
                for (FilterArray as : strFilter.getChildren())
                {
                    PropFilter propChildFilter = new PropFilter("", as.getName());
                    propChildFilter.setKey(as.getKey());
                    propChildFilter.setSubform(as.getSubform());
                    baseFilter.addChild(propChildFilter);
                }
                filterArrayList.add(baseFilter);
            }
            else if (strFilter.getHasChildNodes() != 0)
            {
                // Every other group with child nodes is flattened. Each FilterArray becomes its
                // own top-level group, and its subform chooses the type: 2 price, 3 category, 5
                // brand, anything else a plain property.
                for (FilterArray as : strFilter.getChildren())
                {
                    BaseFilter baseFilter;
                    if (as.getSubform() == 2)
                    {
                        baseFilter = new PriceFilter(as.getName(), true);
                    }
                    else if (as.getSubform() == 3)
                    {
                        baseFilter = new CateFilter("", as.getName());
                    }
                    else if (as.getSubform() == 5)
                    {
                        String name = as.getName();
                        baseFilter = new PropFilter(as.getAt_seq(), Utils.isEmpty(name) ? as.getAt_name() : name);
                        initBrandFilter(baseFilter, as);
                    }
                    else
                    {
                        baseFilter = new PropFilter(as.getAt_seq(), as.getAt_name());
                    }
                    baseFilter.setForm(strFilter.getForm());
                    baseFilter.setSubform(as.getSubform());
                    baseFilter.setIs_quick(as.getIs_quick());
                    filterArrayList.add(baseFilter);

                    ArrayList<FilterNode> mChild = as.getChild();
                    if (mChild != null && mChild.size() != 0)
                    {
                        for (FilterNode bilv : mChild)
                        {
                            // Category nodes carry their sub-level entries as a nested list of
                            // CateFilter objects.
                            if (as.getSubform() == 3)
                            {
                                List<FilterNode.FilterSubNode> cidlv3 = bilv.getChildren();
                                ArrayList<BaseFilter> list = new ArrayList<BaseFilter>();
                                if (cidlv3 != null)
                                {
                                    for (FilterNode.FilterSubNode cidlv2s : cidlv3)
                                    {
                                        list.add(new CateFilter(cidlv2s.getCp_seq(), cidlv2s.getCp_name()));
                                    }
                                }
                                baseFilter.addChild(new CateFilter(bilv.getCp_seq(), bilv.getCp_name(), list));
                                // This runs after every add but always targets index 0, so only
                                // the first category entry ends up marked selected.
                                if (baseFilter.getChildren().size() > 0)
                                {
                                    baseFilter.getChildren().get(0).setSelected(true);
                                    baseFilter.getChildren().get(0).setSelectedOP(true);
                                    baseFilter.getChildren().get(0).setHintShow(false);
                                }

                            }
                            else
                            {
                                baseFilter.addChild(new PropChildFilter(bilv.getAv_seq(), bilv.getAv_name()));
                            }
                        }

                        // Quick groups get a trailing 全部 entry with an empty seq. It starts
                        // selected when the group has real options and unselected when it has
                        // none.
                        if (as.getIs_quick() == 1)
                        {
                            PropChildFilter filter = new PropChildFilter("", "全部");
                            filter.setSelected(true);
                            filter.setSelectedOP(true);
                            filter.setHintShow(false);
                            baseFilter.addChild(filter);
                        }
                    }
                    else
                    {
                        if (as.getIs_quick() == 1)
                        {
                            baseFilter.addChild(new PropChildFilter("", "全部"));
                        }
                    }
                }
            }
        }
        return filterArrayList;
    }

    /**
     * Copies the cached brand lists onto the brand filter. The cast holds because subform 5 always
     * builds a PropFilter above.
     */
    private void initBrandFilter(BaseFilter baseFilter, FilterArray as)
    {
        PropFilter filter = (PropFilter) baseFilter;
        // 品牌缓存推荐品牌
        if (!Utils.isEmpty(as.recommendBrand))
        {
            filter.recommendBrand = new ArrayList<>();
            for (FilterNode bilv : as.recommendBrand)
            {
                filter.recommendBrand.add(new PropChildFilter(bilv.getAv_seq(), bilv.getAv_name()));
            }
        }

        // 品牌缓存字母排序
        if (!Utils.isEmpty(as.sortBrand))
        {
            // letters has one entry per initial, and sortBrand holds every brand in letter order.
            // headers runs parallel to sortBrand and gives each brand the index of its letter in
            // letters. Two A brands and one B brand give letters [A, B] and headers [0, 0, 1].
            filter.letters = new ArrayList<>();
            filter.headers = new ArrayList<>();
            filter.sortBrand = new ArrayList<>();
            for (FilterArray.SortBrand sortBrand : as.sortBrand)
            {
                int preSize = filter.letters.size();
                for (FilterNode bilv : sortBrand.brands)
                {
                    filter.headers.add(preSize);
                    filter.sortBrand.add(new PropChildFilter(bilv.getAv_seq(), bilv.getAv_name()));
                }
                filter.letters.add(sortBrand.letter);
            }
        }
    }

    /**
     * The app address is switched only when changeSet is "1" and the detail has both a province
     * and an area code. The old address is cleared first, then the city is set from a city code
     * derived from the area code.
     */
    private void checkAddressChange(Distribution strategy)
    {
        if ("1".equals(strategy.changeSet) && strategy.addressDetail != null)
        {
            String province = strategy.addressDetail.province;
            String areaCode = strategy.addressDetail.areaCode;
            if (!Utils.isEmpty(areaCode) && !Utils.isEmpty(province))
            {
                // 自动切换地址
                AddressManager.getInstance().clearAddress();
                String cityCode = Utils.extractCityCode(areaCode);
                AddressManager.getInstance().updateCity(province, cityCode, areaCode, true);
            }
        }
    }

    /**
     * Wraps the converted groups under one root titled 筛选. The caller edits this tree and hands it
     * back through asyncSortAndFilter.
     */
    public BaseFilter buildFilter()
    {
        BaseFilter baseFilter = new PropFilter("", "筛选");
        baseFilter.addChildren(buildPropFilter(getFilter()));

        return baseFilter;
    }

    public boolean asyncSearchByKey(String keywords, String couponID, String doorsill, String cates,
            List<Object> brandIds)
    {
        // clear drops the previous body, filter, sort and promotion flag, so the first response is
        // fed into an empty body. Of the coupon-context fields, only these are overwritten;
        // vtypeId, isSelf, isTransfer and fdlSeq are kept.
        clear();
        this.keywords = keywords;
        this.couponID = couponID;
        this.doorsill = doorsill;
        this.cates = cates;
        this.brandIds = brandIds;

        return postRequest(ACTION_SEARCH, false, false);
    }

    public boolean asyncSortAndFilter(SortParam sortParam, int onSale, BaseFilter filter)
    {
        // Keeps the keywords and the current body; in feedBody the response's item list replaces
        // the loaded one.
        this.sortParam = sortParam;
        this.onSale = onSale;
        this.filter = filter;
        return postRequest(ACTION_SORT_FILTER, false, false);
    }

    public boolean asyncNextPage()
    {
        // The page index comes from how many items are loaded; hasNextPage tells whether more
        // items exist.
        return postRequest(ACTION_NEXT_PAGE, false, false);
    }

    @Override
    public void clear()
    {
        // couponID and the other context fields stay set; clearUserData is the method that resets
        // them.
        super.clear();
        onSale = 0;
        keywords = null;
        filter = null;
        sortParam = null;
        setBody(null);
    }

    public void clearUserData()
    {
        couponID = null;
        doorsill = null;
        cates = null;
        brandIds = null;
        isSelf = false;
        vtypeId = null;
        isTransfer = false;
        fdlSeq = null;
    };

    @Override
    public void feedBody(int action, RespGetSMbyKeyOrCategory updateBody)
    {
        // When there is no body yet, the base class handles the response. After that, only totals,
        // items and keyword fields are merged, so filter groups and sort entries stay as they came
        // in the first response.
        if (body == null)
        {
            super.feedBody(action, updateBody);
        }
        else
        {
            body.setTotal(updateBody.getTotal());
            body.setTotalPageCount(updateBody.getTotalPageCount());
            if (action == ACTION_SORT_FILTER)
            {
                body.setMerchandiseList(updateBody.getMerchandiseList());
            }
            else if (action == ACTION_NEXT_PAGE)
            {
                // A next page appends its items. When similar keywords arrive, a Merchandise(1)
                // entry is added after them, and it counts toward the list size that pageIndex and
                // hasNextPage use.
                body.getMerchandiseList().addAll(updateBody.getMerchandiseList());
                if (updateBody.getSimilarKeywords() != null && updateBody.getSimilarKeywords().size() > 0)
                {
                    body.getMerchandiseList().add(new Merchandise(1));
                    body.setSimilarKeywords(updateBody.getSimilarKeywords());
                }
            }
            body.setRecKeyword(updateBody.getRecKeyword());

            // Marks the model as changed so the observer notification that follows is delivered.
            setChanged();
        }
    }

    public ArrayList<Merchandise> getMerchandiseList()
    {
        return body != null ? body.getMerchandiseList() : null;
    }

    /**
     * A linear search by sm_seq; it returns null for a null seq, when there is no body or list,
     * and when nothing matches.
     */
    public Merchandise getMerchandise(String seq)
    {
        if (seq != null && body != null && body.getMerchandiseList() != null)
        {
            for (Merchandise mer : body.getMerchandiseList())
            {
                if (seq.equals(mer.getSm_seq()))
                {
                    return mer;
                }
            }
        }

        return null;
    }

    public int getTotal()
    {
        return body != null ? body.getTotal() : 0;
    }

    public String getPicUrlBase()
    {
        return body != null ? body.getPicUrlBase() : "";
    }

    public ArrayList<Filter> getFilter()
    {
        return body != null ? body.getFilter() : null;
    }

    public String getRecKeyword()
    {
        return body != null ? body.getRecKeyword() : "";
    }

    public String getPromotionDesc()
    {
        return body != null ? body.getPromotion_desc() : null;
    }

    public ArrayList<String> getSimilarKeywords()
    {
        return body != null ? body.getSimilarKeywords() : null;
    }

    /**
     * True while fewer items are loaded than the server's total, for example 20 of 35; false when
     * there is no list.
     */
    public boolean hasNextPage()
    {
        return getMerchandiseList() != null && getMerchandiseList().size() < getTotal();
    }

    public List<SortParam> buildSortParamList(SortParamList sortParamList, int displayType)
    {
        // The body's sort entries are changed in place: each entry and its children are linked to
        // the given list and reset to their default order. The list itself is a copy, so the
        // switch added below stays out of the body's list.
        List<SortParam> list = body != null && body.getSortParamList() != null ? new ArrayList<SortParam>(body.getSortParamList())
                : new LinkedList<SortParam>();
        for (SortParam param : list)
        {
            param.setSortParamList(sortParamList);
            List<SortParam> children = param.getChildren();
            if (children != null)
            {
                for (SortParam sortParam : children)
                {
                    sortParam.setSortParamList(sortParamList);
                }
            }
        }
        // 最多4个展示项，第五个为图片展示样式
        if (list.size() > 4)
        {
            // subList is a view over the copy, so the add below goes into that backing list as
            // well.
            list = list.subList(0, 4);
        }
        list = setSortOrder(list);
        SortParam param = new SortParam(11, "大小图切换", 0, sortParamList);
        // The switch entry, type 11, is selected whenever displayType is not 1. Six server entries
        // give four entries plus this switch, five in all.
        param.setSelected(1 != displayType);
        list.add(param);
        return list;
    }

    /**
     * 设置排序项的sortOrder类型
     */
    private List<SortParam> setSortOrder(List<SortParam> sortParamList)
    {
        // Recursively resets each entry and its children to their default order. A null list is
        // passed back unchanged, and the same list object is returned.
        if (sortParamList != null)
        {
            for (SortParam param : sortParamList)
            {
                param.setSortOrder(param.getDefaultOrder());

                setSortOrder(param.getChildren());
            }
        }
        return sortParamList;
    }

    public String getAbtest()
    {
        return body == null ? "" : body.getAbtest();
    }

    /**
     * The setters below store values that are read on the next request and reset by clearUserData.
     */
    public void setVtypeId(String vtypeId)
    {
        this.vtypeId = vtypeId;
    }

    public void setIsSelf(boolean isSelf)
    {
        this.isSelf = isSelf;
    }

    public void setIsTransfer(boolean isTransfer)
    {
        this.isTransfer = isTransfer;
    }

    public void setFdlSeq(String fdlSeq)
    {
        this.fdlSeq = fdlSeq;
    }
    
}
