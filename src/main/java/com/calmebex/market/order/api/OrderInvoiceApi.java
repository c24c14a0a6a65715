/*
 * Builds the signed parameters that update an order's invoice details; callers send the returned
 * map themselves. All sixteen arguments are put side by side in the body with no checks or
 * defaults. The body is then nested under "body" in the base params, serialised to JSON and passed
 * to buildSignedParams.
 */
package com.calmebex.market.order.api;

import com.calmebex.market.base.RequestParamsBuilder;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 * 发票信息更新接口.
 */
public class OrderInvoiceApi extends RequestParamsBuilder {
    private OrderInvoiceApi(){}

    public static OrderInvoiceApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Initialised only when getInstance first touches this holder; the private constructor keeps
     * that object the only instance.
     */
    private static class InstanceHolder{
        private static final OrderInvoiceApi instance = new OrderInvoiceApi();
    }

    public Map<String, String> buildInvoiceInfo(String orderId, String name, String zip, String province,
                                                String city, String area, String addr, String invoiceType,
                                                String invoiceTitle, String invkind, String invoiceContent,
                                                String taxpayerIdNumber, String companyTel, String companyAddr,
                                                String bankName, String bankNo) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> body = getBodyParams();

        body.put("orderId",orderId);
        body.put("name",name);
        body.put("zip",zip);
        body.put("province",province);
        body.put("city",city);
        body.put("area",area);
        body.put("addr",addr);
        body.put("invoiceType",invoiceType);
        body.put("invoiceTitle",invoiceTitle);
        body.put("invkind",invkind);
        body.put("invoiceContent",invoiceContent);
        body.put("taxpayerIdNumber",taxpayerIdNumber);
        // The company and bank keys are snake_case while the earlier keys are camelCase; each key
        // is sent exactly as spelled here, so spellings must not be normalised.
        body.put("company_tel",companyTel);
        body.put("company_addr",companyAddr);
        body.put("bank_name",bankName);
        body.put("bank_no",bankNo);

        params.put("body",body);

        String json = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(json);
    }
}
