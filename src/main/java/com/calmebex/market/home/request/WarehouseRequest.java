/*
 * Creates a FastSendHomeRequest for a given siSeq, using parameters built from the current
 * province code, warehouse code and delivery type. buildWarehouseParams adds these to the common
 * body, nests it under "body", serialises the map to JSON and signs it. requestBySiSeq passes that
 * result and the caller's callback to the request and returns createRequestWithFlag. One instance
 * is shared through a lazy holder class.
 */
package com.calmebex.market.home.request;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.home.request2.FastSendHomeRequest;

import java.util.Map;

public final class WarehouseRequest extends RequestParamsBuilder
{
    private WarehouseRequest()
    {

    }

    /**
     * 单一实例
     */
    public static WarehouseRequest getInstance()
    {
        // The nested holder is initialised on the first call, so the instance is built once and
        // lazily.
        return WarehouseRequest.SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        private static final WarehouseRequest instance = new WarehouseRequest();
    }

    public Request requestBySiSeq(int requestId, String siSeq, RequestCallback callback)
    {
        FastSendHomeRequest mRequest = new FastSendHomeRequest(buildWarehouseParams(siSeq), callback);
        // These are the same flag arguments that HomeRequestManager uses for its non-index home
        // request.
        return mRequest.createRequestWithFlag(requestId, false, true, true, "");
    }

    public Map<String, String> buildWarehouseParams(String siSeq)
    {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> body = getBodyParams();
        // provinceCode takes the value of AddressManager's getCityCode, and whSeq takes
        // LocationHelper's warehouse code.
        body.put("provinceCode", AddressManager.getInstance().getCityCode());
        body.put("whSeq", LocationHelper.getInstance().getWarehouseCode());
        body.put("siSeq", siSeq);
        // equals is called on the literals, so a null type is handled. A type of "1" sends
        // fastType "2", and any value other than "1" or "2" sends no fastType key at all.
        String type = LocationHelper.getInstance().getDeliveryType();
        // fastType is sent as the opposite of the current delivery type
        if ("1".equals(type))
        {
            body.put("fastType", "2");
        }
        else if ("2".equals(type))
        {
            body.put("fastType", "1");
        }
        params.put("body", body);

        String jSon = JsonConverter.getInstance().toJson(params);
        // The JSON of the whole map, with the nested body, is what buildSignedParams signs.
        return buildSignedParams(jSon);
    }
}
