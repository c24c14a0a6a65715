/*
 * Turns the marketing request beans into signed parameter maps and wraps them in the campaign
 * request objects for the list, fast list, cart price and promote list calls. Each path fills a
 * body map from the bean, and for lists also from the filter tree and selected sort, nests it
 * under "body" in the request map, serializes that map to JSON and passes the string to
 * buildSignedParams. List bodies also read the area code from the account info and coordinates
 * from LocationHelper, so they reflect that state when the request is built. One shared instance
 * is reached through getInstance().
 */
package com.calmebex.market.common.marketing.request;

import android.support.v4.util.ArrayMap;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.marketing.bean.RequestMarketingListInfo;
import com.calmebex.market.common.marketing.bean.RequestMarketingPirceInfo;
import com.calmebex.market.common.marketing.bean.RequestPromoteListInfo;
import com.calmebex.market.common.marketing.campaign.MarketingFastListRequest;
import com.calmebex.market.common.marketing.campaign.MarketingListRequest;
import com.calmebex.market.common.marketing.campaign.MarketingPriceRequest;
import com.calmebex.market.common.marketing.campaign.MarketingPromoteRequest;
import com.calmebex.market.search.bean.Filter;
import com.calmebex.market.search.bean.FilterArray;
import com.calmebex.market.search.bean.SortParam;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.CateFilter;
import com.calmebex.market.search.model.PriceFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketingRequestManager extends RequestParamsBuilder {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance() call, and class initialization
     * makes that happen once across threads.
     */
    private static final class InstanceHolder {
        private static final MarketingRequestManager INSTANCE = new MarketingRequestManager();
    }

    public static MarketingRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MarketingRequestManager() {
        super();
    }

    // 发送营销列表请求对象
    public Request newListRequest(RequestMarketingListInfo marketingInfo, BaseFilter rootFilter, SortParam selectedSort, RequestCallback callBack) {
        // Passes no warehouse code or delivery type, unlike newFastListRequest, and returns
        // whatever the wrapper's newRequest() builds.
        MarketingListRequest request = new MarketingListRequest(buildListParams(marketingInfo, rootFilter, selectedSort), callBack);
        return request.newRequest();
    }

    // 发送营销列表请求对象
    public Request newFastListRequest(RequestMarketingListInfo marketingInfo, BaseFilter rootFilter, SortParam selectedSort, String warehouseCode, String deliveryType, RequestCallback callBack) {
        // warehouseCode and deliveryType reach the body as store_id and delivery_type, each only
        // when non-empty.
        MarketingFastListRequest request = new MarketingFastListRequest(buildListParams(marketingInfo, rootFilter, selectedSort, warehouseCode, deliveryType), callBack);
        return request.newRequest();
    }

    // 营销购物车价格
    public Request newPriceRequest(RequestMarketingPirceInfo requestMarketingPirceInfo, RequestCallback callBack) {
        MarketingPriceRequest request = new MarketingPriceRequest(buildPriceParams(requestMarketingPirceInfo), callBack);
        return request.newRequest();
    }

    // 赠品列表
    public Request newPromoteRequest(RequestPromoteListInfo requestPromoteListInfo, RequestCallback callBack) {
        // How isFast changes the body is decided in buildPromoteParams.
        MarketingPromoteRequest request = new MarketingPromoteRequest(buildPromoteParams(requestPromoteListInfo), callBack);
        return request.newRequest();
    }

    /**
     * cart_type, camp_seq and is_login are copied whenever the bean is present; the five location
     * keys are added only when from is 1, so any other from value sends no from key at all. A null
     * bean still yields a signed request, with nothing added to the body.
     */
    private Map<String, String> buildPriceParams(RequestMarketingPirceInfo requestMarketingPirceInfo) {
        HashMap<String, Object> requestParams = getRequestParams();
        HashMap<String, Object> bodyParams = getBodyParams();
        if (requestMarketingPirceInfo != null) {
            bodyParams.put("cart_type", requestMarketingPirceInfo.cart_type);
            bodyParams.put("camp_seq", requestMarketingPirceInfo.camp_seq);
            bodyParams.put("is_login", requestMarketingPirceInfo.is_login);
            if (requestMarketingPirceInfo.from == 1) {
                bodyParams.put("from", requestMarketingPirceInfo.from);
                bodyParams.put("lat", requestMarketingPirceInfo.lat);
                bodyParams.put("lng", requestMarketingPirceInfo.lng);
                bodyParams.put("store_id", requestMarketingPirceInfo.store_id);
                bodyParams.put("delivery_type", requestMarketingPirceInfo.delivery_type);
            }
        }
        // Anything put into the maps after toJson is not part of the string given to
        // buildSignedParams.
        requestParams.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(requestParams);
        return buildSignedParams(json);
    }

    /**
     * 营销商品列表参数构建
     */
    private Map<String, String> buildListParams(RequestMarketingListInfo requestMarketingListInfo, BaseFilter rootFilter, SortParam selectedSort) {
        // buildListBody already wraps the body in the outer request map, so the whole map is
        // serialized and signed here.
        HashMap<String, Object> bodyParams = buildListBody(requestMarketingListInfo, rootFilter, selectedSort, null, null);
        String json = JsonConverter.getInstance().toJson(bodyParams);
        return buildSignedParams(json);
    }

    private Map<String, String> buildListParams(RequestMarketingListInfo requestMarketingListInfo, BaseFilter rootFilter, SortParam selectedSort, String warehouseCode,
            String deliveryType) {
        HashMap<String, Object> bodyParams = buildListBody(requestMarketingListInfo, rootFilter, selectedSort, warehouseCode, deliveryType);
        String json = JsonConverter.getInstance().toJson(bodyParams);
        return buildSignedParams(json);
    }

    /**
     * Returns the unsigned outer map with the body nested under "body"; the buildListParams
     * overloads serialize and sign it. With a null bean no keys are added to the body.
     */
    public HashMap<String, Object> buildListBody(RequestMarketingListInfo requestMarketingListInfo, BaseFilter rootFilter, SortParam selectedSort, String warehouseCode,
            String deliveryType) {
        HashMap<String, Object> requestParams = getRequestParams();
        HashMap<String, Object> bodyParams = getBodyParams();
        if (requestMarketingListInfo != null) {
            bodyParams.put("pageIndex", requestMarketingListInfo.pageIndex);
            bodyParams.put("onePageSize", requestMarketingListInfo.onePageSize);
            // getAccountInfo() must not return null here, or this line throws.
            bodyParams.put("areaCode", FNApplication.getInstance().getAccountInfo().areaCode);
            bodyParams.put("terms", getPropTerms(rootFilter));
            bodyParams.put("filters", getSelectedSeqs(rootFilter));
            // is_attribute is 1 only when filterList is null; an empty but present list gives 0.
            // Example: filterList null sends is_attribute 1 and, through getCategoryFlag,
            // is_category 1.
            bodyParams.put("is_attribute", null == requestMarketingListInfo.filterList ? 1 : 0);
            bodyParams.put("is_category", getCategoryFlag(requestMarketingListInfo));

            // With no sort selected both sort keys are left out rather than defaulted.
            if (null != selectedSort) {
                bodyParams.put("sortType", selectedSort.getSortType());
                bodyParams.put("sortOrder", selectedSort.getSortOrder().getValue());
            }

            // cate is always sent: the chosen category's cp_seq, or an empty string when none is
            // selected.
            CateFilter cateFilter = getSelectedCate(rootFilter);
            if (null != cateFilter) {
                bodyParams.put("cate", cateFilter.getCp_seq());
            } else {
                bodyParams.put("cate", "");
            }
            bodyParams.put("search_price", getPriceRange(rootFilter));
            bodyParams.put("campSeq", requestMarketingListInfo.campSeq);

            // Coordinates come from LocationHelper at build time, not from the bean, and each is
            // sent only when non-empty.
            if (!Utils.isEmpty(LocationHelper.getInstance().getLatitude())) {
                bodyParams.put("lat", LocationHelper.getInstance().getLatitude());
            }
            if (!Utils.isEmpty(LocationHelper.getInstance().getLongitude())) {
                bodyParams.put("lng", LocationHelper.getInstance().getLongitude());
            }
            if(!Utils.isEmpty(warehouseCode)){
                bodyParams.put("store_id", warehouseCode);
            }
            if(!Utils.isEmpty(deliveryType)){
                bodyParams.put("delivery_type", deliveryType);
            }
        }
        requestParams.put("body", bodyParams);
        return requestParams;

    }

    /**
     * Unlike buildPriceParams, fast location values are read from LocationHelper when the body is
     * built, not from the bean, and from is always sent for a non-null bean: 1 when isFast,
     * otherwise 0.
     */
    private Map<String, String> buildPromoteParams(RequestPromoteListInfo requestPromoteListInfo) {
        HashMap<String, Object> requestParams = getRequestParams();
        HashMap<String, Object> bodyParams = getBodyParams();
        if (requestPromoteListInfo != null) {
            bodyParams.put("camp_seq", requestPromoteListInfo.camp_seq);
            bodyParams.put("is_login", requestPromoteListInfo.is_login);
            if (requestPromoteListInfo.isFast) {
                bodyParams.put("from", 1);
                bodyParams.put("lat", LocationHelper.getInstance().getLatitude());
                bodyParams.put("lng", LocationHelper.getInstance().getLongitude());
                bodyParams.put("store_id", LocationHelper.getInstance().getWarehouseCode());
                bodyParams.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
            } else {
                bodyParams.put("from", 0);
            }
        }
        requestParams.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(requestParams);
        return buildSignedParams(json);
    }

    // 根据商品筛选构造request body部分的filter
    private Map<String, Object> getPropTerms(BaseFilter rootFilter) {
        // Only the first child group with form 4 is read, because of the break; each selected
        // PropFilter in it adds its key mapped to 1. Example: selected keys a and b plus an
        // unselected c give {a=1, b=1}, and a null root gives an empty map.
        Map<String, Object> propTerms = new ArrayMap<>();
        if (null != rootFilter) {
            for (BaseFilter baseFilter : rootFilter.getChildren()) {
                if (baseFilter.getForm() == 4) {
                    List<BaseFilter> propFilters = baseFilter.getChildren();
                    for (BaseFilter filter : propFilters) {
                        if (filter.isSelected() && filter instanceof PropFilter) {
                            propTerms.put(((PropFilter) filter).getKey(), 1);
                        }
                    }
                    break;
                }
            }
        }
        return propTerms;

    }

    /**
     * Skips groups with form 3 or 4 or subform 2, then keeps the non-empty seq of each selected
     * PropChildFilter. A null root returns null, not an empty list, so filters is then null in the
     * body. Example: one form-1 group with selected seqs x and "" gives [x].
     */
    public List<String> getSelectedSeqs(final BaseFilter rootFilter) {
        if (null == rootFilter) {
            return null;
        }
        ArrayList<String> selectedSeqs = new ArrayList<>();

        for (BaseFilter baseFilter : rootFilter.getChildren()) {
            if (3 == baseFilter.getForm() || 4 == baseFilter.getForm()
                    || 2 == baseFilter.getSubform()) {
                continue;
            }
            List<BaseFilter> filters = baseFilter.getChildren();
            for (BaseFilter filter : filters) {
                if (filter.isSelected() && filter instanceof PropChildFilter) {
                    String seq = filter.getSeq();
                    if (!Utils.isEmpty(seq)) {
                        selectedSeqs.add(seq);
                    }
                }
            }
        }
        return selectedSeqs;
    }

    /**
     * Called only with a non-null bean. Returns 0 as soon as some Filter's first subform-3 entry
     * has a non-empty child list, else 1. Example: F1 whose subform-3 entry is empty, then F2
     * whose subform-3 entry has two children, gives 0 at F2.
     */
    private int getCategoryFlag(RequestMarketingListInfo requestMarketingListInfo) {
        List<Filter> requestFilterList = requestMarketingListInfo.filterList;
        if (requestFilterList != null) {
            for (Filter f : requestFilterList) {
                ArrayList<FilterArray> filters = f.getChildren();
                if (null != filters && filters.size() > 0) {
                    // only the first entry with subform 3 is checked
                    for (FilterArray fa : f.getChildren()) {
                        if (fa.getSubform() == 3) {
                            if (null != fa.getChild() && fa.getChild().size() > 0) {
                                return 0;
                            }
                            break;
                        }
                    }

                }
            }
            // Reached when no Filter qualified, including an empty filterList.
            return 1;
        } else {
            return 1;
        }
    }

    /**
     * Both keys are always present: the first PriceFilter child's min and max, or empty strings
     * when the root is null or has no PriceFilter.
     */
    public ArrayMap<String, String> getPriceRange(BaseFilter rootFilter) {
        ArrayMap<String, String> range = new ArrayMap<>();
        if (null != rootFilter) {
            for (BaseFilter child : rootFilter.getChildren()) {
                if (child instanceof PriceFilter) {
                    range.put("min", child.getMin());
                    range.put("max", child.getMax());
                    return range;
                }
            }
        }
        range.put("min", "");
        range.put("max", "");
        return range;
    }

    /**
     * Asks every sub-group of each CateFilter child for getSelected() and returns the first result
     * that is non-null and reports isSelected(). Null means no category is chosen, which
     * buildListBody sends as an empty cate.
     */
    private CateFilter getSelectedCate(BaseFilter rootFilter) {
        if (null != rootFilter) {
            for (BaseFilter filterCategory : rootFilter.getChildren()) {
                if (filterCategory instanceof CateFilter) {
                    for (BaseFilter filterArray : filterCategory.getChildren()) {
                        BaseFilter childFilter = filterArray.getSelected();
                        if (null != childFilter && childFilter.isSelected()) {
                            return (CateFilter) childFilter;
                        }
                    }
                }
            }
        }
        return null;
    }

}
