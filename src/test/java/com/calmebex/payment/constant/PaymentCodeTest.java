/*
 * Checks how numeric pay codes map to PaymentCode constants. Listed codes resolve to their
 * channel, any other code resolves to UNKNOWN, and getPayCode gives back the number a constant was
 * looked up by.
 */
package com.calmebex.payment.constant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentCodeTest {

    @Test
    public void payCodeOfThePayListSelectsItsChannelAndUnknownCodesFallBack() {
        assertEquals(PaymentCode.PAY_ALIPAY, PaymentCode.fromPayCode(11));
        assertEquals(PaymentCode.PAY_UNIONPAY, PaymentCode.fromPayCode(23));
        assertEquals(PaymentCode.PAY_WEIXINPAY, PaymentCode.fromPayCode(200));
        assertEquals(PaymentCode.PAY_ALI_HUA_BEI, PaymentCode.fromPayCode(37));
        assertEquals(PaymentCode.PAY_HUODAOFUKUAN, PaymentCode.fromPayCode(6));
        // an unknown code, or the UNKNOWN code itself, goes to the default (no SDK) mode
        assertEquals(PaymentCode.UNKNOWN, PaymentCode.fromPayCode(999));
        // A negative code takes the same fallback path as 999, so callers need not keep codes
        // above any lower bound.
        assertEquals(PaymentCode.UNKNOWN, PaymentCode.fromPayCode(-1));
        // This is the round trip: the number behind PAY_ALIPAY is the same 11 that fromPayCode
        // accepted above.
        assertEquals(11, PaymentCode.PAY_ALIPAY.getPayCode());
    }
}
