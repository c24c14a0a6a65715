/*
 * Builds a CouponMutexRequest from a list of vouchers plus order flags. The private builder turns
 * each voucher into a small map and signs the whole envelope, and getInstance returns the single
 * instance created by the holder class.
 */
package com.calmebex.market.account.api;

import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.account.request.CouponMutexRequest;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.order.bean.Amount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherApi extends RequestParamsBuilder {

    public static VoucherApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private VoucherApi() {
    }

    /**
     * Returns the Request from newRequest(), with ra as its callback; the parameters come from the
     * private buildVoucherParams and cannot be built separately from outside.
     */
    public Request buildVoucherRequest(ArrayList<Amount.VoucherDiscount> vouchers, boolean hasAgentBundle,int isOverseas, int isSeperate, String whSeq, RequestCallback ra) {
        return new CouponMutexRequest(buildVoucherParams(vouchers,hasAgentBundle, isOverseas, isSeperate, whSeq), ra).newRequest();
    }

    /**
     * vouchers must not be null because size() is called on it, and an empty list still puts an
     * empty "vouchers" list in the body. For two vouchers the body holds two maps in list order,
     * each with only voucher_id and type from the matching VoucherDiscount.
     */
    private Map<String, String> buildVoucherParams(ArrayList<Amount.VoucherDiscount> vouchers, boolean hasAgentBundle, int isOverseas, int isSeperate, String whSeq) {
        Map params = getRequestParams();

        Map body = getBodyParams();

        List voucherRequests = new ArrayList();
        if (vouchers.size() > 0) {
            for (Amount.VoucherDiscount voucherDiscount : vouchers) {
                Map data = new HashMap();
                data.put("voucher_id", voucherDiscount.getVoucher_id());
                data.put("type", voucherDiscount.getType());
                voucherRequests.add(data);
            }
        }
        body.put("vouchers", voucherRequests);
        // pointType is fixed at 2, as in CouponListApi.buildPointListParams; the flags and whSeq
        // are sent as given, with hasAgentBundle as a boolean.
        body.put("pointType", 2);
        body.put("is_overseas", isOverseas);
        body.put("has_agent_bundle", hasAgentBundle);
        body.put("is_seperate", isSeperate);
        body.put("wh_seq", whSeq);

        params.put("body", body);

        String json = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(json);
    }

    private static class SingletonHolder {
        private static final VoucherApi INSTANCE = new VoucherApi();
    }

}
