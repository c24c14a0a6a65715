/*
 * Opens the wish-for-goods feedback screen with keywords and si_seq extras and checks that the
 * keywords fill the text box. It edits the text and submits, then checks that the request carries
 * the original keywords, the si_seq and the edited content. The activity must finish and show the
 * server's msg in a toast.
 */
package com.calmebex.market.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackBuyGoodsActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh account server per test, stopped in tearDown.
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWishForGoodsIsSentWithTheSearchedWords() {
        Intent intent = new Intent(FNApplication.getContext(), FeedBackBuyGoodsActivity.class)
                .putExtra("keywords", "durian").putExtra("si_seq", "si7");
        FeedBackBuyGoodsActivity activity = Robolectric.buildActivity(FeedBackBuyGoodsActivity.class, intent).setup().get();
        assertEquals("durian", ((EditText) activity.findViewById(R.id.et_feed_content)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("durian please");
        // Primed before the tap that sends addFeedback.
        server.answer("addFeedback", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"msg\":\"noted\"}}");
        activity.findViewById(R.id.tv_feed_commint).performClick();
        server.waitFor("addFeedback");

        // keywords stays "durian" though the content was edited to "durian please", so the two
        // fields are sent separately.
        String sent = server.sent("addFeedback");
        assertTrue(sent, sent.contains("\"keywords\":\"durian\"") && sent.contains("\"si_seq\":\"si7\"")
                && sent.contains("\"content\":\"durian please\""));
        assertTrue(activity.isFinishing());
        // The toast shows the msg from the answer's body, "noted".
        assertEquals("noted", ShadowToast.getTextOfLatestToast());
    }
}
