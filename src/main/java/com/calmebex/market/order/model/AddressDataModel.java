/*
 * Builds the request for the address-management endpoint. A caller stores an AddressInfo2 through
 * setData and picks an operation through setState. prepareRequestBody then adds the stored info to
 * the base parameters. State holds an ordinal, used by getState and setState, and a separate
 * action code (ADD 1, MODIFY 2, DELETE 3), returned by getActionCode.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.activity.AddressBookBaseActivity;
import com.calmebex.market.order.bean.AreaBean;
import com.calmebex.market.order.bean.Consignee;

public class AddressDataModel extends BaseDataModel<AreaBean> {
    /**
     * Starts in ADD, so getState returns 0 and getActionCode returns 1 until setState is called.
     */
    private State state = State.ADD;
    private AddressInfo2 addressInfo;

    @Override
    public String prepareRequestUrl(int pageNum) {
        // The page number is ignored, so every call uses the same endpoint.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscAdminaddr;
    }

    /**
     * 请求体
     */
    @Override
    public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int from) {
        android.support.v4.util.ArrayMap<String, Object> params = getBaseParams();
        // The action comes from the caller's argument, not from the current state.
        params.put("action", from);
        // With no address info set, the body holds only the base parameters and the action.
        if (addressInfo != null) {
            params.put("addr", addressInfo.getConsignee());
            // fromWhere must be non-null here, since getVal is called on it.
            params.put("from", addressInfo.getFromWhere().getVal());
            params.put("is_seperate", addressInfo.getIsSeperate());
            params.put("is_overseas", addressInfo.getIsOverseas());
            params.put("editfrom", addressInfo.getEditFrom());
            /**
             * 是否需要了解收件人地址能否提供货到付款。
             *  1：需要
             */
            if (addressInfo.getFromWhere() == AddressBookBaseActivity.FromWhere.SUBMIT_ORDER) {
                // Added only when the flow started from order submission; for other sources the
                // key is left out rather than sent as 0.
                params.put("need_know_support_offline_pay", 1);
            }
        }
        return params;
    }

    @Override
    public void setData(Object data) {
        // Any object that is not an AddressInfo2, including null, clears the stored info.
        if (data instanceof AddressInfo2)
            addressInfo = (AddressInfo2) data;
        else addressInfo = null;
    }

    @Override
    public int getActionCode() {
        return state.getAction();
    }

    @Override
    public int getState() {
        return state.ordinal();
    }

    @Override
    public void setState(int state) {
        // Takes an ordinal, not an action code: 0 is ADD, 1 MODIFY, 2 DELETE, and any other value
        // throws ArrayIndexOutOfBoundsException.
        this.state = State.values()[state];
    }

    public enum State {
        ADD(1),
        MODIFY(2),
        DELETE(3);
        private int action;

        State(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Holds the values the address request sends; the constructor sets every field and there are
     * no setters.
     */
    public final static class AddressInfo2 {

        private Consignee consignee;
        private AddressBookBaseActivity.FromWhere fromWhere;

        private int isSeperate;

        /**
         * 是否海外订单
         */
        private int isOverseas;
        /**
         * 编辑来源
         */
        private int editFrom;

        public AddressInfo2(Consignee consignee, AddressBookBaseActivity.FromWhere fromWhere, int isSeperate, int isOverseas, int editFrom) {
            this.consignee = consignee;
            this.fromWhere = fromWhere;
            this.isSeperate = isSeperate;
            this.isOverseas = isOverseas;
            this.editFrom = editFrom;
        }

        public Consignee getConsignee() {
            return consignee;
        }

        public AddressBookBaseActivity.FromWhere getFromWhere() {
            return fromWhere;
        }

        public int getIsOverseas() {
            return isOverseas;
        }

        public int getIsSeperate() {
            return isSeperate;
        }

        public int getEditFrom() {
            return editFrom;
        }
    }
}
