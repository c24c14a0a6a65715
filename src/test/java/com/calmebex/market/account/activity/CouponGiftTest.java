/*
 * Robolectric tests for the gift-card screens against a local AccountServer with a signed-in
 * account. One test types a card number, taps exchange, and checks the request and the result
 * text. The other opens the record list and checks the first page's request and rows.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.view.CouponGiftPullToRefreshListView;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Gift coupons: a gift card's number is exchanged for its coupon, and the exchange records are listed. */
@RunWith(RobolectricTestRunner.class)
public class CouponGiftTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCardNumberIsExchangedAndTheAnswerShown() {
        // The body's code 0 and msg are the exchange result; voucherseqnum is the coupon number
        // expected in the shown text.
        server.answer("giftCertificate", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"code\":0,\"msg\":\"兑换成功\",\"voucherseqnum\":\"V9\",\"cardNo\":\"GC1\"}}");
        CouponGiftActivity activity = Robolectric.buildActivity(CouponGiftActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_gift_card_no)).setText("GC1");
        activity.findViewById(R.id.btn_gift_exchange).performClick();
        server.waitFor("giftCertificate");

        assertTrue(server.sent("giftCertificate"), server.sent("giftCertificate").contains("\"cardNo\":\"GC1\""));
        String shown = ((TextView) activity.findViewById(R.id.tv_gift_result)).getText().toString();
        assertTrue(shown, shown.contains("兑换成功") && shown.contains("V9"));
    }

    @Test
    public void theRecordsOfTheFirstPageAreListed() {
        server.answer("giftList", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"totalpageSize\":1,\"onePageSize\":7,\"totalSize\":2,\"list\":["
                + "{\"type\":\"优惠券\",\"receiveTime\":\"2026-12-01\",\"merchat_name\":\"满99减10\",\"smseq\":\"GC1\"},"
                + "{\"type\":\"余额\",\"receiveTime\":\"2026-12-02\",\"merchat_name\":\"余额50元\",\"smseq\":\"GC2\"}]}}");
        CouponGiftRecordActivity activity = Robolectric.buildActivity(CouponGiftRecordActivity.class).setup().get();
        server.waitFor("giftList");

        // Pages here are counted from 0, unlike the balance history's pageIndex 1.
        assertTrue(server.sent("giftList"), server.sent("giftList").contains("\"pageIndex\":0"));
        // The list is wrapped in a pull-to-refresh view; getRefreshableView gives the inner
        // ListView.
        ListView list = ((CouponGiftPullToRefreshListView) activity.findViewById(R.id.coupon_gift__list)).getRefreshableView();
        // Header and footer rows are subtracted so only the 2 records are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Adapter position headers + 1 is the second record, GC2 with 余额50元; building its row with
        // a null convertView reads it without a layout pass.
        assertTrue(TestShopServer.texts(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)).contains("余额50元"));
    }
}
