/*
 * Opens ShoppingCardActivity against a local AccountServer with a signed-in account and answers
 * miscGetpointdetail with a total and two cards. It checks that the total text shows that total
 * and that the RecyclerView has rows for the cards.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCardActivityTest {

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
    public void theCardsOfTheAnswerAreListedWithTheirTotal() {
        // The second card has no effectdt, so the reply also covers a card that carries only a
        // deadline.
        server.answer("miscGetpointdetail", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"remain\":\"150\",\"totalPageCount\":1,"
                + "\"detailList\":[{\"desc\":\"gift card\",\"remain\":\"100\",\"effectdt\":\"2026-01-01\",\"deadline\":\"2027-01-01\"},"
                + "{\"desc\":\"store card\",\"remain\":\"50\",\"deadline\":\"2027-06-01\"}]}}");
        ShoppingCardActivity activity = Robolectric.buildActivity(ShoppingCardActivity.class).setup().get();
        server.waitFor("miscGetpointdetail");

        // Only contains is checked, so any words around the 150 in the total text do not matter.
        String total = ((TextView) activity.findViewById(R.id.card_points)).getText().toString();
        assertTrue(total, total.contains("150"));
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // getItemCount is checked as a floor of 2, which allows rows beyond the two cards.
        assertTrue("rows: " + list.getAdapter().getItemCount(), list.getAdapter().getItemCount() >= 2);
    }
}
