/*
 * Builds the request for the shopping-cart checkout endpoint. The caller stores a SubmitOrderBean
 * with setData. prepareRequestBody turns its order type, card, points, voucher, balance, group,
 * delivery and store values into parameters on top of the base parameters. getActionCode always
 * returns 7 whatever the state; the state only decides whether the pre-sale payment type is sent.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.DingshidaBean;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubmitOrderDataModel extends BaseDataModel<SubmitOrderResponseInfo> {

    /**
     * Returned by getActionCode in both states; the enum action values 1 and 2 are never used for
     * it.
     */
    private static final int DEFAULT_ACTION = 7;
    private SubmitOrderBean orderBean;
    /**
     * Starts as INITIALIZE, so the pre-sale payment type is left out until setState(1) selects
     * QUERY.
     */
    private State state = State.INITIALIZE;

    @Override
    public int getState() {
        return state.ordinal();
    }

    @Override
    public void setState(int state) {
        // Takes an ordinal: 0 INITIALIZE, 1 QUERY; other values throw
        // ArrayIndexOutOfBoundsException.
        this.state = State.values()[state];
    }

    @Override
    public String prepareRequestUrl(int pageNum) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.adminshopcart;
    }

    /**
     * 此接口有个默认请求参数
     * action为7
     */
    @Override
    public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int reqType) {
        android.support.v4.util.ArrayMap<String, Object> params = getBaseParams();
        // The body's action is the argument, independent of DEFAULT_ACTION and of the state.
        params.put("action", reqType);
        if (orderBean != null) {
            /**
             * 是否是海外配送
             */
            params.put("is_overseas", orderBean.getOverseas());
            //1为团购类订单，0为普通的订单。
            params.put("is_seperate", orderBean.getIsSeperate());
            params.put("card_used", orderBean.getCardUsed());
            params.put("card_remain", orderBean.getCardRemain());
            params.put("card_real_remain", orderBean.getCardRealRemain());
            params.put("pay_pwd", orderBean.getPassword());
            params.put("consignee", orderBean.getConsignee());
            params.put("pay_code", orderBean.getPayCode());
            params.put("use_score", orderBean.getUseScore());
            params.put("vouchers", orderBean.getVouchers());
            params.put("shop_point", orderBean.getVVIPShopPoints());
            params.put("vvip_card_num", orderBean.getVVIPCardNo());
            params.put("vvip_card_phone", orderBean.getVVIPCardPhone());
            params.put("account_balance", orderBean.getAccount_balance());
            params.put("group_seq", orderBean.getGroupId());
            params.put("group_act_seq", orderBean.getGroupActId());
            params.put("isDiscountOperation", orderBean.getIsDiscountOperation());
            params.put("hb_num", orderBean.getHb_num());
            params.put("delivery_type", orderBean.getDeliveryType());
            params.put("lat", orderBean.getLat());
            params.put("lng", orderBean.getLng());
            params.put("store_id", orderBean.getStore_id());

            //是否删除失效商品
            params.put("is_remove_changed", orderBean.getIs_remove_changed());
            params.put("exception_goods_Ids", orderBean.getException_goods_ids());
            // Only QUERY adds the pre-sale payment type; INITIALIZE omits the key.
            if (state == State.QUERY) {
                //预售支付方式
                params.put("presale_pay_type", orderBean.getPreSalePayType());
            }

            // Each package becomes a plain map with day, pay_time_deadline, seq and time, kept in
            // list order. The key is left out when Utils.isEmpty reports the list empty.
            if (!Utils.isEmpty(orderBean.getDingshida_package_list())) {
                ArrayList<DingshidaBean> list = orderBean.getDingshida_package_list();
                ArrayList listCon=new ArrayList();
                for (DingshidaBean d : list) {
                    Map map = new HashMap();
                    map.put("day", d.getDay());
                    map.put("pay_time_deadline",d.getPay_time_deadline());
                    map.put("seq",d.getSeq());
                    map.put("time",d.getTime());
                    listCon.add(map);
                }
                params.put("dingshida_package_list",listCon);
            }

            // Sent whenever a bean is set, regardless of state.
            params.put("revoke_default_voucher",orderBean.getRevoke_default_voucher());//撤销使用代金券
        }
        return params;
    }

    @Override
    public void setData(Object data) {
        // Any other object, including null, clears the bean; the body then holds only the base
        // parameters and the action.
        if (data instanceof SubmitOrderBean)
            orderBean = (SubmitOrderBean) data;
        else orderBean = null;
    }

    @Override
    public int getActionCode() {
        return DEFAULT_ACTION;
    }

    public enum State {
        //初始化
        INITIALIZE(1),
        //查询
        QUERY(2);

        private int action;

        State(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }
}
