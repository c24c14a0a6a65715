package com.rt.fresh.payment.a;

import java.util.Map;

/**
 * The map that Alipay's payV2 answers, read by its keys.
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
