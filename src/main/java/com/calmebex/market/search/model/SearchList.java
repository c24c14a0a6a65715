/*
 * Builds and runs paged product searches by keyword or category, merges each reply into one stored
 * body, and turns that body into filter trees and a sort bar. The async entry points set the
 * search fields and call postRequest with an ACTION_ code. prepareRequestUrl, prepareRequestBody
 * and feedBody branch on that same code. A search entry point clears all state first; sort, filter
 * and next-page calls keep the keywords, category and page count from that search, so they must
 * follow a search. pageIndex, filter and body are shared by every method here, and each of the two
 * static instances keeps its own copy.
 */
package com.calmebex.market.search.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.City;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.html5.bean.SerializableMap;
import com.calmebex.market.search.bean.Coupon;
import com.calmebex.market.search.bean.Distribution;
import com.calmebex.market.search.bean.Filter;
import com.calmebex.market.search.bean.FilterArray;
import com.calmebex.market.search.bean.FilterNode;
import com.calmebex.market.search.bean.Fresh;
import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchList extends BaseModel<RespGetSMbyKeyOrCategory> {

    /**
     * Action codes handed to postRequest; prepareRequestBody resets paging for every code except
     * ACTION_NEXT_PAGE, and feedBody chooses between replacing and appending the merchandise list
     * by the same codes.
     */
    private static final int ACTION_SEARCH = 1;
    private static final int ACTION_SORT_FILTER = 2;
    private static final int ACTION_NEXT_PAGE = 3;
    private static final int ACTION_CHANGE_FRESH_ADDRESS = 4;
    /**
     * Sent as onePageSize on every request.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Update codes that notifyDataChanged passes straight to observers and that getUpdateAction
     * can parse back from an observer argument.
     */
    public static final int UPDATE_CONTENT = 2;
    public static final int UPDATE_PAGE = 3;
    public static final int UPDATE_CONTENT_WITH_FRESH = 4;

    /**
     * Two separate instances with their own keywords, filters, paging and body; isFastDelivery
     * starts false on both and is changed only through setIsFastDelivery.
     */
    private static SearchList mInstance = new SearchList();
    private static SearchList fastInstance = new SearchList();
    private boolean isFastDelivery = false; //是否是极速达
    private boolean isUrl = false; //是否是外连进入
    private boolean fromCorrect = false; //是否是从纠错跳转过来的,如果是，则不需要纠错
    /**
     * Set by the map-taking asyncSearchByKey and used as "terms" for exactly one request body,
     * after which prepareRequestBody nulls it.
     */
    private SerializableMap mSerializableMap;
    private String serializablekeywords;
    /**
     * Category taken out of the related-category map; it fills "cate" only while no other cate
     * value reached the body.
     */
    private String serializableCate;

    /**
     * Null until asyncSortAndFilter supplies one; while null, no sortType or sortOrder is sent.
     */
    private SortParam sortParam = null;
    private int onSale;
    private String keywords = "";
    private String si_seq = "";
    private String gc_seq = "";//二级分类标记,跟si_seq配合获取三级分类
    private String cate = "";
    /**
     * Root of the filter tree the user edits (as built by buildFilter); while null, terms is
     * empty, filters is null and price bounds are empty.
     */
    private BaseFilter filter = null;

    /**
     * Number of the last page requested, starting from 1; 0 means nothing requested since clear().
     */
    private int pageIndex;

    public static SearchList oneInstance() {
        return mInstance;
    }

    public static SearchList fastInstance() {
        return fastInstance;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public String prepareRequestUrl(int action) {
        // A category sequence outranks keywords. With fast delivery on, the fast-match endpoint of
        // that kind is used. With neither si_seq nor keywords set, the keyword endpoint is
        // returned whether or not fast delivery is on.
        if (!Utils.isEmpty(si_seq)) {
            return isFastDelivery ?
                    FNConstants.ApiConfig.getInstance().wirelessAPI.getSMbyCategoryFastMatch :
                    FNConstants.ApiConfig.getInstance().wirelessAPI.merchandiseGetsmbycategory;
        } else if (!Utils.isEmpty(keywords)) {
            return isFastDelivery ?
                    FNConstants.ApiConfig.getInstance().wirelessAPI.getSMbyKeyFastMatch :
                    FNConstants.ApiConfig.getInstance().wirelessAPI.merchandiseGetSMbyKey;
        } else {
            return FNConstants.ApiConfig.getInstance().wirelessAPI.merchandiseGetSMbyKey;
        }
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int action) {
        ArrayMap<String, Object> data = new ArrayMap<>();
        // Every action but next page restarts at page 1. Example: a search sends pageIndex 1, each
        // asyncNextPage then sends 2, 3 and so on. feedBody lowers the counter again when a reply
        // fails, so a retry asks for the same page.
        if (action != ACTION_NEXT_PAGE) {
            pageIndex = 0;
        }
        data.put("pageIndex", ++pageIndex);
        data.put("onePageSize", PAGE_SIZE);
        // The account's areaCode goes on every request, fast delivery or not.
        data.put("areaCode", FNApplication.getInstance().getAccountInfo().areaCode);

        if (!Utils.isEmpty(keywords)) {//keywords
            data.put("keywords", keywords);
            // needCorrect is only added alongside non-empty keywords, so fromCorrect has no effect
            // on pure category searches.
            if (fromCorrect) {
                data.put("needCorrect", "0");//是否纠错，0：否，1：是，默认为1
            }
        }

        // Fast delivery adds the current location, warehouse and delivery type from
        // LocationHelper; the normal mode sends fixed from and isUrl values of 0.
        if (isFastDelivery) {
            data.put("isUrl", isUrl ? 1 : 0);//是否是外连进入，1代表是
            data.put("from", 1);
            data.put("lat", LocationHelper.getInstance().getLatitude());
            data.put("lng", LocationHelper.getInstance().getLongitude());
            data.put("store_id", LocationHelper.getInstance().getWarehouseCode());
            data.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
            // This gcSeq comes from asyncSearchByCate(siSeq, gcSeq); a selected category with its
            // own gc sequence overwrites it below, because put replaces the key.
            if (!Utils.isEmpty(gc_seq)) {//极速达二级分类
                data.put("gcSeq", gc_seq);
            }
        } else {
            data.put("from", 0);
            data.put("isUrl", 0);
        }

        // A category chosen in the filter tree wins over the cate field: the field is only sent
        // when no selected CateFilter with a non-empty seq exists.
        CateFilter fc = getSelectCateFilter();
        if (fc != null) {
            String cate_si_seq = fc.getSi_seq();
            String cate_cp_seq = fc.getCp_seq();
            if (!Utils.isEmpty(cate_si_seq)) {//分类编码si_seq,极速达模式下传此字段
                data.put("category_si_seq", cate_si_seq);
            }
            if (!Utils.isEmpty(cate_cp_seq)) {//分类编码cate,非极速达模式下传此字段
                data.put("cate", cate_cp_seq);
            }
            String cate_gc_seq = fc.getGc_seq();
            if (!Utils.isEmpty(cate_gc_seq)) {//极速达二级分类，三级分类的上级
                data.put("gcSeq", cate_gc_seq);
            }
        } else {
            if (!Utils.isEmpty(cate)) {
                data.put("cate", cate);
            }
        }
        // Once any cate value is in the body, serializableCate is dropped for good, so later
        // requests never fall back to it. It is used only when neither the tree nor the cate field
        // supplied one.
        if (!Utils.isEmpty(data.get("cate"))) {
            serializableCate = null;
        }
        if (!Utils.isEmpty(serializableCate)) {
            data.put("cate", serializableCate);
        }
        if (!Utils.isEmpty(si_seq)) {
            data.put("si_seq", si_seq);
        }

        // The related-category terms are used for the first request only; sort, filter and
        // next-page requests that follow send the button terms from the filter tree instead.
        if (mSerializableMap != null) {
            data.put("terms", mSerializableMap.getMap());
            mSerializableMap = null;
        } else {
            data.put("terms", prepareRequestButtonsFilter());
        }
        // May put null when no filter tree is set.
        data.put("filters", prepareRequestFilters());
        // getFilter reads the previous reply, so the first request after clear() always sends 1
        // here because the body was dropped.
        data.put("is_attribute", getFilter() != null ? 0 : 1);//是否一级品牌1：是；0：否
        data.put("is_category", prepareRequestIsCategory());//是否有二级品牌1：没有；0：有

        if (sortParam != null) {
            data.put("sortType", sortParam.getSortType());
            data.put("sortOrder", sortParam.getSortOrder().getValue());
        }
        // onSale is 0 after clear() and is only changed by asyncSortAndFilter.
        data.put("onlycamp", onSale);

        data.put("search_price", prepareRequestPrice());
        return data;
    }

    @Override
    protected void notifyDataChanged(int action) {
        // Only the three UPDATE_ codes are forwarded unchanged; anything else is left to the base
        // model.
        if (action == UPDATE_CONTENT) {
            notifyObservers(UPDATE_CONTENT);
        } else if (action == UPDATE_PAGE) {
            notifyObservers(UPDATE_PAGE);
        } else if (action == UPDATE_CONTENT_WITH_FRESH) {
            notifyObservers(UPDATE_CONTENT_WITH_FRESH);
        } else {
            super.notifyDataChanged(action);
        }
    }

    @Override
    public int getUpdateAction(Object target) {
        // The target is read through its string form, so Integer 3 and "3" both give 3. A
        // non-numeric target prints the parse error and falls back to the base model, as a null
        // target does.
        if (target != null) {
            try {
                return Integer.parseInt(String.valueOf(target));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.getUpdateAction(target);
    }

    public void setIsFastDelivery(boolean isFastDelivery) {
        this.isFastDelivery = isFastDelivery;
    }

    /**
     * Sets the isUrl flag, which prepareRequestBody sends as 1 or 0 only in fast-delivery mode;
     * normal mode always sends 0.
     */
    public void setFromBanner(boolean isUrl) {
        this.isUrl = isUrl;
    }

    public void setFromCorrect(boolean fromCorrect) {
        this.fromCorrect = fromCorrect;
    }

    /***
     * 异步--- 从 关键字 到 搜索结果页
     */
    public boolean asyncSearchByKey(String keywords) {
        // clear() runs first so category, filter, sort and paging from the previous search don't
        // leak into this one; a null keyword becomes "".
        clear();
        this.keywords = keywords == null ? "" : keywords;
        return postRequest(ACTION_SEARCH, false, false);
    }

    /***
     * 异步--- 从 相关分类 到 搜索结果页
     */
    public boolean asyncSearchByKey(String keywords, SerializableMap serializableMap) {
        // clear() has to run before the map is read, because clear() nulls serializableCate. The
        // map's cate and keywords entries are removed so that only the remaining pairs are sent as
        // terms. The search still uses the keywords argument, not the removed entry.
        clear();
        if (serializableMap != null && !Utils.isEmpty(serializableMap.getMap())) {
            Map<String, String> m = serializableMap.getMap();
            serializableCate = m.remove("cate");
            serializablekeywords = m.remove("keywords");
            serializableMap.setMap(m);
            mSerializableMap = serializableMap;
        }
        this.keywords = keywords == null ? "" : keywords;
        return postRequest(ACTION_SEARCH, false, false);
    }

    /***
     * 异步--- 从 分类树 到 搜索结果页
     */
    public boolean asyncSearchByCate(String code, boolean is_cate, String keywords) {
        clear();
        // When is_cate is true, code is a cate value combined with keywords. Otherwise code
        // becomes si_seq and the keywords argument is ignored, which also makes prepareRequestUrl
        // pick the category endpoint.
        if (is_cate) {
            cate = code == null ? "" : code;
            this.keywords = keywords == null ? "" : keywords;
            return postRequest(ACTION_SEARCH, false, false);
        } else {
            si_seq = code == null ? "" : code;
            return postRequest(ACTION_SEARCH, false, false);
        }
    }

    public boolean asyncSearchByCate(String siSeq, String gcSeq) {
        // Sets both sequences so the request carries si_seq and, in fast-delivery mode, gcSeq.
        clear();
        si_seq = siSeq == null ? "" : siSeq;
        gc_seq = gcSeq == null ? "" : gcSeq;
        return postRequest(ACTION_SEARCH, false, false);
    }

    /**
     * Does not clear: the keywords, category and counters of the current search stay and only
     * sort, sale flag and filter tree change. The address-change action is chosen only when the
     * address changed and the current body is marked fresh; feedBody replaces the list for either
     * action.
     */
    public boolean asyncSortAndFilter(boolean isFreshAddressChanged, SortParam newParam, int onSale, BaseFilter filter) {
        sortParam = newParam;
        this.onSale = onSale;
        this.filter = filter;
        return isFreshAddressChanged && isFresh() ?
                postRequest(ACTION_CHANGE_FRESH_ADDRESS, false, false) :
                postRequest(ACTION_SORT_FILTER, false, false);
    }

    /**
     * Reuses every current field; prepareRequestBody increments pageIndex and feedBody appends the
     * reply to the list.
     */
    public boolean asyncNextPage() {
        return postRequest(ACTION_NEXT_PAGE, false, false);
    }

    /**
     * Gives the selected category's cp sequence, or its si sequence when the cp sequence is empty,
     * and "" when no category is selected.
     */
    public String getFilterCateForTrack() {
        CateFilter fc = getSelectCateFilter();
        if (fc != null) {
            String cate_si_seq = fc.getSi_seq();
            String cate_cp_seq = fc.getCp_seq();
            if (Utils.isEmpty(cate_cp_seq) && Utils.isEmpty(cate_cp_seq)) {
                return cate_si_seq;
            }
            return cate_cp_seq;
        } else {
            return "";
        }
    }

    /**
     * Walks top-level children, and for each CateFilter asks every child for its selected entry;
     * the first entry that is selected and has a non-empty seq is returned. The cast holds for
     * trees from buildPropFilter, where both levels below a CateFilter are built as CateFilter.
     */
    private CateFilter getSelectCateFilter() {
        if (filter != null) {
            for (BaseFilter f0 : filter.getChildren()) {
                if (f0 instanceof CateFilter) {
                    for (BaseFilter f1 : f0.getChildren()) {
                        BaseFilter f2 = f1.getSelected();//这里其实默认选中的，是分类树的第一个，只是有一些处理，看起来像选中第一个
                        if (f2 != null && f2.isSelected()) {
                            String cate_si_seq = f2.getSeq();
                            if (!Utils.isEmpty(cate_si_seq)) {
                                return (CateFilter) f2;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public Map<String, Object> prepareRequestButtonsFilter() {
        Map<String, Object> result = new ArrayMap<>();
        if (filter != null) {
            for (BaseFilter f0 : filter.getChildren()) {
                // Only the first form-4 group is read; the break skips any later one. Example:
                // selected buttons with keys a and b give {a=1, b=1}; none selected gives an empty
                // map.
                if (f0.getForm() == 4) {
                    for (BaseFilter f1 : f0.getChildren()) {
                        if (f1.isSelected() && f1 instanceof PropFilter) {
                            result.put(((PropFilter) f1).getKey(), 1);
                        }
                    }
                    break;
                }
            }
        }
        return result;
    }

    public List<String> prepareRequestFilters() {
        List<String> result = null;
        if (filter != null) {
            result = new ArrayList<>();
            for (BaseFilter f0 : filter.getChildren()) {
                // Skips address groups (form 3), button groups (form 4) and price groups (subform
                // 2), and keeps the seq of each selected PropChildFilter. Category nodes are
                // CateFilter, so they never land here. The result is null without a tree and empty
                // when nothing is selected.
                if (f0.getForm() != 3 && f0.getForm() != 4 &&
                        f0.getSubform() != 2) {
                    for (BaseFilter f1 : f0.getChildren()) {
                        if (f1.isSelected() && f1 instanceof PropChildFilter) {
                            String seq = f1.getSeq();
                            if (!Utils.isEmpty(seq)) {
                                result.add(seq);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public ArrayMap<String, String> prepareRequestPrice() {
        ArrayMap<String, String> result = new ArrayMap<>();
        if (filter != null) {
            for (BaseFilter f : filter.getChildren()) {
                // The first PriceFilter found supplies both bounds; with no PriceFilter or no
                // tree, both bounds are sent as "".
                if (f instanceof PriceFilter) {
                    result.put("min", f.getMin());
                    result.put("max", f.getMax());
                    return result;
                }
            }
        }
        result.put("min", "");
        result.put("max", "");
        return result;
    }

    /**
     * Reads the raw filter list of the last reply, not the user's tree. Within each Filter, only
     * the first subform-3 entry is checked. Any one with child nodes turns the result to 0, and no
     * later Filter can set it back to 1.
     */
    public int prepareRequestIsCategory() {
        int result = 1;
        List<Filter> filterList = getFilter();
        if (filterList != null) {
            for (Filter filter : filterList) {
                ArrayList<FilterArray> arr = filter.getChildren();
                if (arr != null && arr.size() > 0) {
                    for (FilterArray filterArray : filter.getChildren()) {
                        if (filterArray.getSubform() == 3) {
                            if (filterArray.getChild() != null && filterArray.getChild().size() > 0) {//is_category（一级品牌是否有二级品牌）1：没有，0：有 所以要改为0
                                result = 0;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public SortParam getSortParam() {
        return sortParam;
    }

    public int getOnSale() {
        return onSale;
    }

    public String getCate() {
        return cate;
    }

    @Override
    public void feedBody(int which, RespGetSMbyKeyOrCategory newBody) {
        // With no stored body, as after clear() for every new search, the reply is stored whole by
        // the base model.
        if (body == null) {
            super.feedBody(which, newBody);
        } else {
            // A reply that carries an error code and holds no totals and no goods leaves the body
            // untouched and undoes this request's page increment. Example: a failed request for
            // page 3 puts pageIndex back to 2, so the next asyncNextPage asks for page 3 again.
            // The model is still marked changed.
            if (getErrorCode() != 0 && newBody.getTotal() == 0 && newBody.getTotalPageCount() == 0
                    && Utils.isEmpty(newBody.getMerchandiseList())) {// 数据错误, 不改变body里面的数据
                pageIndex -= 1;
                setChanged();
            } else {
                // Totals and fresh data always follow the latest reply, whatever the action.
                body.setTotal(newBody.getTotal());
                body.setTotalPageCount(newBody.getTotalPageCount());
                body.setFresh(newBody.getFresh());
                // Sort, filter and address changes replace the list. A search normally takes the
                // first branch because clear() dropped the body; if it reaches here, the list is
                // kept.
                if (which == ACTION_SORT_FILTER || which == ACTION_CHANGE_FRESH_ADDRESS) {
                    body.setMerchandiseList(newBody.getMerchandiseList());
                } else if (which == ACTION_NEXT_PAGE) {
                    // The page is appended to the existing list, so both lists must be non-null
                    // here.
                    body.getMerchandiseList().addAll(newBody.getMerchandiseList());
                    if (!isFastDelivery) {//如果是极速达，不展示相似搜索词
                        ArrayList<String> similarKeywords = newBody.getSimilarKeywords();
                        if (!Utils.isEmpty(similarKeywords)) {
                            // An extra Merchandise built with 1 is appended after the page as a
                            // list entry. This is why hasNextPage discounts one entry when similar
                            // keywords exist.
                            body.getMerchandiseList().add(new Merchandise(1));
                            body.setSimilarKeywords(similarKeywords);
                        }
                    }
                }
                body.setRecKeyword(newBody.getRecKeyword());
                body.setAbtest(newBody.getAbtest());
                setChanged();
            }
        }
    }

    /***
     * 构建筛选栏的抽屉界面的filter
     * 为PropFilter类型
     * 从搜索到列表页面的第一次获取就是所有filter，再次请求时的数据不返回，这里只是再次构建筛选栏
     */
    public BaseFilter buildFilter() {
        // The root PropFilter both receives children grouped by buildPropFilter through
        // addCommChild or addCateChild and gets the full flat list through addChildren.
        BaseFilter propFilter = new PropFilter("", "筛选");
        ArrayList<BaseFilter> arr = buildPropFilter(propFilter, getFilter());
        propFilter.addChildren(arr);
        return propFilter;
    }

    /***
     * 构建 顶部筛选栏的filter, 抽屉中的筛选filter
     */
    public ArrayList<BaseFilter> buildPropFilter(ArrayList<Filter> filters) {
        // Without a root there is no grouping and no short-cut flag; only the flat list is built.
        return buildPropFilter(null, filters);
    }

    /***
     * 获取
     * filters中的 节点一般是PropFilter
     * 但极速达有送达类型的filter, 和一级品牌二级品牌类型,是CateFilter类型
     * 送达至filter是PropFilter类型
     */
    public ArrayList<BaseFilter> buildPropFilter(BaseFilter propFilter, ArrayList<Filter> filters) {
        // Each Filter becomes nodes by its form: form 3 is a delivery-address entry, form 4 a
        // two-level button group, and any other form has one node per FilterArray, chosen by
        // subform (2 price, 3 category, 5 brand, others plain properties). Entries built after a
        // category group with nodes go into the root's cate group; earlier entries, the category
        // group included, go into its comm group.
        ArrayList<BaseFilter> result = new ArrayList<>();
        if (!Utils.isEmpty(filters)) {
            boolean hasShortCut = false;//是否含有可以快捷筛选的选项
            boolean afterCateFilter = false;//是否排到了二级品牌
            for (Filter filter : filters) {
                if (filter.getForm() == 3) {
                    Distribution distribution = filter.getDistribution();
                    if (distribution != null) {
                        PropFilter f = null;
                        // With a full address, its areaCode is the node code and its formatted
                        // text is the key. Otherwise the code joins province, city, area and town
                        // codes with "-", and the key joins their names. Example: codes P, C, A
                        // and an empty town code give "P-C-A-0". The local city variable holds the
                        // area name, and that name is what setArea receives.
                        if (distribution.addressDetail != null) {
                            f = new PropFilter(distribution.addressDetail.areaCode, "配送至");
                            f.setForm(3);
                            f.setKey(Utils.formatHomeAddress(distribution.addressDetail));
                            f.setProvince(distribution.addressDetail.province);
                            f.setProvinceCode(Utils.extractCityCode(distribution.addressDetail.areaCode));
                            f.setAddrId(distribution.addressDetail.addrId);
                            f.setArea(distribution.addressDetail.area);
                        } else {
                            StringBuilder cityCode = new StringBuilder();
                            StringBuilder area = new StringBuilder();
                            String province = "";
                            String provinceCode = "";
                            String city = "";
                            City provinceModel = distribution.getProvince();
                            if (provinceModel != null) {
                                province = provinceModel.getName();
                                provinceCode = provinceModel.getCode();
                                cityCode.append(provinceCode);
                                area.append(province);
                            }
                            City cityModel = distribution.getCity();
                            if (cityModel != null) {
                                cityCode.append("-").append(cityModel.getCode());
                                area.append(cityModel.getName());
                            }
                            City cantyModel = distribution.getArea();
                            if (cantyModel != null) {
                                city = cantyModel.getName();
                                cityCode.append("-").append(cantyModel.getCode());
                                area.append(city);
                            }
                            City townModel = distribution.getTown();
                            if (townModel != null) {
                                String townCode = townModel.getCode();
                                cityCode.append("-").append(Utils.isEmpty(townCode) ? "0" : townCode);
                            }
                            f = new PropFilter(cityCode.toString(), "配送至");
                            f.setForm(3);
                            f.setKey(area.toString());
                            f.setProvince(province);
                            f.setProvinceCode(provinceCode);
                            f.setArea(city);
                        }
                        result.add(f);
                        if (propFilter != null) {
                            if (afterCateFilter) {
                                propFilter.addCateChild(f);
                            } else {
                                propFilter.addCommChild(f);
                            }
                        }
                        // The address may also replace the app's current address; see
                        // checkAddressChange.
                        checkAddressChange(distribution);
                    }
                } else if (filter.getForm() == 4) {
                    PropFilter f0 = new PropFilter("", "");
                    f0.setForm(4);
                    for (FilterArray filterArray : filter.getChildren()) {
                        PropFilter f1 = new PropFilter("", filterArray.getName());
                        f1.setKey(filterArray.getKey());
                        f1.setSubform(filterArray.getSubform());
                        f1.setIs_quick(filterArray.getIs_quick());
                        f0.addChild(f1);//这种无图片类型, 只有两个层级即可(即只有form和它的item), 无需更深层级
                    }
                    result.add(f0);
                    if (propFilter != null) {
                        if (afterCateFilter) {
                            propFilter.addCateChild(f0);
                        } else {
                            propFilter.addCommChild(f0);
                        }
                    }
                } else {
                    // Groups flagged as having no child nodes add nothing at all.
                    if (filter.getHasChildNodes() != 0) {
                        for (FilterArray filterArray : filter.getChildren()) {
                            BaseFilter f0;
                            if (filterArray.getSubform() == 2) {
                                f0 = new PriceFilter(filterArray.getName(), true);
                            } else if (filterArray.getSubform() == 3) {
                                f0 = new CateFilter("", filterArray.getName());
                            } else {
                                f0 = new PropFilter(filterArray.getAt_seq(), filterArray.getAt_name());
                                if (filterArray.getSubform() == 5) {
                                    initBrandFilter(f0, filterArray);
                                }
                            }
                            f0.setForm(filter.getForm());
                            f0.setSubform(filterArray.getSubform());
                            f0.setIs_quick(filterArray.getIs_quick());
                            result.add(f0);
                            if (propFilter != null) {
                                if (afterCateFilter) {
                                    propFilter.addCateChild(f0);
                                } else {
                                    propFilter.addCommChild(f0);
                                }
                            }

                            // Category groups get CateFilter nodes, each carrying its
                            // sub-categories as CateFilter children with si and gc sequences.
                            // Every other group gets PropChildFilter leaves.
                            ArrayList<FilterNode> nodes = filterArray.getChild();
                            if (nodes != null && nodes.size() != 0) {
                                for (FilterNode node : nodes) {
                                    BaseFilter f1;
                                    if (filterArray.getSubform() == 3) {
                                        List<FilterNode.FilterSubNode> children = node.getChildren();
                                        ArrayList<BaseFilter> arr = new ArrayList<>();
                                        if (!Utils.isEmpty(children)) {
                                            for (FilterNode.FilterSubNode subNode : children) {
                                                CateFilter fc = new CateFilter(
                                                        subNode.getCp_seq(),
                                                        subNode.getCp_name(),
                                                        subNode.getSi_seq(),
                                                        subNode.getGcSeq());
                                                arr.add(fc);
                                            }
                                        }
                                        f1 = new CateFilter(node.getCp_seq(), node.getCp_name(), arr);
                                    } else {
                                        f1 = new PropChildFilter(node.getAv_seq(), node.getAv_name());
                                    }
                                    f0.addChild(f1);
                                }
                                // The first category is preselected, so getSelectCateFilter finds
                                // a selection without user input. afterCateFilter only flips when
                                // the category group had nodes.
                                if (filterArray.getSubform() == 3) {
                                    if (f0.getChildren().size() > 0) {
                                        f0.getChildren().get(0).setSelected(true);//若没有选择项,第一项为选中项
                                        f0.getChildren().get(0).setSelectedOP(true);
                                        f0.getChildren().get(0).setHintShow(false);
                                    }
                                    afterCateFilter = true;
                                }
                                // Quick groups with nodes get a trailing "全部" entry that starts
                                // selected. Quick groups without nodes get an unselected "全部" as
                                // their only child. Both cases mark the root as having short cuts.
                                if (filterArray.getIs_quick() == 1) {
                                    if (!hasShortCut) {
                                        hasShortCut = true;
                                    }
                                    PropChildFilter alFilter = new PropChildFilter("", "全部");
                                    alFilter.setSelected(true);
                                    alFilter.setSelectedOP(true);
                                    alFilter.setHintShow(false);
                                    f0.addChild(alFilter);
                                }
                            } else {
                                if (filterArray.getIs_quick() == 1) {
                                    hasShortCut = true;
                                    PropChildFilter alFilter = new PropChildFilter("", "全部");
                                    f0.addChild(alFilter);
                                }
                            }
                        }
                    }
                }
            }

            // Only set when a root was passed; the one-argument overload skips it.
            if (propFilter != null) {
                propFilter.setHasShortCut(hasShortCut);
            }
        }
        return result;
    }

    private void initBrandFilter(BaseFilter f, FilterArray filterArray) {
        PropFilter filter = (PropFilter) f;
        // Recommended brands become PropChildFilter leaves in their own list.
        if (!Utils.isEmpty(filterArray.recommendBrand)) {
            filter.recommendBrand = new ArrayList<>();
            for (FilterNode node : filterArray.recommendBrand) {
                filter.recommendBrand.add(new PropChildFilter(node.getAv_seq(), node.getAv_name()));
            }
        }
        // sortBrand is flattened, and headers runs parallel to it, holding each brand's letter
        // index. Example: groups A[x, y] and B[z] give letters [A, B], sortBrand [x, y, z] and
        // headers [0, 0, 1]. index is read before the letter is added, so it equals that letter's
        // position; a group with no brands still adds its letter.
        if (!Utils.isEmpty(filterArray.sortBrand)) {
            filter.letters = new ArrayList<>();
            filter.headers = new ArrayList<>();
            filter.sortBrand = new ArrayList<>();
            for (FilterArray.SortBrand sortBrand : filterArray.sortBrand) {
                int index = filter.letters.size();
                for (FilterNode node : sortBrand.brands) {
                    filter.headers.add(index);
                    filter.sortBrand.add(new PropChildFilter(node.getAv_seq(), node.getAv_name()));
                }
                filter.letters.add(sortBrand.letter);
            }
        }
    }

    /***
     * 构建不含价格和分类项的筛选filter
     */
    public BaseFilter buildNewPropFilter(ArrayList<Filter> filters) {
        // Works like buildPropFilter but leaves out address, button, price and category groups,
        // and does no comm/cate grouping. Address filters are still passed to checkAddressChange.
        // With no filters the root gets no children and its short-cut flag is left as constructed.
        BaseFilter propFilter = new PropFilter("", "");
        if (!Utils.isEmpty(filters)) {
            ArrayList<BaseFilter> result = new ArrayList<>();
            boolean hasShortCut = false;//是否含有可以快捷筛选的选项
            for (Filter filter : filters) {
                if (filter.getForm() == 3) {
                    Distribution distribution = filter.getDistribution();
                    if (distribution != null) {
                        checkAddressChange(distribution);
                    }
                } else if (filter.getForm() != 4) {
                    if (filter.getHasChildNodes() != 0) {
                        for (FilterArray filterArray : filter.getChildren()) {
                            if (filterArray.getSubform() != 2 && filterArray.getSubform() != 3) {
                                BaseFilter f0 = new PropFilter(filterArray.getAt_seq(), filterArray.getAt_name());
                                if (filterArray.getSubform() == 5) {
                                    initBrandFilter(f0, filterArray);
                                }
                                f0.setForm(filter.getForm());
                                f0.setSubform(filterArray.getSubform());
                                f0.setIs_quick(filterArray.getIs_quick());
                                result.add(f0);

                                ArrayList<FilterNode> nodes = filterArray.getChild();
                                if (nodes != null && nodes.size() != 0) {
                                    for (FilterNode node : nodes) {
                                        BaseFilter f1 = new PropChildFilter(node.getAv_seq(), node.getAv_name());
                                        f0.addChild(f1);
                                    }
                                    if (filterArray.getIs_quick() == 1) {
                                        if (!hasShortCut) {
                                            hasShortCut = true;
                                        }
                                        PropChildFilter alFilter = new PropChildFilter("", "全部");
                                        alFilter.setSelected(true);
                                        alFilter.setSelectedOP(true);
                                        alFilter.setHintShow(false);
                                        f0.addChild(alFilter);
                                    }
                                } else {
                                    if (filterArray.getIs_quick() == 1) {
                                        hasShortCut = true;
                                        PropChildFilter alFilter = new PropChildFilter("", "全部");
                                        f0.addChild(alFilter);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            propFilter.setHasShortCut(hasShortCut);
            propFilter.setChildren(result);
        }
        return propFilter;
    }

    private void checkAddressChange(Distribution distribution) {
        // Runs only when changeSet is "1" and the address has both a province and an areaCode. The
        // stored address is then cleared and the city is set from them, with the city code taken
        // from the areaCode.
        if ("1".equals(distribution.changeSet) && distribution.addressDetail != null) {
            String province = distribution.addressDetail.province;
            String areaCode = distribution.addressDetail.areaCode;
            if (!Utils.isEmpty(areaCode) && !Utils.isEmpty(province)) {
                AddressManager.getInstance().clearAddress();
                AddressManager.getInstance().updateCity(province, Utils.extractCityCode(areaCode), areaCode, true);
            }
        }
    }

    /***
     * 构建顶部 排序栏选项
     */
    public List<SortParam> buildSortParamList(SortParamList bigPhotoSortParam, int value) {
        List<SortParam> sortParams;
        // Without a body or sort list, an empty list is used, so the result holds only the extra
        // entry added at the end.
        if (body == null || body.getSortParamList() == null) {
            sortParams = new LinkedList<>();
        } else {
            sortParams = body.getSortParamList();
        }

        // The bar reference is attached to each param and its direct children only, and these are
        // the body's own objects, not copies.
        for (SortParam sortParam : sortParams) {
            sortParam.setSortParamList(bigPhotoSortParam);
            List<SortParam> children = sortParam.getChildren();
            if (children != null) {
                for (SortParam childrenSortParam : children) {
                    childrenSortParam.setSortParamList(bigPhotoSortParam);
                }
            }
        }

        // At most four server entries are shown. Example: 6 params give 4; 2 params give 2.
        int sortCount = 4;
        int paramCount = sortParams.size();
        if (paramCount < sortCount) {
            sortCount = paramCount;
        }
        // A copy of the first entries, so the extra entry added below stays out of the body's list.
        List<SortParam> result = new ArrayList<>(sortParams.subList(0, sortCount));

        // Resets each kept entry and all its descendants to their default order, so the bar starts
        // unsorted each time it is built.
        setSortOrder(result);

        // Fast delivery ends the bar with a type-12 "筛选" entry. Otherwise a type-11 toggle is
        // added, selected whenever value is not 1. Example: value 1 leaves it unselected; value 2
        // selects it.
        if (isFastDelivery) {
            result.add(new SortParam(12, "筛选", 0, null));//极速达 筛选桥梁
        } else {
            SortParam specialParam = new SortParam(11, "大小图切换", 0, bigPhotoSortParam);
            specialParam.setSelected(1 != value);
            result.add(specialParam);
        }

        return result;
    }

    /**
     * Recursion stops at a null children list; the same list is returned.
     */
    private List<SortParam> setSortOrder(List<SortParam> sortParams) {
        if (sortParams != null) {
            for (SortParam sortParam : sortParams) {
                sortParam.setSortOrder(sortParam.getDefaultOrder());
                setSortOrder(sortParam.getChildren());
            }
        }
        return sortParams;
    }

    public ArrayList<Merchandise> getMerchandiseList() {
        return body != null ? body.getMerchandiseList() : null;
    }

    /**
     * Linear scan by sm_seq that returns the first match, or null for a null seq, no body or no
     * list.
     */
    public Merchandise getMerchandise(String merchandiseSeq) {
        if (merchandiseSeq != null && body != null && body.getMerchandiseList() != null) {
            ArrayList<Merchandise> merchandise = body.getMerchandiseList();
            for (Merchandise entry : merchandise) {
                if (merchandiseSeq.equals(entry.getSm_seq())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Like the other body readers here, these return a fallback (0, "", null or false) while no
     * body is stored; getMode falls back to 1.
     */
    public int getTotal() {
        return body != null ? body.getTotal() : 0;
    }

    public int getTotalPageCount() {
        return body != null ? body.getTotalPageCount() : 0;
    }

    public String getPicUrlBase() {
        return body != null ? body.getPicUrlBase() : "";
    }

    public ArrayList<Filter> getFilter() {
        return body != null ? body.getFilter() : null;
    }

    public String getRecKeyword() {
        return body == null ? "" : body.getRecKeyword();
    }

    public String getCorrectKeyword() {
        return body == null ? "" : body.correctKeyWord;
    }

    public String getRefineKeyword() {
        return body == null ? "" : body.refineWord;
    }

    public ArrayList<String> getSimilarKeywords() {
        return body != null ? body.getSimilarKeywords() : null;
    }

    public Coupon getCoupon() {
        return body != null ? body.getCoupon() : null;
    }

    /**
     * Counts the goods in the list, minus the extra similar-keyword entry, but only once the list
     * exceeds 20. Example: 31 entries with similar keywords count as 30; with total 45, pageIndex
     * 3 and totalPageCount 5, another page exists. Both the item count and the page count must be
     * short of the totals.
     */
    public boolean hasNextPage() {
        int size = 0;
        ArrayList<Merchandise> merchandises = getMerchandiseList();
        if (!Utils.isEmpty(merchandises)) {
            size = merchandises.size();
        }
        if (!Utils.isEmpty(getSimilarKeywords()) && size > 20) {
            size -= 1;
        }
        return size < getTotal() && pageIndex < getTotalPageCount();
    }

    public String getAbtest() {
        return body == null ? "" : body.getAbtest();
    }

    public boolean isFresh() {
        return body != null && body.getIsFresh() == 1;
    }

    public String getLevel() {
        return body != null ? body.getLevel() : "";
    }

    public Fresh getFresh() {
        return body != null ? body.getFresh() : null;
    }

    public int getMode() {
        return body != null ? body.getMode() : 1;
    }

    /**
     * clear() resets every search input and drops the body, so the next reply is fed in whole.
     * serializableCate is reset too. isFastDelivery, isUrl, fromCorrect and the other serializable
     * fields are not reset here.
     */
    @Override
    public void clear() {
        // The base model is cleared first, then every search input and the paging counter.
        // Dropping the body last makes the next feedBody store the reply whole.
        super.clear();
        onSale = 0;
        sortParam = null;
        pageIndex = 0;
        keywords = "";
        si_seq = "";
        gc_seq = "";
        cate = "";
        serializableCate = null;
        filter = null;
        setBody(null);
    }
}
