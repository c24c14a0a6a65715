/*
 * Builds the paged order-list request. The caller stores a ListParams with setData.
 * prepareRequestBody sends its channel, paging, group, pre-sale and fast-distribution values, with
 * the order type taken from the call argument. State maps an ordinal to a list-filter code
 * returned by getActionCode; the codes skip 5, so ordinal and code differ for the last entry.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.OrderList;
import com.calmebex.market.utils.Utils;

public class OrderListDataModel extends BaseDataModel<OrderList> {
    /**
     * Starts at ALL: ordinal 0, action code 0.
     */
    private State state = State.ALL;
    private ListParams listParams;

    @Override
    public int getState() {
        return state.ordinal();
    }

    @Override
    public void setState(int state) {
        // Takes an ordinal. For example, setState(5) selects RETURNED, whose action code is 6.
        // Values outside 0 to 5 throw ArrayIndexOutOfBoundsException.
        this.state = State.values()[state];
    }

    @Override
    public String prepareRequestUrl(int pageNum) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.orderGetorderlist;
    }

    /**
     * 请求体
     */
    @Override
    public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int reqType) {
        android.support.v4.util.ArrayMap<String, Object> params = getBaseParams();
        // Without list params the body holds only the base parameters, and even the order type is
        // not sent.
        if (listParams != null) {
            params.put("channel", listParams.getChannel());
            params.put("onePageSize", listParams.getOnePageSize());
            params.put("pageIndex", listParams.getPageIndex());
            //0全部，1待支付，2待发货，3待收货，4已完成，6已取消
            params.put("orderType", reqType);
            params.put("isGroup", listParams.getIsGroup());
            params.put("isPreSell", listParams.getIsPreSell());

            // orderId is left out entirely when empty.
            if (!Utils.isEmpty(listParams.getOrderId()))
                params.put("orderId", listParams.getOrderId());
            //是否是闪速配
            params.put("isFastDistribution", listParams.getIsFastDistribution());
            //订单号
            if (!Utils.isEmpty(listParams.getOno())) {
                // onos is always present once params are set, sent as an empty string when no
                // order number is given.
                params.put("onos", listParams.getOno());
            } else {
                params.put("onos", "");
            }
        }
        return params;
    }

    @Override
    public void setData(Object data) {
        // Any other object, including null, clears the params.
        if (data instanceof ListParams)
            listParams = (ListParams) data;
        else listParams = null;
    }

    @Override
    protected int getActionCode() {
        return state.getAction();
    }

    /**
     * The action codes match the order types listed in prepareRequestBody: 0, 1, 2, 3, 4 and 6.
     */
    public enum State {
        //全部
        ALL(0),
        //待支付
        WAIT_FOR_PAY(1),
        //待发货
        WAIT_FOR_SEND(2),
        //待收货
        WAIT_FOR_TAKE(3),
        //订单完成
        COMPLETED(4),
        //订单取消
        RETURNED(6);
        private int action;

        State(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Filled through setters. Unset ints go out as 0 and unset strings as null, except ono, which
     * becomes an empty string.
     */
    public final static class ListParams {
        //是否团购类订单
        private int isGroup;
        //频道
        private String channel;
        //一页个数
        private int onePageSize;
        //第几页
        private int pageIndex;
        //订单id
        private String orderId;
        //是否预售
        private int isPreSell;
        //是否是闪速配
        private String isFastDistribution;

        //查询订单订单号
        private String ono;

        public int getIsGroup() {
            return isGroup;
        }

        public void setIsGroup(int isGroup) {
            this.isGroup = isGroup;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public int getOnePageSize() {
            return onePageSize;
        }

        public void setOnePageSize(int onePageSize) {
            this.onePageSize = onePageSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getIsPreSell() {
            return isPreSell;
        }

        public void setIsPreSell(int isPreSell) {
            this.isPreSell = isPreSell;
        }

        public String getIsFastDistribution() {
            return isFastDistribution;
        }

        public void setIsFastDistribution(String isFastDistribution) {
            this.isFastDistribution = isFastDistribution;
        }

        public String getOno() {
            return ono;
        }

        public void setOno(String ono) {
            this.ono = ono;
        }

    }
}
