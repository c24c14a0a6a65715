/*
 * Tests the arrival and price-drop notice screens against TestShopServer, where both screens use
 * the one endpoint "noticeArrivalordecline" twice. The first call, sent on opening with
 * defaultInfo "init", returns the phone used to prefill the field; the second, sent on confirm,
 * carries the subscription. Answers are served in the order queued, so the first queued answer
 * goes to the opening call and the second to the submit, and calls(...) indexes 0 and 1 follow the
 * same order. A successful submit sets RESULT_OK and finishes the screen.
 */
package com.calmebex.market.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Arrival and price-drop notices: the screen fills in the known phone, subscribes the goods and hands back OK. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivitiesTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so queued answers and recorded calls start empty.
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void arrivalNoticeSubscribesTheGoodsWithThePrefilledPhone() {
        // Served to the opening call; its phone is what the field is filled with.
        server.answer("noticeArrivalordecline", "{\"phone\":\"13800138000\"}");
        // Served to the submit; the success message is what lets the screen hand back OK.
        server.answer("noticeArrivalordecline", "{\"successMessage\":\"订阅成功\"}");
        // the extras ArrivalNoticeActivity.start puts, as the detail page calls it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArrivalNoticeActivity.class)
                .putExtra("goods_name", "鲜牛奶").putExtra("goods_price", "9.90").putExtra("goods_seq", "M1")
                .putExtra("goods_url", "http://shop.example/m1").putExtra("smPrice", "9.90").putExtra("itType", 1);
        ArrivalNoticeActivity activity = Robolectric.buildActivity(ArrivalNoticeActivity.class, intent).setup().get();
        // The count argument waits until that many calls have arrived: 1 here for the opening
        // call, 2 later for the submit.
        server.waitFor("noticeArrivalordecline", 1);
        assertTrue(server.calls("noticeArrivalordecline").get(0).contains("\"defaultInfo\":\"init\""));
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.cet_cellphone)).getText().toString());

        activity.findViewById(R.id.tv_confirm).performClick();
        server.waitFor("noticeArrivalordecline", 2);
        String sent = server.calls("noticeArrivalordecline").get(1);
        // Each field comes from the intent: smSeq from goods_seq "M1", itType 1 from its extra,
        // the phone from the prefilled field; the body is the failure message.
        assertTrue(sent, sent.contains("\"phone\":\"13800138000\"") && sent.contains("\"noticeType\":\"arrival\"")
                && sent.contains("\"smSeq\":\"M1\"") && sent.contains("\"itType\":1"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void arrivalNoticeSendsThePhoneWithoutTheSpacesTypedAroundIt() {
        // An empty first answer leaves no phone to prefill, so the test types one itself.
        server.answer("noticeArrivalordecline", "{}");
        server.answer("noticeArrivalordecline", "{\"successMessage\":\"订阅成功\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArrivalNoticeActivity.class)
                .putExtra("goods_name", "鲜牛奶").putExtra("goods_price", "9.90").putExtra("goods_seq", "M1")
                .putExtra("goods_url", "http://shop.example/m1").putExtra("smPrice", "9.90").putExtra("itType", 1);
        ArrivalNoticeActivity activity = Robolectric.buildActivity(ArrivalNoticeActivity.class, intent).setup().get();
        server.waitFor("noticeArrivalordecline", 1);
        ((EditText) activity.findViewById(R.id.cet_cellphone)).setText(" 13800138000 ");

        activity.findViewById(R.id.tv_confirm).performClick();
        server.waitFor("noticeArrivalordecline", 2);
        String sent = server.calls("noticeArrivalordecline").get(1);
        // The phone typed with surrounding spaces must arrive as the bare 11 digits.
        assertTrue(sent, sent.contains("\"phone\":\"13800138000\""));
    }

    @Test
    public void priceNoticeSendsTheExpectedPriceHeldAtMostAtTheCurrentOne() {
        server.answer("noticeArrivalordecline", "{\"phone\":\"13800138000\"}");
        server.answer("noticeArrivalordecline", "{\"successMessage\":\"订阅成功\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceNoticeActivity.class)
                .putExtra(PriceNoticeActivity.EXTRA_GOODS_NAME, "鲜牛奶").putExtra(PriceNoticeActivity.EXTRA_GOODS_PRICE, "9.90")
                .putExtra(PriceNoticeActivity.EXTRA_SM_SEQ, "M1").putExtra(PriceNoticeActivity.EXTRA_SHARE_URL, "http://shop.example/m1");
        PriceNoticeActivity activity = Robolectric.buildActivity(PriceNoticeActivity.class, intent).setup().get();
        server.waitFor("noticeArrivalordecline", 1);
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.cet_cellphone)).getText().toString());

        EditText expected = (EditText) activity.findViewById(R.id.et_pre_price);
        expected.setText("12");   // above the current price: held at it
        // Worked case: 12 is above the current 9.90, so the field is rewritten to the current
        // price, and it reads "9.9" without the trailing zero.
        assertEquals("9.9", expected.getText().toString());

        ((EditText) activity.findViewById(R.id.et_pre_price)).setText("8.5");
        activity.findViewById(R.id.tv_commit).performClick();
        server.waitFor("noticeArrivalordecline", 2);
        String sent = server.calls("noticeArrivalordecline").get(1);
        // The expected price is sent as the string "8.5", and noticeType "decline" tells this
        // request apart from the arrival one.
        assertTrue(sent, sent.contains("\"noticeType\":\"decline\"") && sent.contains("\"expectPrice\":\"8.5\"")
                && sent.contains("\"smSeq\":\"M1\"") && sent.contains("\"phone\":\"13800138000\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
