/*
 * Builds the order search request. The caller stores a SearchParams with setData.
 * prepareRequestBody sends its keyword, page index, page size and fast-distribution flag with the
 * base parameters. There is only one state, so getState and getActionCode both always return 0.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.OrderList;

public class OrderListSearchDataModel extends BaseDataModel<OrderList> {
    private State state = State.ALL;
    private SearchParams searchParams;

    @Override
    public int getState() {
        return state.ordinal();
    }

    @Override
    public void setState(int state) {
        // The argument is ignored and the state stays ALL for any value, so unlike the other
        // models this never throws.
        this.state = State.ALL;
    }

    @Override
    public void setData(Object data) {
        // Any other object, including null, clears the stored search params.
        if (data instanceof SearchParams)
            searchParams = (SearchParams) data;
        else searchParams = null;
    }

    @Override
    protected int getActionCode() {
        return state.getAction();
    }

    @Override
    protected String prepareRequestUrl(int pageNum) {
        // The page number is ignored; the same search endpoint is used for every call.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderquerySearch;
    }

    /**
     * 请求体
     */
    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int reqType) {
        // reqType is not used, and no action key is added.
        android.support.v4.util.ArrayMap<String, Object> params = getBaseParams();
        // Without search params, only the base parameters are sent.
        if (searchParams != null) {
            params.put("keyword", searchParams.getKeyword());
            params.put("pageIndex", searchParams.getPageIndex());
            params.put("pageSize", searchParams.getPageSize());
            //是否是闪速配
            params.put("isFastDistribution", searchParams.getIsFastDistribution());
        }
        return params;
    }

    public enum State {
        //搜索
        ALL(0);

        private int action;

        State(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Filled through setters. Unset ints go out as 0 and unset strings as null.
     */
    public final static class SearchParams {
        //搜索关键字
        private String keyword;
        //第几页
        private int pageIndex;
        //一页个数
        private int pageSize;
        //是否是闪速配
        private String isFastDistribution;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getIsFastDistribution() {
            return isFastDistribution;
        }

        public void setIsFastDistribution(String isFastDistribution) {
            this.isFastDistribution = isFastDistribution;
        }
    }
}
