/*
 * Robolectric tests of the feedback screen. Before each test a local AccountServer is started and
 * an account is signed in, and after each test the server is stopped. Each test fills the content
 * field (and sometimes the contact field), clicks the submit view, and then checks three things:
 * what the server recorded under addFeedback, the latest toast text, and whether the activity is
 * finishing. A canned reply must be registered with answer before the click so the request finds
 * it.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
public class FeedBackActivityTest {

    /**
     * One server per test: created and started in setUp, stopped in tearDown.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        // Signs in before any activity is built, so the screens under test run as a signed-in
        // account.
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWrittenFeedbackIsSentAndClosesThePage() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("The app is slow at night");
        ((EditText) activity.findViewById(R.id.et_feed_contact)).setText("13812345678");
        // Registered before the click so the request it triggers gets this reply; the body's msg
        // is the text later expected in the toast.
        server.answer("addFeedback", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"msg\":\"thank you\"}}");
        activity.findViewById(R.id.tv_feed_commint).performClick();
        // Blocks until the addFeedback request has reached the server, so sent below has something
        // to read.
        server.waitFor("addFeedback");

        String sent = server.sent("addFeedback");
        // Checks the JSON the screen built: typed content and contact, plus a type of 1 that the
        // test never sets, so the screen adds it itself.
        assertTrue(sent, sent.contains("\"content\":\"The app is slow at night\"") && sent.contains("\"contact\":\"13812345678\"")
                && sent.contains("\"type\":1"));
        // A reply with errorCode 0 makes the screen close itself.
        assertTrue(activity.isFinishing());
        assertEquals("thank you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrTooLongFeedbackIsNotSent() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("");
        activity.findViewById(R.id.tv_feed_commint).performClick();
        // Empty content is refused at once with the "none" message, before any request.
        assertEquals(activity.getString(R.string.rtfn_feed_contnent_none), ShadowToast.getTextOfLatestToast());

        StringBuilder text = new StringBuilder();
        // Builds a 501-character text, which the screen is expected to refuse as too long.
        for (int i = 0; i < 501; i++) {
            text.append('a');
        }
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText(text);
        activity.findViewById(R.id.tv_feed_commint).performClick();
        server.waitFor(null);
        assertEquals(activity.getString(R.string.rtfn_feed_content_more), ShadowToast.getTextOfLatestToast());
        // sent gives null here because no addFeedback request was recorded; the screen stays open.
        assertNull(server.sent("addFeedback"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blankFeedbackIsNotSent() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("   ");
        activity.findViewById(R.id.tv_feed_commint).performClick();
        server.waitFor(null);
        assertEquals(activity.getString(R.string.rtfn_feed_contnent_none), ShadowToast.getTextOfLatestToast());
        assertNull(server.sent("addFeedback"));
    }
}
