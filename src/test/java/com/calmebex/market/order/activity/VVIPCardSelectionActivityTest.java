/*
 * Checks the VVIP card picker end to end against a local test server. The server is primed with a
 * two-card answer, and the activity is started with the card currently in use. Once the request
 * has been seen and the main looper drained, the row showing the second card is found and tapped.
 * The test then expects the activity to finish with RESULT_OK and hand back that card's number and
 * phone.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VVIPCardSelectionActivityTest {

    /**
     * A fresh server is started before each test and stopped after it, so answers primed in one
     * test do not reach another.
     */
    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMembersCardsAreListedAndTheTappedOneGoesBackToTheCheckout() {
        // Primed before the activity is built, so the request the activity sends is answered with
        // these two cards.
        server.answer("vvipGetVvipCardNumList", "{\"myCards\":[{\"cardNum\":\"VC001\",\"cellphone\":\"13812345678\"},"
                + "{\"cardNum\":\"VC002\",\"cellphone\":\"13912345678\"}]}");
        // as the checkout's member card row opens it, with the card in use
        Activity activity = Robolectric.buildActivity(VVIPCardSelectionActivity.class, new Intent().putExtra("card_no", "VC001")).setup().get();
        // The answer arrives asynchronously: wait until the server has seen one call, then idle
        // the main looper so the posted result reaches the list before rows are read.
        server.waitFor("vvipGetVvipCardNumList", 1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = ViewFinder.laidOut((RecyclerView) activity.findViewById(R.id.recyclerView));
        View row = null;
        // Rows are matched by their text, not by position, and only children already laid out are
        // searched; if several rows matched, the last one would be kept.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (TestShopServer.texts(cards.getChildAt(i)).contains("VC002")) {
                row = cards.getChildAt(i);
            }
        }
        // On failure the message lists every text in the list, which shows whether the cards
        // loaded at all.
        assertTrue(TestShopServer.texts(cards), row != null);

        row.performClick();
        // One tap must both set the result and finish; card_no and card_phone must carry the
        // tapped row's pair, VC002 and 13912345678, not the VC001 the picker opened with.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("VC002", shadowOf(activity).getResultIntent().getStringExtra("card_no"));
        assertEquals("13912345678", shadowOf(activity).getResultIntent().getStringExtra("card_phone"));
    }
}
