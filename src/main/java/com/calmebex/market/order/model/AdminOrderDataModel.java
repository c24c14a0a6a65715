/*
 * Assembles the order-creation request. The caller stores an AdminOrderBean with setData, and
 * prepareRequestBody copies its invoice, payment, voucher, delivery and group-buying values into
 * the body. These go alongside the base parameters, the account's city code and device details.
 * Invoice fields come from the nested invoice bean when one is present, otherwise from company
 * fields on the order bean itself. State maps an ordinal, used by getState and setState, to an
 * action code (CREATE 1, CANCEL 2, MODIFY 3) returned by getActionCode.
 */
package com.calmebex.market.order.model;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.bean.AdminInvoiceBean;
import com.calmebex.market.order.bean.AdminOrderBean;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.utils.Utils;

/**
 * 生成订单
 */
public class AdminOrderDataModel extends BaseDataModel<OrderAdminInfo> {
    /**
     * Starts as CREATE: ordinal 0, action code 1.
     */
    private State state = State.CREATE;
    private AdminOrderBean orderBean;

    @Override
    public String prepareRequestUrl(int pageNum) {
        // The page number is ignored; every call targets the same endpoint.
        return FNConstants.ApiConfig.getInstance().wirelessAPI.adminorder;
    }

    /**
     * 请求体
     */
    @Override
    public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int from) {
        android.support.v4.util.ArrayMap<String, Object> params = getBaseParams();
        // Read from the current account on every call, and sent even when no order bean is set.
        params.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
        // The action comes from the argument, not from the state field.
        params.put("action", from);
        if (orderBean != null) {
            AdminInvoiceBean invoiceBean = orderBean.getInvoiceInfo();
            // With an invoice bean, the full invoice details, licence and qualification URLs and
            // the invoice mailing address are all sent.
            if (invoiceBean != null) {
                params.put("bank_no", invoiceBean.getBankNo());
                params.put("company_name", invoiceBean.getCompanyName());
                params.put("company_tel", invoiceBean.getCompanyTel());
                params.put("bank_name", invoiceBean.getBankName());
                params.put("business_license_url", invoiceBean.getBusinessLicenseUrl());
                params.put("invkind", invoiceBean.getInvKind());
                params.put("company_addr", invoiceBean.getCompanyAddr());

                params.put("taxpayer_qualification_url", invoiceBean.getQualificationUrl());
                params.put("tax_registration_url", invoiceBean.getRegistrationUrl());
                params.put("account_licence_url", invoiceBean.getAccountLicenceUrl());

                params.put("miId", invoiceBean.getMiId());

                params.put("invoice_province", invoiceBean.getMail_province());
                params.put("invoice_city", invoiceBean.getMail_city());
                params.put("invoice_area", invoiceBean.getMail_area());
                params.put("invoice_add", invoiceBean.getMail_address());
            } else {
                // Without an invoice bean, only these four company fields are sent, taken from the
                // order bean under the same keys the invoice branch uses.
                params.put("company_tel", orderBean.getCompanyTel());
                params.put("company_addr", orderBean.getCompanyAddr());
                params.put("bank_name", orderBean.getBankName());
                params.put("bank_no", orderBean.getBankNo());
            }

            params.put("goods_info", orderBean.getGoodsInfo());

            params.put("from_type", orderBean.getFromType());
            params.put("is_overseas", orderBean.getIsOverseas());
            params.put("consignee", orderBean.getConsignee());
            params.put("vouchers", orderBean.getVouchers());
            params.put("card_used", orderBean.getCardUsed());
            params.put("invoiceType", orderBean.getInvoiceType());
            params.put("invoiceTitle", orderBean.getInvoiceTitle());
            params.put("invoiceKind", orderBean.getInvoiceKind());
            params.put("invoiceContent", orderBean.getInvoiceContent());
            params.put("is_seperate", orderBean.getIsSeperate());
            params.put("use_score", orderBean.getUsingScore());
            // Fixed OS type value, the same on every order request.
            params.put("osType", 1);
            params.put("orderId", orderBean.getOrderId());
            params.put("pay_code", orderBean.getPayCode());
            params.put("pay_pwd", orderBean.getPassword());
            // A value from Utils.getUUID is fetched on each call and sent as the cookie id.
            params.put("cookie_id", Utils.getUUID());
            params.put("is_sensitive", orderBean.getIsSensitive());
            // App version and device model come from the shared request manager, not from the
            // order bean.
            params.put("app_version", ApiRequestManager.getInstance().getAppVersion());
            params.put("phone_model", ApiRequestManager.getInstance().getDeviceModel());

            params.put("package", orderBean.getPackages());
            params.put("ogno", orderBean.getOgno());
            params.put("ogseq", orderBean.getOgseq());

            params.put("shop_point", orderBean.getShop_point());
            params.put("verification_code", orderBean.getVerification_code());
            params.put("vvip_pwd", orderBean.getVvip_pwd());
            params.put("card_number", orderBean.getCard_number());
            params.put("cash_account_balance", orderBean.getCash_account_balance());
            params.put("group_id", orderBean.getGroup_id());
            params.put("group_act_seq", orderBean.getGroup_ActId());
            params.put("open_group", orderBean.getOpen_group());
            // Pre-sale type and contact mobile are added only when the order type equals the
            // PRE_SALE value; other orders omit both keys.
            if (orderBean.getIsSeperate() == SubmitOrderBean.OrderType.PRE_SALE.getValue()) {
                params.put("pre_sale_type", orderBean.getPreSaleType());
                params.put("mobile", orderBean.getPreSalePhone());
            }

            params.put("hide_order_price", orderBean.getIsShowPickinglistPrice());
            params.put("is_sales_promotion", orderBean.getIs_sales_promotion());

            params.put("pay_hb_num", orderBean.getPay_hb_num());
            params.put("delivery_type", orderBean.getDelivery_type());
            params.put("lat", orderBean.getLat());
            params.put("lng", orderBean.getLng());
            params.put("store_id", orderBean.getStore_id());
            params.put("taxpayerIdNumber", orderBean.getTaxpayerIdNumber());
        }
        return params;
    }

    @Override
    public void setData(Object data) {
        // Any other object, including null, clears the bean. The body then holds only the base
        // parameters, city code and action.
        if (data instanceof AdminOrderBean)
            orderBean = (AdminOrderBean) data;
        else orderBean = null;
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
        // Takes an ordinal: 0 CREATE, 1 CANCEL, 2 MODIFY. For example, setState(2) makes
        // getActionCode return 3. Values outside 0 to 2 throw ArrayIndexOutOfBoundsException.
        this.state = State.values()[state];
    }

    public enum State {
        //生成订单
        CREATE(1),
        //取消订单
        CANCEL(2),
        //重新下单
        MODIFY(3);

        private int action;

        State(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }
}
