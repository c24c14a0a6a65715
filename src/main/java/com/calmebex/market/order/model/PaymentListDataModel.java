/*
 * Requests the list of payment methods for an order being submitted. The caller stores a
 * PaymentParams with setData. prepareRequestBody sends the consignee, order type, card and balance
 * deductions, amount to pay and store id, along with the base parameters and the action from the
 * call argument. State maps an ordinal to an action code (SUBMIT 1, CHANGE 2) returned by
 * getActionCode.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderPaymentBean;

/**
 * 支付方式数据模型
 */
public class PaymentListDataModel extends BaseDataModel<SubmitOrderPaymentBean> {
    /**
     * Starts as SUBMIT: ordinal 0, action code 1.
     */
    private State state = State.SUBMIT;
    private PaymentParams paymentParams;

    @Override
    public String prepareRequestUrl(int pageNum) {
        // The page number is ignored; every call uses the same endpoint.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.getpaymentlist;
    }

    /**
     * 请求体
     */
    @Override
    public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int from) {
        android.support.v4.util.ArrayMap<String, Object> params = getBaseParams();
        // Added before the null check, so the action is sent even without payment params, and it
        // comes from the argument rather than the state.
        params.put("action", from);
        if (paymentParams != null) {
            params.put("consignee", paymentParams.getConsignee());
            params.put("is_overseas", paymentParams.getIsOverseas());
            params.put("is_seperate", paymentParams.getIsSeperate());
            params.put("orderId", paymentParams.getOrderId());
            // group_seq is sent only for COMBINATION orders; for any other type the key is absent
            // even if groupSeq is set.
            if (paymentParams.getIsSeperate() == SubmitOrderBean.OrderType.COMBINATION.getValue()) {
                params.put("group_seq", paymentParams.getGroupSeq());
            }
            // Each deduction sends a selected flag and a value. The values are strings, and a flag
            // goes out as 0 when never set.
            params.put("card_selected", paymentParams.getCardSelected());
            params.put("card_selected_value", paymentParams.getCardSelectedValue());
            params.put("account_balance_selected", paymentParams.getAccountBalanceSelected());
            params.put("account_balance_selected_value", paymentParams.getAccountBalanceSelectedValue());

            // The amount is passed as the string held in the params, without conversion.
            params.put("realPayAmount", paymentParams.getRealPayAmount());

            /** 门店id */
            params.put("store_id", paymentParams.getStore_id());
        }
        return params;
    }


    @Override
    public void setData(Object data) {
        // Any other object, including null, clears the stored params.
        if (data instanceof PaymentParams)
            paymentParams = (PaymentParams) data;
        else paymentParams = null;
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
        // Takes an ordinal: 0 SUBMIT, 1 CHANGE. For example, setState(1) makes getActionCode
        // return 2. Other values throw ArrayIndexOutOfBoundsException.
        this.state = State.values()[state];
    }

    public enum State {
        //提交订单
        SUBMIT(1),
        //切换抵扣参数
        CHANGE(2);

        private int action;

        State(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Filled through setters and kept by reference in setData. Changes made afterwards appear in
     * any body built later.
     */
    public final static class PaymentParams {
        private Consignee consignee;
        private String groupSeq;
        private int cardSelected;
        private int accountBalanceSelected;
        private String cardSelectedValue;
        private String accountBalanceSelectedValue;
        private int isOverseas;
        private int isSeperate;
        private String orderId;
        private String realPayAmount;
        /** 门店id  */
        private String store_id;


        public String getRealPayAmount() {
            return realPayAmount;
        }

        public void setRealPayAmount(String realPayAmount) {
            this.realPayAmount = realPayAmount;
        }

        public String getCardSelectedValue() {
            return cardSelectedValue;
        }

        public void setCardSelectedValue(String cardSelectedValue) {
            this.cardSelectedValue = cardSelectedValue;
        }

        public String getAccountBalanceSelectedValue() {
            return accountBalanceSelectedValue;
        }

        public void setAccountBalanceSelectedValue(String accountBalanceSelectedValue) {
            this.accountBalanceSelectedValue = accountBalanceSelectedValue;
        }

        public int getCardSelected() {
            return cardSelected;
        }

        public void setCardSelected(int cardSelected) {
            this.cardSelected = cardSelected;
        }

        public int getAccountBalanceSelected() {
            return accountBalanceSelected;
        }

        public void setAccountBalanceSelected(int accountBalanceSelected) {
            this.accountBalanceSelected = accountBalanceSelected;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getIsOverseas() {
            return isOverseas;
        }

        public void setIsOverseas(int isOverseas) {
            this.isOverseas = isOverseas;
        }

        public int getIsSeperate() {
            return isSeperate;
        }

        public void setIsSeperate(int isSeperate) {
            this.isSeperate = isSeperate;
        }

        public Consignee getConsignee() {
            return consignee;
        }

        public void setConsignee(Consignee consignee) {
            this.consignee = consignee;
        }

        public String getGroupSeq() {
            return groupSeq;
        }

        public void setGroupSeq(String groupSeq) {
            this.groupSeq = groupSeq;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }
    }
}
